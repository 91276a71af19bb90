/*
 * Rebuilds an ActivityTransitionRequest from a parcel from a typed list of ActivityTransition (id
 * 1), a tag string (id 2), a ClientIdentity list (id 3) and a second string (id 4). Unknown ids
 * are skipped and absent fields stay null.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

import parcel.writer.ParcelReader;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readEndPosition = ParcelReader.readEndPosition(parcel);
        ArrayList transitions = null;
        String tag = null;
        ArrayList clients = null;
        String contextAttributionTag = null;
        while (parcel.dataPosition() < readEndPosition) {
            int readHeader = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                transitions = ParcelReader.readTypedList(parcel, readHeader, ActivityTransition.CREATOR);
            } else if (fieldId != 2) {
                if (fieldId == 3) {
                    clients = ParcelReader.readTypedList(parcel, readHeader, ClientIdentity.CREATOR);
                } else if (fieldId != 4) {
                    ParcelReader.skipField(parcel, readHeader);
                } else {
                    contextAttributionTag = ParcelReader.readString(parcel, readHeader);
                }
            } else {
                tag = ParcelReader.readString(parcel, readHeader);
            }
        }
        ParcelReader.finishRead(parcel, readEndPosition);
        // Lists or strings whose fields were absent are passed through as null.
        return new ActivityTransitionRequest(transitions, tag, clients, contextAttributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityTransitionRequest[size];
    }
}
