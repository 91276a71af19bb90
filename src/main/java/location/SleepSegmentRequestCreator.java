/*
 * Rebuilds a SleepSegmentRequest from a parcel from a typed list of zzbx under id 1 and an int
 * under id 2, skipping unknown ids.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

import parcel.writer.ParcelReader;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        ArrayList items = null;
        int dataType = 0;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                items = ParcelReader.readTypedList(parcel, readHeader, zzbx.CREATOR);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                dataType = ParcelReader.readInt(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // items stays null and dataType stays 0 when their fields are absent.
        return new SleepSegmentRequest(items, dataType);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepSegmentRequest[size];
    }
}
