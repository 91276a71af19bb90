/*
 * Rebuilds a LocationSettingsResult from a parcel by reading a nested Status (id 1) and a
 * LocationSettingsStates (id 2), each through its own CREATOR, and skipping unknown ids.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

import parcel.writer.ParcelReader;

public final class LocationSettingsResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        Status status = null;
        LocationSettingsStates settingsStates = null;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                status = ParcelReader.readParcelable(parcel, readHeader, Status.CREATOR);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                settingsStates = ParcelReader.readParcelable(parcel, readHeader, LocationSettingsStates.CREATOR);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Either part is null when its field was absent.
        return new LocationSettingsResult(status, settingsStates);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsResult[size];
    }
}
