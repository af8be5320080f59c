/*
 * Implements LogSink by writing to android.util.Log. Each public method packs this, the tag, the
 * message and an optional throwable into an Object array and passes it to dispatch, along with
 * values from CounterSource.next and fixed constants. Dispatch computes a selector and calls one
 * of three private routines, which unpack the array by position and call Log.w or Log.e. These
 * routines also rewrite the static mId and mToken fields, so every instance shares that state.
 */
package com.jallelor.sdk.core.result;

import android.util.Log;

import com.jallelor.sdk.core.runtime.CounterSource;

public final class AndroidLogger implements LogSink {
    private static int mId = 1;
    private static int mToken;

    @Override // com.jallelor.sdk.core.result.LogSink
    public final void warn(String tag, String message) {
        // The private routines read args by index, so this order must match what they cast.
        Object[] args = {this, tag, message};
        int n0 = CounterSource.next();
        int n1 = CounterSource.next();
        int n2 = CounterSource.next();
        // The fourth CounterSource.next call is evaluated inline as the second argument. The value
        // n1 goes to i3 and n2 goes last.
        dispatch(n0, CounterSource.next(), -2026812587, n1, 2026812589, args, n2);
    }

    @Override // com.jallelor.sdk.core.result.LogSink
    public final void error(String tag, String message, Throwable throwable) {
        Object[] args = {this, tag, message, throwable};
        int n0 = CounterSource.next();
        int n1 = CounterSource.next();
        int n2 = CounterSource.next();
        dispatch(n0, CounterSource.next(), -1345608314, n1, 1345608314, args, n2);
    }

    @Override // com.jallelor.sdk.core.result.LogSink
    public final void error(String tag, String message) {
        Object[] args = {this, tag, message};
        int n0 = CounterSource.next();
        int n1 = CounterSource.next();
        int n2 = CounterSource.next();
        dispatch(n0, CounterSource.next(), 2068233926, n1, -2068233925, args, n2);
    }

    // Routes to the logging routine selected by the opaque arguments.
    public static Object dispatch(int i, int i1, int i2, int i3, int i4, Object[] args, int i5) {
        // Mixes the seven ints into i12 with int arithmetic that wraps on overflow. The fixed
        // constants together with the CounterSource values decide the route, so changing either
        // can send a call to a different routine.
        int i6 = ~i4;
        int i7 = ~(i6 | i) | i2;
        int i8 = i | i2 | i6;
        int i9 = i2 + i4 + i3 + 1159740906 * i5 + -617157175 * i1;
        int i10 = i9 * i9;
        int i11 = i2 * -824977050 + 1921657099 + i4 * -824977050 + i7 * -923 + i8 * -923 + i6 * 923 + i3 * -824977973
                + i5 * -135083378 + i1 * 1125239651 + i10 * 298844160;
        int i12 = i2 * 934236018 - 2089811968 + 934236018 * i4 + i7 * -953110385 + -953110385 * i8 + 953110385 * i6
                + -18874368 * i3 + 1488977920 * i5 + 2111832064 * i1 + 2070937600 * i10 + i11 * i11 * 2098200576;
        // A selector that is neither 1 nor 2 reaches logErrorWithThrowable, which reads args[3].
        // With the three-element arrays built by warn and the two-argument error, that read would
        // be out of bounds.
        if (i12 != 1) {
            if (i12 != 2) {
                return logErrorWithThrowable(args);
            }
            return logWarn(args);
        }
        return logError(args);
    }

    /**
     * Logs args[2] under the tag in args[1] at warning level. It derives mToken from mId: with mId
     * 1, i1 = (5 << 1) - (1 ^ 5) = 10 - 4 = 6, so mToken becomes 6 and the even path runs.
     */
    private static Object logWarn(Object[] args) {
        AndroidLogger logger = (AndroidLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        int i = mId;
        int i1 = ((i | 5) << 1) - (i ^ 5);
        mToken = i1 % 128;
        if (i1 % 2 != 0) {
            Log.w(tag, message);
            throw null;
        }
        Log.w(tag, message);
        int i2 = mId;
        // With mId 1, i3 is 76, and the expression gives 154 - 75 - 1 = 78 for mToken.
        int i3 = i2 ^ 0x4d;
        mToken = (((i2 & 0x4d | i3) << 1) - ~-i3 - 1) % 128;
        return null;
    }

    /**
     * Logs at error level with the throwable from args[3]. With mId 1, i1 is 1, i2 is 49 and i3 =
     * 98 - 48 = 50, so mToken is 50 and the else branch calls Log.e.
     */
    private static Object logErrorWithThrowable(Object[] args) {
        AndroidLogger logger = (AndroidLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        Throwable throwable = (Throwable) args[3];
        int i = mId;
        int i1 = i & 0x31;
        int i2 = -(-(i ^ 0x31 | i1));
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        mToken = i3 % 128;
        if (i3 % 2 != 0) {
            Log.e(tag, message, throwable);
            int i4 = 52 / 0;
        } else {
            Log.e(tag, message, throwable);
        }
        int i4 = mToken;
        // This is the only routine here that writes mId. With mToken 50, i5 = 48 + 62 = 110 and i6
        // = -111 + 220 = 109, so mId becomes 109, which changes the values later calls derive.
        int i5 = (i4 & 0x3c) + (i4 | 0x3c);
        int i6 = ~i5 + (i5 << 1);
        mId = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 57 / 0;
        }
        return null;
    }

    /**
     * Logs args[2] at error level with no throwable. With mId 1, mToken is first (1 + 17) % 128 =
     * 18.
     */
    private static Object logError(Object[] args) {
        AndroidLogger logger = (AndroidLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        int i = mId;
        mToken = ((i & 0x11) + (i | 0x11)) % 128;
        Log.e(tag, message);
        int i1 = mId;
        // Continuing with mId 1: i2 is 1, i3 is 106, i4 is 2, so i5 = 2 + 106 = 108 and mToken
        // becomes 108.
        int i2 = i1 & 0x6b;
        int i3 = (i1 | 0x6b) & ~i2;
        int i4 = i2 << 1;
        int i5 = (i3 & i4) + (i3 | i4);
        mToken = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 71 / 0;
        }
        return null;
    }
}
