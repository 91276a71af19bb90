/*
 * Rebuilds an ActivityTransitionResult from a parcel, reading a list of ActivityTransitionEvent
 * under id 1 and a Bundle under id 2, and skipping all other ids.
 */
package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.ArrayList;

import parcel.writer.ParcelReader;

public final class ActivityTransitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        ArrayList events = null;
        Bundle extras = null;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                events = ParcelReader.readTypedList(parcel, readHeader, ActivityTransitionEvent.CREATOR);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, readHeader);
            } else {
                extras = ParcelReader.readBundle(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Either argument may be null if its field never appeared before the end position.
        return new ActivityTransitionResult(events, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransitionResult[size];
    }
}
