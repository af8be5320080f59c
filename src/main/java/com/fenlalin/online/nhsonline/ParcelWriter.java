/*
 * Writes tagged fields into an Android Parcel, each starting with an int whose low 16 bits hold
 * the field id and whose high 16 bits hold the payload size. Fixed-size values write that header
 * directly. Variable-size values call writeSizePlaceholder, write their payload, then call
 * finishSize to seek back and patch in the length. The methods keep no state: the parcel's data
 * position is the only cursor, and every patch puts it back at the end so later writes append. For
 * optional values, writeNull chooses between an empty header and writing nothing.
 */
package com.fenlalin.online.nhsonline;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter {
    /**
     * Opens an outer section under the fixed id 20293 and returns where its payload starts; pass
     * that value to finishHeader after every field is written so the section length gets filled
     * in.
     */
    public static int beginHeader(Parcel parcel) {
        return writeSizePlaceholder(parcel, 20293);
    }

    public static void finishHeader(Parcel parcel, int start) {
        finishSize(parcel, start);
    }

    /**
     * A boolean takes a full 4-byte int, 1 for true and 0 for false, so the header size is 4.
     */
    public static void writeBoolean(Parcel parcel, int fieldId, boolean value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * A null bundle writes a size-0 header when writeNull is true and nothing at all otherwise;
     * every nullable writer below follows the same rule. A present bundle's size is not known in
     * advance, so it is wrapped in a placeholder that is patched afterwards.
     */
    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishSize(parcel, start);
    }

    public static void writeFloat(Parcel parcel, int fieldId, float value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    public static void writeInt(Parcel parcel, int fieldId, int value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    public static void writeInteger(Parcel parcel, int fieldId, Integer value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value.intValue());
    }

    public static void writeLong(Parcel parcel, int fieldId, long value) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    public static void writeLongObject(Parcel parcel, int fieldId, Long value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value.longValue());
    }

    /**
     * Copies all of source, from offset 0 up to dataSize, whatever source's current position is.
     */
    public static void writeParcel(Parcel parcel, int fieldId, Parcel source, boolean writeNull) {
        if (source == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.appendFrom(source, 0, source.dataSize());
        finishSize(parcel, start);
    }

    // Field id in the low 16 bits, payload size in the high 16 bits.
    public static void writeHeader(Parcel parcel, int fieldId, int size) {
        // fieldId must be below 65536 or it spills into the size bits; for example, field 3 with
        // size 4 gives 0x00040003.
        parcel.writeInt(fieldId | (size << 16));
    }

    // 0xffff in the high half means the size follows as a separate int, patched later by finishSize.
    public static int writeSizePlaceholder(Parcel parcel, int fieldId) {
        parcel.writeInt(fieldId | 0xffff0000);
        parcel.writeInt(0);
        // The returned position is where the payload starts; the zero length slot sits 4 bytes
        // before it, which is where finishSize expects to find it.
        return parcel.dataPosition();
    }

    public static void finishSize(Parcel parcel, int start) {
        // The payload length is the current position minus start. It is written into the slot at
        // start - 4, and then the cursor moves back to the end. Example: header at 0, slot at 4,
        // start 8, payload ending at 20, so 12 is written at 4. Each start must be finished
        // exactly once, after its payload; nested sections work because each one patches only its
        // own slot.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        // Writes one element with a length prefix but no field header. The 1 is only a
        // placeholder, replaced by the payload byte count, which does not include the prefix
        // itself; a 16-byte payload gets prefix 16.
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int payloadStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int payloadEnd = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(payloadEnd - payloadStart);
        parcel.setDataPosition(payloadEnd);
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishSize(parcel, start);
    }

    public static void writeIntArray(Parcel parcel, int fieldId, int[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeIntArray(values);
        finishSize(parcel, start);
    }

    public static void writeString(Parcel parcel, int fieldId, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeString(value);
        finishSize(parcel, start);
    }

    public static void writeStringArray(Parcel parcel, int fieldId, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeStringArray(values);
        finishSize(parcel, start);
    }

    public static void writeStringList(Parcel parcel, int fieldId, List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcel.writeStringList(list);
        finishSize(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int fieldId, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishSize(parcel, start);
    }

    public static void writeParcelableArray(Parcel parcel, int fieldId, Parcelable[] parcelables, int flags, boolean writeNull) {
        if (parcelables == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        int length = parcelables.length;
        // The element count comes first, then each element; a null element becomes a single 0 int
        // in place of a length prefix.
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            Parcelable parcelable = parcelables[index];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, flags);
            }
        }
        finishSize(parcel, start);
    }

    public static void writeParcelableList(Parcel parcel, int fieldId, List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int start = writeSizePlaceholder(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            Parcelable parcelable = (Parcelable) list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, while the array writer passes its
                // flags argument through.
                writeNestedParcelable(parcel, parcelable, 0);
            }
        }
        finishSize(parcel, start);
    }
}
