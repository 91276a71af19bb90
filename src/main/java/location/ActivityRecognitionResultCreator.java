/*
 * Rebuilds an ActivityRecognitionResult from a parcel by walking tagged fields up to the object's
 * end position, keeping defaults for absent fields and skipping unknown ids, then constructing the
 * result from the collected values.
 */
package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

import parcel.writer.ParcelReader;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        long time = 0;
        long elapsedRealtime = 0;
        ArrayList probableActivities = null;
        Bundle extras = null;
        int detectorInfoId = 0;
        // Each pass reads one header and dispatches on its id; a repeated id overwrites the
        // earlier value.
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                probableActivities = ParcelReader.readTypedList(parcel, readHeader, DetectedActivity.CREATOR);
            } else if (fieldId != 2) {
                if (fieldId == 3) {
                    elapsedRealtime = ParcelReader.readLong(parcel, readHeader);
                } else if (fieldId == 4) {
                    detectorInfoId = ParcelReader.readInt(parcel, readHeader);
                } else if (fieldId != 5) {
                    ParcelReader.skipField(parcel, readHeader);
                } else {
                    extras = ParcelReader.readBundle(parcel, readHeader);
                }
            } else {
                time = ParcelReader.readLong(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Argument order differs from id order: the list (id 1) comes first, then time (id 2).
        return new ActivityRecognitionResult(probableActivities, time, elapsedRealtime, detectorInfoId, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
