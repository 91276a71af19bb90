/*
 * Rebuilds a SleepClassifyEvent from a parcel by switching on each field id up to the end
 * position: ids 1 to 7 and 9 are ints, id 8 is the only boolean, unknown ids are skipped, and
 * absent fields keep 0 or false.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepClassifyEvent;

import parcel.writer.ParcelReader;

public final class SleepClassifyEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        // Declaration order differs from id order; the switch below and the constructor call
        // define the mapping.
        int timestamp = 0;
        boolean flag = false;
        int confidence = 0;
        int motion = 0;
        int light = 0;
        int noise = 0;
        int lightDiff = 0;
        int nightAttribution = 0;
        int extra = 0;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    timestamp = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    confidence = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    motion = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 4:
                    light = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    noise = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 6:
                    lightDiff = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 7:
                    nightAttribution = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 8:
                    flag = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 9:
                    extra = ParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    // A repeated id overwrites its earlier value, and unknown ids are skipped so
                    // later known fields still parse.
                    ParcelReader.skipField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Arguments follow id order 1 to 9: flag from id 8 is the eighth argument and extra from
        // id 9 the last, even though flag was declared second.
        return new SleepClassifyEvent(timestamp, confidence, motion, light, noise, lightDiff, nightAttribution, flag, extra);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepClassifyEvent[size];
    }
}
