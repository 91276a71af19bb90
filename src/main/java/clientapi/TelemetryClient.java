package clientapi;

import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.internal.TelemetryData;

import task.AsyncResult;

/**
 * Client whose sendData result completes asynchronously.
 */
public interface TelemetryClient extends HasApiKey<TelemetryOptions> {
  AsyncResult<Void> sendData(TelemetryData data);
}
