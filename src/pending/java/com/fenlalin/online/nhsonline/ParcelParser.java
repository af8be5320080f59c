/*
 * Reads and writes VersionedParcel fields directly on an Android Parcel, framing each field with a
 * size int and an id int so readers can skip fields. On write, w opens a field, the typed writers
 * append its value, and a patches in the size. On read, m scans headers from position until it
 * reaches the id, leaving the parcel at that field's value.
 */
package com.fenlalin.online.nhsonline;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

public class ParcelParser extends VersionedParcel {

    private final Parcel parcel;

    private final int startOffset;

    private final int endOffset;

    private final String prefix;

    /**
     * Maps a field id to the parcel offset of its size slot, so a can patch the size later.
     */
    private final SparseIntArray offsets = new SparseIntArray();

    /**
     * Id of the last header m read; -1 before any has been read.
     */
    public int currentField = -1;

    /**
     * Id of the field being written; -1 while no field is open.
     */
    public int currentKey = -1;

    /**
     * Read cursor: the offset of the next unread field header.
     */
    public int position;

    public ParcelParser(Parcel parcel) {
        // Covers the parcel from its current data position to its end, with an empty prefix and
        // fresh maps.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new LookupMap(), new LookupMap(), new LookupMap());
    }

    public ParcelParser(Parcel parcel, int startOffset, int endOffset, String prefix, LookupMap methodCache, LookupMap writeCache, LookupMap classCache) {
        super(methodCache, writeCache, classCache);
        this.parcel = parcel;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.position = startOffset;
        this.prefix = prefix;
    }

    @Override
    public void A(byte[] bytes) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void C(CharSequence text) {
        TextUtils.writeToParcel(text, this.parcel, 0);
    }

    @Override
    public void E(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void G(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void I(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public void a() {
        // Example: a field opened at offset 100, with the parcel now at 124, gets 24 written at
        // 100; that counts its size and id ints plus the payload. The write position is then
        // restored.
        int i = this.currentKey;
        if (i >= 0) {
            i = this.offsets.get(i);
            int j = this.parcel.dataPosition();
            this.parcel.setDataPosition(i);
            this.parcel.writeInt(j - i);
            this.parcel.setDataPosition(j);
        }
    }

    @Override
    public VersionedParcel b() {
        Parcel parcel1 = this.parcel;
        int i = parcel1.dataPosition();
        int j = this.position;
        // Before any field has been read there is no field end yet, so the child runs to this
        // parser's end.
        if (j == this.startOffset)
            j = this.endOffset;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.prefix);
        stringBuilder.append("  ");
        return new ParcelParser(parcel1, i, j, stringBuilder.toString(), this.a, this.b, this.c);
    }

    @Override
    public boolean g() {
        return (this.parcel.readInt() != 0);
    }

    @Override
    public byte[] i() {
        int i = this.parcel.readInt();
        if (i < 0)
            return null;
        byte[] bytes = new byte[i];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence k() {
        return (CharSequence)TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean m(int fieldId) {
        // Example: headers for id 1 at offset 0 with size 16, and for id 2 at 16. m(2) reads id 1,
        // moves to 16, reads id 2 and returns true with the parcel at id 2's value. Ids compare as
        // decimal strings, so 10 sorts below 9.
        while (this.position < this.endOffset) {
            int j = this.currentField;
            if (j == fieldId)
                return true;
            if (String.valueOf(j).compareTo(String.valueOf(fieldId)) > 0)
                break;
            this.parcel.setDataPosition(this.position);
            int k = this.parcel.readInt();
            this.currentField = this.parcel.readInt();
            this.position += k;
        }
        return (this.currentField == fieldId);
    }

    @Override
    public int o() {
        return this.parcel.readInt();
    }

    @Override
    public Parcelable q() {
        return this.parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String s() {
        return this.parcel.readString();
    }

    @Override
    public void w(int fieldId) {
        // Closes any open field first, so its size is patched before the next header is written.
        a();
        this.currentKey = fieldId;
        this.offsets.put(fieldId, this.parcel.dataPosition());
        E(0);
        E(fieldId);
    }

    @Override
    public void y(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }
}
