/*
 * Writes fields into a Parcel using a tagged layout. Each field starts with an int whose low 16
 * bits are the field id and whose high 16 bits are the payload size. Fixed-size values put their
 * size straight into that int through writeTag. Variable payloads use startHeader, which sets the
 * size bits to 0xFFFF and reserves a length int, and endHeader then returns to fill in the byte
 * count. A whole object is framed by writeObjectHeader and finishObjectHeader, with its fields
 * written in between, and each startHeader must be closed by exactly one endHeader. Field ids must
 * fit in 16 bits, because they are ORed with the size bits.
 */
package parcel.writer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter
{
    /**
     * A boolean takes a full 4-byte int holding 1 or 0.
     */
    public static void writeBoolean(Parcel parcel, int field, boolean b)
    {
        writeTag(parcel, field, 4);
        parcel.writeInt(b ? 1 : 0);
    }

    /**
     * For this and each nullable writer, a null value writes a zero-size tag only when nullable is
     * set. Otherwise the field is left out entirely.
     */
    public static void writeBundle(Parcel parcel, int field, Bundle bundle, boolean nullable)
    {
        if (bundle == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeBundle(bundle);
        endHeader(parcel, header);
    }

    public static void writeByteArray(Parcel parcel, int field, byte[] ba, boolean nullable)
    {
        if (ba == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeByteArray(ba);
        endHeader(parcel, header);
    }

    public static void writeDouble(Parcel parcel, int field, double d)
    {
        writeTag(parcel, field, 8);
        parcel.writeDouble(d);
    }

    public static void writeFloat(Parcel parcel, int field, float f)
    {
        writeTag(parcel, field, 4);
        parcel.writeFloat(f);
    }

    public static void writeStrongBinder(Parcel parcel, int field, IBinder binder, boolean nullable)
    {
        if (binder == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeStrongBinder(binder);
        endHeader(parcel, header);
    }

    public static void writeInt(Parcel parcel, int field, int i)
    {
        writeTag(parcel, field, 4);
        parcel.writeInt(i);
    }

    public static void writeIntArray(Parcel parcel, int field, int[] ia, boolean nullable)
    {
        if (ia == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeIntArray(ia);
        endHeader(parcel, header);
    }

    /**
     * Writes the element count and then each element as an int. Elements must be non-null, because
     * each one is unboxed.
     */
    public static void writeIntList(Parcel parcel, int field, List<Integer> ints, boolean nullable)
    {
        if (ints == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        int size = ints.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; ++i)
        {
            parcel.writeInt(ints.get(i));
        }
        endHeader(parcel, header);
    }

    public static void writeLong(Parcel parcel, int field, long l)
    {
        writeTag(parcel, field, 8);
        parcel.writeLong(l);
    }

    public static void writeParcel(Parcel parcel, int field, Parcel sub, boolean nullable)
    {
        if (sub == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        // Copies all of sub's bytes from offset 0 up to dataSize, whatever sub's current position
        // is.
        parcel.appendFrom(sub, 0, sub.dataSize());
        endHeader(parcel, header);
    }

    public static void writeParcelable(Parcel parcel, int field, Parcelable parcelable, int flags, boolean nullable)
    {
        if (parcelable == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcelable.writeToParcel(parcel, flags);
        endHeader(parcel, header);
    }

    /**
     * The short is widened and stored as a 4-byte int, so the tag records size 4 rather than 2.
     */
    public static void writeShort(Parcel parcel, int field, short s)
    {
        writeTag(parcel, field, 4);
        parcel.writeInt((int) s);
    }

    public static void writeString(Parcel parcel, int field, String s, boolean nullable)
    {
        if (s == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeString(s);
        endHeader(parcel, header);
    }

    public static void writeStringArray(Parcel parcel, int field, String[] sa, boolean nullable)
    {
        if (sa == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeStringArray(sa);
        endHeader(parcel, header);
    }

    public static void writeStringList(Parcel parcel, int field, List<String> strings, boolean nullable)
    {
        if (strings == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        parcel.writeStringList(strings);
        endHeader(parcel, header);
    }

    /**
     * Writes the count, then for each element either 0 for null or a length-prefixed body from
     * writeNestedParcelable. For example, {a, null, b} becomes 3, len(a), a, 0, len(b), b.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int field, T[] ta, int flags, boolean nullable)
    {
        if (ta == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }
        int header = startHeader(parcel, field);
        int count = ta.length;
        parcel.writeInt(count);
        for (int i = 0; i < count; ++i)
        {
            T t = ta[i];
            if (t == null)
            {
                parcel.writeInt(0);
                continue;
            }
            writeNestedParcelable(parcel, t, flags);
        }
        endHeader(parcel, header);
    }

    /**
     * Same layout as writeParcelableArray, except that elements are always written with flags 0.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int field, List<T> list, boolean nullable)
    {
        if (list == null)
        {
            if (nullable)
            {
                writeTag(parcel, field, 0);
            }
            return;
        }

        int header = startHeader(parcel, field);
        int count = list.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; ++i)
        {
            T t = list.get(i);
            if (t == null)
            {
                parcel.writeInt(0);
                continue;
            }
            writeNestedParcelable(parcel, t, 0);
        }
        endHeader(parcel, header);
    }

    /**
     * For example, field 3 gives 0xFFFF0003 followed by a placeholder 0. The returned position is
     * where the payload begins, and it must be passed to endHeader.
     */
    private static int startHeader(Parcel parcel, int field)
    {
        parcel.writeInt(field | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * hPos - 4 is the placeholder. For example, hPos 8 and a payload ending at 28 writes 20 at
     * position 4, then restores position 28 so later writes append after the payload.
     */
    private static void endHeader(Parcel parcel, int hPos)
    {
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(hPos - 4);

        parcel.writeInt(endPos - hPos);
        parcel.setDataPosition(endPos);
    }

    /**
     * Writes 1 as a placeholder and then overwrites it with the element's byte length. The
     * position is restored afterwards so the next element follows directly.
     */
    private static <T extends Parcelable> void writeNestedParcelable(Parcel parcel, T parcelable, int flags)
    {
        int prefixPos = parcel.dataPosition();
        parcel.writeInt(1);
        int depPos = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int afterPos = parcel.dataPosition();

        parcel.setDataPosition(prefixPos);
        parcel.writeInt(afterPos - depPos);
        parcel.setDataPosition(afterPos);
    }

    /**
     * Opens the outer object frame with the fixed field id 20293. The returned position must be
     * given to finishObjectHeader once all fields are written.
     */
    public static int writeObjectHeader(Parcel parcel)
    {
        return startHeader(parcel, 20293);
    }

    public static void finishObjectHeader(Parcel parcel, int header)
    {
        endHeader(parcel, header);
    }

    /**
     * The size is shifted into the high 16 bits. For example, field 2 with size 8 gives
     * 0x00080002.
     */
    private static void writeTag(Parcel parcel, int field, int size)
    {
        parcel.writeInt(field | (size << 16));
    }
}
