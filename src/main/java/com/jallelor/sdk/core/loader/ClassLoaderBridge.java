/*
 * Calls a String-taking method declared on ClassLoader by reflection, with this class's own loader
 * as the receiver. The method name is rebuilt at run time by decodeString from the encoded byte
 * table, and the returned value is cast to String.
 */
package com.jallelor.sdk.core.loader;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class ClassLoaderBridge {
    private static final byte[] encoded = {84, -7, -54, -78, -1, -3, 12, 26, -27, 9, -14, 19, -15, -5};
    private static final int revision = 130;

    /**
     * Writes b * 4 + 11 bytes: the first is i * 3 + 102, and each later byte is the previous one
     * minus the next encoded entry plus 2, reading encoded from index s + 5 onward; the result
     * goes into slot 0.
     */
    private static void decodeString(byte b, short s, int i, Object[] objectArr) {
        int i2 = s + 4;
        int i3 = i * 3 + 102;
        int i4 = b * 4;
        byte[] bArr = encoded;
        byte[] bArr2 = new byte[i4 + 11];
        int i5 = i4 + 10;
        int i6 = -1;
        if (bArr == null) {
            i3 = i2 + -i3 + 2;
        }
        while (true) {
            i6++;
            i2++;
            bArr2[i6] = (byte) i3;
            if (i6 == i5) {
                // This String constructor uses each byte as the low eight bits of a char whose
                // high byte is zero.
                objectArr[0] = new String(bArr2, 0);
                return;
            }
            i3 = i3 + -bArr[i2] + 2;
        }
    }

    public static String invokeClassLoaderMethod(String str) {
        try {
            for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            }
            byte b2 = encoded[4];
            byte b3 = b2;
            Object[] objectArr = new Object[1];
            // All three arguments are derived from the same table entry.
            decodeString((byte) (b2 + 1), b3, (byte) (b3 + 1), objectArr);
            String str2 = (String) objectArr[0];
            Class[] clsArr = {String.class};
            // getDeclaredMethod finds only methods declared on ClassLoader itself, and
            // setAccessible lets a non-public one be invoked; any lookup or invocation failure is
            // wrapped in a RuntimeException.
            Method declaredMethod = ClassLoader.class.getDeclaredMethod(str2, clsArr);
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(ClassLoaderBridge.class.getClassLoader(), str);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
