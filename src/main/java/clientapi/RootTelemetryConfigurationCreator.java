package clientapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a RootTelemetryConfiguration from a parcel of tagged fields, where each header carries its
 * field id and size.
 */
public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int in = SafeParcelReader.validateObjectHeader(parcel);
    int info = 0;
    boolean skip = false;
    boolean finish = false;
    int page1 = 0;
    int page2 = 0;
    // Fields may come in any order; an absent field keeps its zero or false default.
    while (parcel.dataPosition() < in) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          info = SafeParcelReader.readInt(parcel, param);
          break;
        case 2:
          skip = SafeParcelReader.readBoolean(parcel, param);
          break;
        case 3:
          finish = SafeParcelReader.readBoolean(parcel, param);
          break;
        case 4:
          page1 = SafeParcelReader.readInt(parcel, param);
          break;
        case 5:
          page2 = SafeParcelReader.readInt(parcel, param);
          break;
        default:
          // Unknown ids are skipped by size, so a parcel holding extra fields can still be read.
          SafeParcelReader.skipUnknownField(parcel, param);
      }
    }
    // Fails if reading stopped somewhere other than the end position given by the object header.
    SafeParcelReader.ensureAtEnd(parcel, in);
    return new RootTelemetryConfiguration(info,skip,finish,page1,page2);
  }

  @Override
  public final Object[] newArray(int i) {
    return new RootTelemetryConfiguration[i];
  }
}
