/*
 * Parcelable creator that rebuilds a zag from a parcel laid out as numbered fields behind an
 * object header. Field 1 is read as a string list and field 2 as a string; any other field is
 * skipped, and a field that never appears leaves its value null. newArray returns a zag array of
 * the requested size.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import parcel.writer.ParcelReader;

public final class ListAndStringCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zag[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList<String> list = null;
        String string = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        // One field header is read per iteration until the data position reaches end.
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if(fieldId == 1) {

                list = ParcelReader.createStringList(parcel, header);
            }
            else if(fieldId == 2) {

                string = ParcelReader.createString(parcel, header);
            }
            else {

                ParcelReader.skipUnknownField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new zag(list, string);
    }
}
