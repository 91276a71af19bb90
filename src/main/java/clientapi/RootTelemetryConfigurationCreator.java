/*
 * Rebuilds a RootTelemetryConfiguration from a SafeParcel-encoded parcel. It reads field headers
 * up to the object's end position, keeps the five known fields by id and skips the others, then
 * verifies that the read ended exactly there.
 */
package clientapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Absent fields default to zero or false; a parcel carrying only field 1 with value 3 yields
    // version 3, both flags false, and zero batch period and batch size.
    int version = 0;
    boolean methodInvocationTelemetryEnabled = false;
    boolean methodTimingTelemetryEnabled = false;
    int batchPeriodMillis = 0;
    int maxMethodInvocationsInBatch = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          batchPeriodMillis = SafeParcelReader.readInt(parcel, header);
          break;
        case 5:
          maxMethodInvocationsInBatch = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new RootTelemetryConfiguration(version,methodInvocationTelemetryEnabled,methodTimingTelemetryEnabled,batchPeriodMillis,maxMethodInvocationsInBatch);
  }

  @Override
  public final Object[] newArray(int size) {
    // Required by Parcelable.Creator so typed arrays can be made when a parcel holds several of
    // these.
    return new RootTelemetryConfiguration[size];
  }
}
