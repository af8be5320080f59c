/*
 * Derives a device identifier by reading the Android ID, appending a fixed suffix and turning the
 * text into a lowercase SHA-256 hex string. The public getDeviceId and the private hashString both
 * go through dispatch, which evaluates an integer expression over its arguments and hands the
 * Object array to either sha256Hex or hashedAndroidId. The static mod and state counters are
 * stepped along the way but feed no returned value.
 */
package com.jallelor.sdk.core.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.jallelor.sdk.core.defaults.CollectCoroutine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIds {
    private static int mod = 1;
    private static int state;

    /**
     * Hashes the platform-default bytes of the String in slot 0 and writes each of the 32 digest
     * bytes as two hex digits, giving 64 characters; any failure, including a missing SHA-256
     * provider, is rethrown unchanged through sneakyThrow.
     */
    private static Object sha256Hex(Object[] objectArr) {
        try {
            int i = 0;
            String str = (String) objectArr[0];
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            int i2 = mod + 51;
            while (true) {
                state = i2 % 128;
                if (i >= length) {
                    break;
                }
                int i3 = state;
                int i4 = (i3 ^ 43 | i3 & 43) << 1;
                int i5 = -(~i3 & 43 | i3 & ~43);
                // The shift, negate and subtract form reduces to state + 43, taken modulo 128.
                mod = (((i4 | i5) << 1) - (i5 ^ i4)) % 128;
                // Masking with 255 turns a negative byte such as -1 into 255, printed as ff rather
                // than a sign-extended int.
                String hexString = Integer.toHexString(digest[i] & 255);
                int i6 = state;
                int i7 = i6 ^ 59;
                mod = (((i6 & 59 | i7) << 1) - i7) % 128;
                // toHexString drops leading zeros, so a byte of 10 yields a and is padded to 0a.
                for (; hexString.length() < 2; hexString = "0".concat(hexString)) {
                    int i8 = mod;
                    int i9 = i8 ^ 81;
                    int i10 = -(-((i8 & 81) << 1));
                    int i11 = (i9 ^ i10) + ((i10 & i9) << 1);
                    state = i11 % 128;
                    if (i11 % 2 != 0) {
                        "0".concat(hexString);
                        throw null;
                    }
                }
                sb.append(hexString);
                // i12 is i ^ 1 and i13 is the carry bit shifted left, so the expression advances
                // the byte index by exactly one.
                int i12 = i & ~1 | ~i & 1;
                int i13 = (i & 1) << 1;
                i = ((i12 | i13) << 1) - (i13 ^ i12);
                i2 = mod + 31;
            }
            String result = sb.toString();
            int i14 = mod + 18;
            // ~x + 2x equals x - 1, so state ends as (mod + 17) % 128.
            state = (~i14 + (i14 << 1)) % 128;
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads the Android ID from the Context in slot 0, appends a fixed suffix and hashes the text
     * through dispatch using the same fixed pair as hashString.
     */
    private static Object hashedAndroidId(Object[] objectArr) {
        Object[] objArr = new Object[1];
        String string = Settings.Secure.getString(((Context) objectArr[0]).getContentResolver(), "android_id");
        String str;
        try {
            // Lets the checked exception be caught below; it is never thrown here.
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            // If the Android ID is null, StringBuilder appends the text null, so the hashed input
            // is never null.
            objArr[0] = new StringBuilder().append(string).append("ExampleVendor").toString();
            int iSampleMemory = CollectCoroutine.sampleMemory();
            int iSampleMemory2 = CollectCoroutine.sampleMemory();
            int iSampleMemory3 = CollectCoroutine.sampleMemory();
            str = (String) dispatch(-428921952, iSampleMemory, CollectCoroutine.sampleMemory(), 428921952, objArr, iSampleMemory2, iSampleMemory3);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        int i = state;
        // Reduces to state + 99, modulo 128.
        mod = (((i ^ 99 | i & 99) << 1) - (~i & 99 | i & ~99)) % 128;
        return str;
    }

    /**
     * Wraps the Context in slot 0 and lets dispatch pick the routine from its fixed pair and three
     * sampled values.
     */
    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        Object[] objArr = {context};
        int iSampleMemory = CollectCoroutine.sampleMemory();
        int iSampleMemory2 = CollectCoroutine.sampleMemory();
        int iSampleMemory3 = CollectCoroutine.sampleMemory();
        return (String) dispatch(-819423090, iSampleMemory, CollectCoroutine.sampleMemory(), 819423091, objArr, iSampleMemory2, iSampleMemory3);
    }

    /**
     * Uses the same fixed pair as hashedAndroidId, so the String in slot 0 takes the same route.
     */
    private static String hashString(String str) {
        Object[] objArr = {str};
        int iSampleMemory = CollectCoroutine.sampleMemory();
        int iSampleMemory2 = CollectCoroutine.sampleMemory();
        int iSampleMemory3 = CollectCoroutine.sampleMemory();
        return (String) dispatch(-428921952, iSampleMemory, CollectCoroutine.sampleMemory(), 428921952, objArr, iSampleMemory2, iSampleMemory3);
    }

    // Picks the hashing routine from the mixed integer arguments.
    public static Object dispatch(int i, int i2, int i3, int i4, Object[] objArr, int i5, int i6) {
        int i7 = ~i4;
        int i8 = ~i;
        int i9 = ~i2;
        int i10 = ~(i8 | i9) | i7;
        int i11 = ~(i | i4);
        int i12 = i2 | i11;
        int i13 = ~(i2 | i4) | (~(i7 | i8 | i9) | i11 | ~(i | i2));
        int i14 = i + i4 + i5 + 1272450877 * i6 + -51365948 * i3;
        int i15 = i14 * i14;
        // Every product and sum wraps in 32-bit int arithmetic, so the outcome depends on exact
        // overflow behavior.
        int i16 = i * 1187242746 + 1002376400 + i4 * 1187242392 + i10 * -354 + i12 * 177 + i13 * 177 + i5 * 1187242569
                + i6 * -1484311963 + i3 * 1141305060 + i15 * 516358144;
        // sha256Hex casts slot 0 to String and hashedAndroidId casts it to Context, so each
        // caller's fixed pair must steer this test to the routine matching what it puts in the
        // array; any result other than 1 selects sha256Hex.
        if (-261444822 * i + 922746880 + -1437248296 * i4 + -1175803474 * i10 + i12 * 587901737 + 587901737 * i13
                + -849346560 * i5 + -1881145344 * i6 + -578813952 * i3 + -124846080 * i15 + i16 * i16 * -861863936 != 1) {
            return sha256Hex(objArr);
        }
        return hashedAndroidId(objArr);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as is without wrapping;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
