/*
 * Rebuilds a ConnectionTelemetryConfiguration from a SafeParcel-encoded parcel. It reads field
 * headers until the end position given by the object header, stores each known field by its id and
 * skips unknown ones. It then checks that the read ended exactly at that position.
 */
package clientapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Defaults used for any field absent from the parcel: null arrays and root config, false flags
    // and a zero count.
    RootTelemetryConfiguration rootConfiguration = null;
    boolean methodInvocationTelemetryEnabled = false;
    boolean methodTimingTelemetryEnabled = false;
    int[] methodKeyAllowlist = null;
    int maxMethodInvocationsLogged = 0;
    int[] methodKeyDisallowlist = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Fields are matched by id, not by position, so they may arrive in any order; a repeated id
      // overwrites the earlier value.
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          // Field 1 holds a nested RootTelemetryConfiguration, decoded by its own CREATOR.
          rootConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
          break;
        case 2:
          methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          methodKeyAllowlist = SafeParcelReader.createIntArray(parcel,header);
          break;
        case 5:
          maxMethodInvocationsLogged = SafeParcelReader.readInt(parcel,header);
          break;
        case 6:
          methodKeyDisallowlist = SafeParcelReader.createIntArray(parcel,header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ConnectionTelemetryConfiguration(rootConfiguration,methodInvocationTelemetryEnabled,methodTimingTelemetryEnabled,methodKeyAllowlist,maxMethodInvocationsLogged, methodKeyDisallowlist);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ConnectionTelemetryConfiguration[size];
  }
}
