/*
 * Builds, without throwing, the ApiException matching a Status, so callers can throw it or pass it
 * along.
 */
package clientapi;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public class ResultFactory {
  /**
   * Status.hasResolution() selects the resolvable exception subtype.
   */
  public static ApiException createResult(Status status) {
    return status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status);
  }
}
