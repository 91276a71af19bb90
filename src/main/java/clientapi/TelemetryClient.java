package clientapi;

import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.internal.TelemetryData;

import task.AsyncResult;

/**
 * Client whose sendData result completes asynchronously.
 */
public interface TelemetryClient extends g_2<TelemetryOptions> {
  AsyncResult<Void> sendData(TelemetryData data);
}
