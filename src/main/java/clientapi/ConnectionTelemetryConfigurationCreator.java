package clientapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ConnectionTelemetryConfiguration from a parcel of tagged fields.
 */
public final class ConnectionTelemetryConfigurationCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int in = SafeParcelReader.validateObjectHeader(parcel);
    // The nested root config and both arrays stay null when their fields are absent.
    RootTelemetryConfiguration info = null;
    boolean skip = false;
    boolean finish = false;
    int[] page1 = null;
    int page2 = 0;
    int[] page3 = null;
    while (parcel.dataPosition() < in) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          // Field 1 is a nested parcelable read with the root configuration's own CREATOR.
          info = SafeParcelReader.createParcelable(parcel, param, RootTelemetryConfiguration.CREATOR);
          break;
        case 2:
          skip = SafeParcelReader.readBoolean(parcel, param);
          break;
        case 3:
          finish = SafeParcelReader.readBoolean(parcel, param);
          break;
        case 4:
          page1 = SafeParcelReader.createIntArray(parcel,param);
          break;
        case 5:
          page2 = SafeParcelReader.readInt(parcel,param);
          break;
        case 6:
          page3 = SafeParcelReader.createIntArray(parcel,param);
          break;
        default:
          // Unknown field ids are skipped by size instead of failing the read.
          SafeParcelReader.skipUnknownField(parcel, param);
      }
    }
    // Fails if reading stopped somewhere other than the end position given by the object header.
    SafeParcelReader.ensureAtEnd(parcel, in);
    return new ConnectionTelemetryConfiguration(info,skip,finish,page1,page2, page3);
  }

  @Override
  public final Object[] newArray(int i) {
    // Array factory required by Parcelable.Creator.
    return new ConnectionTelemetryConfiguration[i];
  }
}
