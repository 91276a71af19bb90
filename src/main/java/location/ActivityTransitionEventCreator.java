/*
 * Rebuilds an ActivityTransitionEvent from a parcel from two ints and one long, read by field id
 * until the end position, with unknown ids skipped and missing fields left at 0.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;

import parcel.writer.ParcelReader;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        int activityType = 0;
        int transitionType = 0;
        long elapsedRealtimeNanos = 0;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                activityType = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                transitionType = ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                elapsedRealtimeNanos = ParcelReader.readLong(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Arguments follow id order; fields never seen keep 0.
        return new ActivityTransitionEvent(activityType, transitionType, elapsedRealtimeNanos);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ActivityTransitionEvent[size];
    }
}
