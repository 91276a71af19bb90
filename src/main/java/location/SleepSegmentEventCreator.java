/*
 * Rebuilds a SleepSegmentEvent from a parcel from two longs (ids 1 and 2) and three ints (ids 3 to
 * 5), read until the end position, with unknown ids skipped and missing fields at 0.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentEvent;

import parcel.writer.ParcelReader;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        int status = 0;
        int missingDataMinutes = 0;
        int confidence = 0;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                startTimeMillis = ParcelReader.readLong(parcel, readHeader);
            } else if (fieldId == 2) {
                endTimeMillis = ParcelReader.readLong(parcel, readHeader);
            } else if (fieldId == 3) {
                status = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 4) {
                missingDataMinutes = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId != 5) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                confidence = ParcelReader.readInt(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Arguments follow id order, and a repeated id keeps its last value.
        return new SleepSegmentEvent(startTimeMillis, endTimeMillis, status, missingDataMinutes, confidence);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepSegmentEvent[size];
    }
}
