/*
 * Rebuilds a LocationSettingsStates from a parcel: six booleans, ids 1 to 6, are read by a switch
 * on field id until the end position, with unknown ids skipped.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationSettingsStates;

import parcel.writer.ParcelReader;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        // Every flag defaults to false, so an absent field reads as not usable or not present.
        boolean gpsUsable = false;
        boolean networkLocationUsable = false;
        boolean bleUsable = false;
        boolean gpsPresent = false;
        boolean networkLocationPresent = false;
        boolean blePresent = false;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            // Ids 1 to 3 fill the usable flags and ids 4 to 6 the present flags, in gps, network,
            // ble order; for example, a header with id 5 sets networkLocationPresent.
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    gpsUsable = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 2:
                    networkLocationUsable = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    bleUsable = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    gpsPresent = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    networkLocationPresent = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    blePresent = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    // Skipping keeps the loop advancing past fields this reader does not know; a
                    // repeated id overwrites the earlier flag.
                    ParcelReader.skipField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        return new LocationSettingsStates(gpsUsable, networkLocationUsable, bleUsable, gpsPresent, networkLocationPresent, blePresent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsStates[size];
    }
}
