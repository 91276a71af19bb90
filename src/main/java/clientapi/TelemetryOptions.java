/*
 * API options carrying one optional api name, which alone decides equality and hashing and is the
 * only value put in the Bundle form.
 */
package clientapi;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;

public class TelemetryOptions implements Api.ApiOptions {

  private final String apiName;

  /**
   * Built with no name set, so its apiName is null.
   */
  public static final TelemetryOptions DEFAULT = builder()
          .build();

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof TelemetryOptions)) return false;
    return ObjectUtils.equal(apiName, ((TelemetryOptions) obj).apiName);
  }

  @Override
  public final int hashCode() {
    return ObjectUtils.hash(apiName);
  }

  public final Bundle toBundle() {
    Bundle bundle = new Bundle();
    // The key is left out when the name is null, so DEFAULT gives an empty Bundle.
    if (apiName != null) bundle.putString("api", apiName);
    return bundle;
  }

  private TelemetryOptions(String str) {
    this.apiName = str;
  }

  public static TelemetryOptionsBuilder builder() {
    return new TelemetryOptionsBuilder();
  }

  public static class TelemetryOptionsBuilder {
    private String apiName;

    private TelemetryOptionsBuilder() { }

    public TelemetryOptions build() {
      return new TelemetryOptions(apiName);
    }
  }
}
