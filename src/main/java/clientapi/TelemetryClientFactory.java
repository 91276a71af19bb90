/*
 * Creates TelemetryClientImpl instances; createDefault uses TelemetryOptions.DEFAULT, and every
 * call builds a new client instead of reusing one.
 */
package clientapi;

import android.content.Context;

import telemetry.TelemetryClientImpl;

public class TelemetryClientFactory {
  public static TelemetryClient createDefault(Context context) {
    return create(context, TelemetryOptions.DEFAULT);
  }
  public static TelemetryClient create(Context context, TelemetryOptions options) {
    return new TelemetryClientImpl(context, options);
  }
}
