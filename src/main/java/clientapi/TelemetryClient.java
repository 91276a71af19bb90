/*
 * Client keyed by TelemetryOptions that sends TelemetryData and returns a valueless Task.
 */
package clientapi;

import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

public interface TelemetryClient extends HasApiKey<TelemetryOptions> {
  Task<Void> sendData(TelemetryData data);
}
