/*
 * Reads four int fields, ids 1 to 4, from a parcel into a zzbx, skipping unknown ids and leaving
 * absent fields at 0.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbx;

import parcel.writer.ParcelReader;

public final class ActivityTransitionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                first = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                second = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 3) {
                third = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId != 4) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                fourth = ParcelReader.readInt(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Values pass in id order, so field 1 becomes the first constructor argument.
        return new zzbx(first, second, third, fourth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbx[size];
    }
}
