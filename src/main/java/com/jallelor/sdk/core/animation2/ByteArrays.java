package com.jallelor.sdk.core.animation2;

import java.util.ArrayList;
import java.util.List;

public final class ByteArrays {
    // Returns a copy of the bytes in reverse order
    public static byte[] processBytes(byte[] key) {
        byte[] reversed = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            reversed[key.length - 1 - i] = key[i];
        }
        return reversed;
    }

    /**
     * The result is key followed by each cached array in list order. A null anywhere throws when
     * its length is read.
     */
    public static byte[] concatWith(byte[] key, List<byte[]> cached) {
        List listCopy = new ArrayList();
        listCopy.add(key);
        listCopy.addAll(cached);

        byte[][] merged = (byte[][]) listCopy.toArray(new byte[listCopy.size()][]);
        return concatAll(merged);
    }

    private static byte[] concatAll(byte[]... merged) {
        int size = 0;

        // Determine total size of the byte array required
        for (int i = 0; i < merged.length; i++) {
            // No inputs, or only empty ones, give an empty array.
            size += merged[i].length;
        }

        // Create a new byte array to hold the concatenated result
        byte[] flat = new byte[size];
        int offset = 0;

        // Iterate over input arrays and copy them into the flat array
        for (int i = 0; i < merged.length; i++) {
            byte[] streamArray = merged[i];
            // offset is the running sum of earlier lengths, so copied arrays never overlap.
            System.arraycopy(streamArray, 0, flat, offset, streamArray.length);
            offset += streamArray.length;
        }

        return flat;
    }

}
