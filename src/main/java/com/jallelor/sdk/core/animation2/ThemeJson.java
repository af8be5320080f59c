/*
 * Reads and writes theme, orientation, blur, color, certificate-pin and plain typed fields on
 * org.json objects, falling back to caller-given values when a key is absent or its text is not
 * recognized. Every wrapper packs its arguments into an Object[] and calls dispatch with two fixed
 * key integers and four values drawn from MachineInitializer.dispatchKey(). dispatch folds those
 * six integers into a selector and switches to one private helper or to an inline case. Helpers
 * reach one another through dispatch again, directly or through the wrappers, so one public call
 * can pass through dispatch several times. The helpers also read and rewrite two unsynchronized
 * static counters, so the counter values at any point depend on every earlier call in the process.
 */
package com.jallelor.sdk.core.animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.jallelor.sdk.api.exception.InvalidOptionsException;
import com.jallelor.sdk.core.animation.PathSizeUpdater;
import com.jallelor.sdk.core.camera.Orientation;
import com.jallelor.sdk.core.defaults.Defaults;
import com.jallelor.sdk.core.render.BlurProcessor;
import com.jallelor.sdk.core.state2.MachineInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and methods. The public methods are thin wrappers, and the conversions
 * themselves live in the private helpers and inline cases that dispatch selects.
 */
public class ThemeJson {
    // Interleaved step counters; their parity guards several branches that throw.
    private static int primaryStep = 1;
    /**
     * secondaryStep starts at the int default 0 while primaryStep starts at 1. The helpers
     * overwrite one or both with a small sum taken modulo 128; for example, floatsToJsonArray
     * stores (primaryStep + 19) % 128.
     */
    private static int secondaryStep;

    /**
     * Turns a float[] into a JSONArray through the JSONArray(Object) constructor, which accepts
     * primitive arrays. If that constructor throws JSONException, an empty JSONArray is returned
     * instead of the exception. A ClassCastException on args[0] is not caught here.
     */
    private static Object floatsToJsonArray(Object[] args) {
        float[] values = (float[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int mix = primaryStep;
        // (mix & 0x13) + (mix | 0x13) equals mix + 0x13, because the AND counts shared bits once
        // and the OR counts every set bit once. With primaryStep 1 this stores 20.
        secondaryStep = ((mix & 0x13) + (mix | 0x13)) % 128;
        return array;
    }

    /**
     * Maps a Style constant to its lower-case JSON name. CLASSIC gives "classic". VIBRANT leaves
     * the switch and gets "vibrant" from the shared tail. Every other constant, SHADED included,
     * gives "shaded". Switching on a null style throws NullPointerException, as any enum switch
     * does. The two switches carry the same mapping, and the parity test above them picks which
     * copy runs.
     */
    private static Object styleNameOf(Object[] args) {
        Defaults.Style style = (Defaults.Style) args[0];
        int mix = secondaryStep;
        int mix1 = mix ^ 0x67;
        // ((mix & 0x67 | mix1) << 1) is twice mix | 0x67. Subtracting ~-mix1, which is mix1 - 1,
        // and then 1 removes mix ^ 0x67, leaving mix + 0x67. From secondaryStep 20 this gives 123,
        // which is stored as primaryStep.
        int mix2 = ((mix & 0x67 | mix1) << 1) - ~-mix1 - 1;
        primaryStep = mix2 % 128;
        int mix3;
        int mix4;
        int mix5;
        if (mix2 % 2 == 0) {
            int mix7 = 70 / 0;
            switch (style) {
                case CLASSIC:
                    mix4 = primaryStep;
                    mix5 = mix4 & 0x31;
                    secondaryStep = (mix5 - ~-(-(mix4 ^ 0x31 | mix5)) - 1) % 128;
                    return "classic";
                case VIBRANT:
                    // VIBRANT breaks out of the switch rather than returning. It continues to the
                    // counter update below and then returns "vibrant".
                    break;
                default:
                    mix3 = secondaryStep;
                    primaryStep = ((mix3 ^ 0x23) + ((mix3 & 0x23) << 1)) % 128;
                    return "shaded";
            }
        } else {
            switch (style) {
                case CLASSIC:
                    mix4 = primaryStep;
                    mix5 = mix4 & 0x31;
                    secondaryStep = (mix5 - ~-(-(mix4 ^ 0x31 | mix5)) - 1) % 128;
                    return "classic";
                case VIBRANT:
                    break;
                default:
                    mix3 = secondaryStep;
                    primaryStep = ((mix3 ^ 0x23) + ((mix3 & 0x23) << 1)) % 128;
                    return "shaded";
            }
        }
        int mix6 = secondaryStep;
        int mix7 = mix6 & 0x2d;
        // ((mix6 | 0x2d) & ~mix7) is mix6 ^ 0x2d. Subtracting ~(mix7 << 1) and then 1 adds mix7 <<
        // 1, so mix8 is secondaryStep + 0x2d.
        int mix8 = ((mix6 | 0x2d) & ~mix7) - ~(mix7 << 1) - 1;
        primaryStep = mix8 % 128;
        if (mix8 % 2 == 0) {
            int mix9 = 48 / 0;
        }
        return "vibrant";
    }

    /**
     * Returns null when the Base64 case throws JSONException, that is, when key is missing or not
     * a string, or IllegalArgumentException, when its text is not Base64. BitmapFactory also
     * returns null for bytes it cannot decode, so null covers all of these.
     */
    private static Object readBitmapOrNull(Object[] args) {
        // The explicit casts make a wrong argument type fail here with ClassCastException, before
        // any decoding starts.
        Object[] decodeArgs = {(JSONObject) args[0], (String) args[1]};
        int mix = primaryStep;
        int mix1 = mix & 0x3b;
        int mix2 = -(-(mix ^ 0x3b | mix1));
        // mix1 ^ mix2 plus twice mix1 & mix2 is the sum mix1 + mix2. That sum is (mix & 0x3b) +
        // (mix | 0x3b), so secondaryStep becomes primaryStep + 0x3b modulo 128.
        secondaryStep = ((mix1 ^ mix2) + ((mix2 & mix1) << 1)) % 128;
        Bitmap bitmap;
        try {
            // dispatch() rethrows JSONException without declaring it; this lets the catch below compile.
            if (false) {
                throw (JSONException) null;
            }
            // The three seeds are taken first, and the fourth dispatchKey call runs as the first
            // argument, since Java evaluates statements and then arguments left to right. So padA
            // receives the fourth value, padB the third, padC the first and padD the second. The
            // same ordering recurs at the other dispatch calls in the class.
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            // Passes the same key pair as decodeBitmap, with the JSON object and key as its two
            // arguments. The result is cast to Bitmap, a cast that also accepts null.
            bitmap = (Bitmap) dispatch(MachineInitializer.dispatchKey(), seed2, 700861406, -700861383, seed, seed1, decodeArgs);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
        int mix3 = primaryStep;
        int mix4 = mix3 & 0x13;
        // Twice (mix3 ^ 0x13 | mix4), which is twice mix3 | 0x13, minus (mix3 | 0x13) & ~mix4,
        // which is mix3 ^ 0x13, leaves mix3 + 0x13.
        int mix5 = ((mix3 ^ 0x13 | mix4) << 1) - ((mix3 | 0x13) & ~mix4);
        secondaryStep = mix5 % 128;
        if (mix5 % 2 != 0) {
            throw null;
        }
        return bitmap;
    }

    /**
     * Maps an Orientation to its JSON name. LANDSCAPE, REVERSE_PORTRAIT and REVERSE_LANDSCAPE give
     * "landscape", "reverse_portrait" and "reverse_landscape". The default branch gives "portrait"
     * for PORTRAIT and any other constant. A null orientation throws NullPointerException at the
     * switch. These are the same four strings parseOrientation compares against.
     */
    private static Object orientationName(Object[] args) {
        Orientation orientation = (Orientation) args[0];
        int mix = primaryStep;
        // ((mix | 8) << 1) - (mix ^ 8) is mix + 8, and -2 - ~x is x - 1. So secondaryStep becomes
        // primaryStep + 7; from primaryStep 1 that is 8.
        secondaryStep = (-2 - ~(((mix | 8) << 1) - (mix ^ 8))) % 128;
        switch (orientation) {
            case LANDSCAPE:
                {
                    int mix1 = primaryStep;
                    int mix2 = mix1 & 0x69;
                    // mix2 - ~y - 1 equals mix2 + y. Here y is mix1 ^ 0x69 | mix2, which is mix1 |
                    // 0x69, so mix3 is primaryStep + 0x69.
                    int mix3 = mix2 - ~(mix1 ^ 0x69 | mix2) - 1;
                    secondaryStep = mix3 % 128;
                    if (mix3 % 2 != 0) {
                        throw null;
                    }
                    return "landscape";
                }
            case REVERSE_PORTRAIT:
                {
                    int mix1 = primaryStep + 17;
                    secondaryStep = mix1 % 128;
                    if (mix1 % 2 != 0) {
                        int mix2 = 28 / 0;
                    }
                    return "reverse_portrait";
                }
            case REVERSE_LANDSCAPE:
                {
                    int mix1 = secondaryStep;
                    int mix2 = mix1 ^ 0x27;
                    int mix3 = (mix1 & 0x27) << 1;
                    // mix2 ^ mix3 plus twice their AND is their sum. That sum is (secondaryStep ^
                    // 0x27) + 2 * (secondaryStep & 0x27), which is secondaryStep + 0x27.
                    int mix4 = (mix2 ^ mix3) + ((mix3 & mix2) << 1);
                    primaryStep = mix4 % 128;
                    if (mix4 % 2 == 0) {
                        throw null;
                    }
                    return "reverse_landscape";
                }
            default:
                {
                    int mix1 = primaryStep;
                    // mix2 is mix1 ^ 0x59 written with AND and NOT, and mix3 is twice mix1 & 0x59.
                    // (mix2 & mix3) + (mix3 | mix2) adds them, giving primaryStep + 0x59.
                    int mix2 = mix1 & ~0x59 | ~mix1 & 0x59;
                    int mix3 = -(-((mix1 & 0x59) << 1));
                    int mix4 = (mix2 & mix3) + (mix3 | mix2);
                    secondaryStep = mix4 % 128;
                    if (mix4 % 2 != 0) {
                        throw null;
                    }
                    return "portrait";
                }
        }
    }

    /**
     * Maps a BlurMode to its JSON name. BLUR gives "blur", and every other constant, CLEAR
     * included, gives "clear". These are the two names parseBlurMode accepts.
     */
    private static Object blurModeName(Object[] args) {
        Defaults.BlurMode blurMode = (Defaults.BlurMode) args[0];
        int mix = secondaryStep;
        // Computes secondaryStep + 0x15 as XOR plus doubled AND. From secondaryStep 0, primaryStep
        // becomes 21, which is odd, so the switch below is reached.
        int mix1 = (mix ^ 0x15) + ((mix & 0x15) << 1);
        primaryStep = mix1 % 128;
        if (mix1 % 2 == 0) {
            blurMode.ordinal();
            throw null;
        }
        switch (blurMode) {
            case BLUR:
                {
                    int mix2 = secondaryStep;
                    int mix3 = (mix2 ^ 0x70) + ((mix2 & 0x70) << 1);
                    // ~mix3 + (mix3 << 1) is mix3 - 1. Since mix3 is secondaryStep + 0x70,
                    // primaryStep becomes secondaryStep + 111.
                    primaryStep = (~mix3 + (mix3 << 1)) % 128;
                    return "blur";
                }
            default:
                {
                    int mix2 = primaryStep;
                    int mix3 = mix2 & 0x6d;
                    secondaryStep = (((mix2 | 0x6d) & ~mix3) - ~(mix3 << 1) - 1) % 128;
                    return "clear";
                }
        }
    }

    /**
     * Parses an orientation name back to an Orientation. The hashCode picks a case, equals
     * confirms the exact text, and the case leaves an index in match, or -1 when neither hash nor
     * text fits. Matching is case-sensitive, so "Landscape" falls back. A null name throws
     * NullPointerException at hashCode. For unmatched text a null fallback is returned as is.
     */
    private static Object parseOrientation(Object[] args) {
        String name = (String) args[0];
        Orientation fallback = (Orientation) args[1];
        // ~mix + (mix << 1) is mix - 1, so secondaryStep becomes primaryStep + 77.
        int mix = primaryStep + 78;
        secondaryStep = (~mix + (mix << 1)) % 128;
        int match;
        switch (name.hashCode()) {
            case -675508834:
                if (name.equals("reverse_landscape")) {
                    int mix2 = primaryStep;
                    secondaryStep = (-2 - ~(((mix2 | 0x5e) << 1) - (mix2 ^ 0x5e))) % 128;
                    match = 3;
                    break;
                }
                // A name whose hash equals this case but whose text differs ends with match -1,
                // exactly like an unlisted name, and so gets the fallback.
                match = -1;
                break;
            case -31410088:
                if (name.equals("reverse_portrait")) {
                    int mix2 = primaryStep;
                    // mix3 is twice primaryStep | 0x77, and mix4 is minus primaryStep ^ 0x77. The
                    // next line adds them through the doubled-OR-minus-XOR form, so mix5 is
                    // primaryStep + 0x77 modulo 128.
                    int mix3 = (mix2 ^ 0x77 | mix2 & 0x77) << 1;
                    int mix4 = -(~mix2 & 0x77 | mix2 & ~0x77);
                    int mix5 = (((mix3 | mix4) << 1) - (mix4 ^ mix3)) % 128;
                    secondaryStep = mix5;
                    int mix6 = mix5 & 0x3f;
                    int mix7 = -(-(mix5 | 0x3f));
                    primaryStep = ((mix6 ^ mix7) + ((mix6 & mix7) << 1)) % 128;
                    match = 2;
                    break;
                }
                match = -1;
                break;
            case 729267099:
                if (name.equals("portrait")) {
                    int mix2 = secondaryStep;
                    int mix3 = mix2 & 0x2f;
                    int mix4 = -(-(mix2 ^ 0x2f | mix3));
                    int mix5 = (mix3 ^ mix4) + ((mix4 & mix3) << 1);
                    primaryStep = mix5 % 128;
                    if (mix5 % 2 == 0) {
                        match = 1;
                        break;
                    }
                    match = 0;
                    break;
                }
                match = -1;
                break;
            case 1430647483:
                if (name.equals("landscape")) {
                    int mix2 = primaryStep;
                    int mix3 = mix2 & 0x6d;
                    int mix4 = (mix2 ^ 0x6d | mix3) << 1;
                    int mix5 = -((mix2 | 0x6d) & ~mix3);
                    int mix6 = ((mix4 & mix5) + (mix5 | mix4)) % 128;
                    secondaryStep = mix6;
                    primaryStep = ((mix6 ^ 0x51) + ((mix6 & 0x51) << 1)) % 128;
                    match = 1;
                    break;
                }
                match = -1;
                break;
            default:
                match = -1;
                break;
        }
        // The nested tests turn the index into a constant. 0 gives PORTRAIT, 1 LANDSCAPE, 2
        // REVERSE_PORTRAIT and 3 REVERSE_LANDSCAPE. Any other index, which the switch above can
        // only leave as -1, gives the fallback.
        if (match != 0) {
            if (match != 1) {
                if (match != 2) {
                    if (match != 3) {
                        int mix2 = secondaryStep;
                        int mix3 = (mix2 & ~9 | ~mix2 & 9) + ((mix2 & 9) << 1);
                        primaryStep = mix3 % 128;
                        if (mix3 % 2 == 0) {
                            throw null;
                        }
                        return fallback;
                    }
                    Orientation result = Orientation.REVERSE_LANDSCAPE;
                    int mix2 = primaryStep;
                    int mix3 = (mix2 ^ 0x46) + ((mix2 & 0x46) << 1) - 1;
                    secondaryStep = mix3 % 128;
                    if (mix3 % 2 != 0) {
                        int mix4 = 89 / 0;
                    }
                    return result;
                }
                Orientation result = Orientation.REVERSE_PORTRAIT;
                int mix2 = primaryStep;
                int mix3 = -2 - ~((mix2 & 0x10) + (mix2 | 0x10));
                secondaryStep = mix3 % 128;
                if (mix3 % 2 != 0) {
                    throw null;
                }
                return result;
            }
            Orientation result = Orientation.LANDSCAPE;
            int mix2 = primaryStep;
            secondaryStep = ((mix2 & ~0x73 | ~mix2 & 0x73) - ~-(-((mix2 & 0x73) << 1)) - 1) % 128;
            return result;
        }
        Orientation result = Orientation.PORTRAIT;
        int mix2 = secondaryStep;
        int mix3 = ((mix2 | 0x67) << 1) - (mix2 ^ 0x67);
        primaryStep = mix3 % 128;
        if (mix3 % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Reads a JSON array of certificate pin strings into a new list of Defaults.CertificatePin,
     * one pin per element in array order. When the key is absent or holds something other than an
     * array, optJSONArray yields null and the caller's fallback list object itself is returned. An
     * empty array yields an empty new list, not the fallback.
     */
    private static Object parseCertificates(Object[] args) {
        try {
            int index = 0;
            Context context = (Context) args[0];
            JSONObject json = (JSONObject) args[1];
            String key = (String) args[2];
            List fallback = (List) args[3];
            int mix1 = primaryStep;
            secondaryStep = ((mix1 & ~3 | ~mix1 & 3) - ~((3 & mix1) << 1) - 1) % 128;
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                int mix2 = secondaryStep;
                int mix3 = mix2 + 9;
                primaryStep = mix3 % 128;
                if (mix3 % 2 == 0) {
                    throw null;
                }
                int mix4 = mix2 & 0xf;
                int mix5 = mix4 - ~-(-(mix2 ^ 0xf | mix4)) - 1;
                primaryStep = mix5 % 128;
                if (mix5 % 2 == 0) {
                    int mix6 = 35 / 0;
                }
                return fallback;
            }
            List pins = new ArrayList<>();
            int mix2 = secondaryStep;
            int mix3 = mix2 ^ 0x73;
            int mix4 = (mix2 & 0x73 | mix3) << 1;
            // Each pass first rebuilds primaryStep from mix4 and mix5, then stops once index
            // reaches array.length(). The last lines of a pass reset mix4 to secondaryStep ^ 0x2b
            // and mix3 to minus twice secondaryStep & 0x2b, so the next rebuild gives
            // secondaryStep + 0x2b.
            while (true) {
                int mix5 = -mix3;
                primaryStep = (((mix4 | mix5) << 1) - (mix4 ^ mix5)) % 128;
                if (index >= array.length()) {
                    break;
                }
                int mix6 = secondaryStep;
                int mix7 = mix6 & 0x1d;
                primaryStep = (mix7 + (mix6 ^ 0x1d | mix7)) % 128;
                // A null from optString(index, null) stops parsing at that element with
                // InvalidOptionsException, built with the caller's context. The pins collected so
                // far are dropped along with the local list.
                String pin = array.optString(index, null);
                if (pin == null) {
                    throw new InvalidOptionsException(context,
                            "Certificates array can not contain a null certificate, item must be sha256 or sha1 encoded SPKI");
                }
                pins.add(new Defaults.CertificatePin(pin));
                // (index | 1) + (index & 1) is index + 1. For index 2 it is 3 + 0, and for index 3
                // it is 3 + 1.
                index = (index | 1) + (index & 1);
                int mix8 = secondaryStep;
                int mix9 = mix8 & 0x2b;
                mix4 = (mix8 | 0x2b) & ~mix9;
                mix3 = -(mix9 << 1);
            }
            primaryStep = (secondaryStep + 57) % 128;
            return pins;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the theme object stored at key, returning fallback when the value is missing or not an
     * object. When the child's "name" is exactly "natural", it builds a StyleSpec from the child's
     * "style" text. Any other name, or no name, goes to a dispatched call with
     * getColoredSpecField's key pair.
     */
    private static Object parseThemeSpec(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Defaults.ThemeSpec fallback = (Defaults.ThemeSpec) args[2];
        int mix = secondaryStep;
        int mix1 = mix & 0x23;
        int mix2 = (mix | 0x23) & ~mix1;
        int mix3 = -(-(mix1 << 1));
        primaryStep = ((mix2 & mix3) + (mix2 | mix3)) % 128;
        JSONObject child = json.optJSONObject(key);
        if (child == null) {
            int mix4 = primaryStep;
            int mix5 = mix4 & 0x23;
            int mix6 = -(-(mix4 ^ 0x23 | mix5));
            int mix7 = ((mix5 | mix6) << 1) - (mix6 ^ mix5);
            secondaryStep = mix7 % 128;
            if (mix7 % 2 != 0) {
                int mix8 = 18 / 0;
            }
            return fallback;
        }
        // optString returns the default "line_drawing" when "name" is absent, so only an explicit
        // "natural" selects the style branch. The comparison is case-sensitive.
        boolean natural = child.optString("name", "line_drawing").equals("natural");
        Defaults.ThemeSpec.ColoredSpec coloredFallback = null;
        if (natural) {
            int mix4 = secondaryStep;
            int mix5 = ((mix4 ^ 0x1b) + ((mix4 & 0x1b) << 1)) % 128;
            primaryStep = mix5;
            Defaults.ThemeSpec.StyleSpec styleFallback;
            // instanceof is false for null, so a null fallback, like a ColoredSpec fallback,
            // leaves styleFallback null. The blur default then becomes CLEAR below.
            if (fallback instanceof Defaults.ThemeSpec.StyleSpec) {
                int mix6 = mix5 ^ 0x55;
                int mix7 = ((mix5 & 0x55 | mix6) << 1) - mix6;
                secondaryStep = mix7 % 128;
                if (mix7 % 2 != 0) {
                    Defaults.ThemeSpec.StyleSpec castFallback = (Defaults.ThemeSpec.StyleSpec) fallback;
                    throw null;
                }
                styleFallback = (Defaults.ThemeSpec.StyleSpec) fallback;
            } else {
                int mix6 = mix5 & 0x11;
                int mix7 = (mix5 ^ 0x11 | mix6) << 1;
                int mix8 = -(~mix6 & (mix5 | 0x11));
                secondaryStep = ((mix7 & mix8) + (mix7 | mix8)) % 128;
                styleFallback = null;
            }
            Defaults.BlurMode blurMode;
            if (styleFallback != null) {
                int mix6 = mix5 & 0x5d;
                int mix7 = -(-(mix5 ^ 0x5d | mix6));
                int mix8 = ((mix6 | mix7) << 1) - (mix6 ^ mix7);
                secondaryStep = mix8 % 128;
                if (mix8 % 2 != 0) {
                    Object[] blurArgs = {styleFallback};
                    int blurSeed = BlurProcessor.IdSource.nextId();
                    int blurSeed1 = BlurProcessor.IdSource.nextId();
                    int blurSeed2 = BlurProcessor.IdSource.nextId();
                    Defaults.BlurMode discardedMode = (Defaults.BlurMode) Defaults.ThemeSpec.StyleSpec.dispatch(-2065672783, blurSeed1,
                            BlurProcessor.IdSource.nextId(), 2065672784, blurSeed2, blurSeed, blurArgs);
                    throw null;
                }
                Object[] blurArgs = {styleFallback};
                int blurSeed = BlurProcessor.IdSource.nextId();
                int blurSeed1 = BlurProcessor.IdSource.nextId();
                int blurSeed2 = BlurProcessor.IdSource.nextId();
                // Asks StyleSpec.dispatch, with the fallback spec as its only argument, for a
                // BlurMode. That mode becomes the fallback passed to effectName next.
                blurMode = (Defaults.BlurMode) Defaults.ThemeSpec.StyleSpec.dispatch(-2065672783, blurSeed1,
                        BlurProcessor.IdSource.nextId(), 2065672784, blurSeed2, blurSeed, blurArgs);
                int mix9 = secondaryStep;
                primaryStep = (((mix9 | 0x7b) << 1) - (mix9 ^ 0x7b)) % 128;
            } else {
                blurMode = Defaults.BlurMode.CLEAR;
                int mix6 = primaryStep;
                int mix7 = mix6 & 0x1b;
                secondaryStep = (((mix6 ^ 0x1b | mix7) << 1) - ((mix6 | 0x1b) & ~mix7)) % 128;
            }
            // child.optString("style") is an empty string when the key is absent. That text goes
            // to effectName, with the blurMode chosen above as its fallback, and the resulting
            // BlurMode builds the new StyleSpec.
            Defaults.ThemeSpec.StyleSpec result = new Defaults.ThemeSpec.StyleSpec(effectName(child.optString("style"), blurMode));
            int mix6 = primaryStep;
            int mix7 = (mix6 ^ 0x7b | mix6 & 0x7b) << 1;
            int mix8 = -(~mix6 & 0x7b | mix6 & ~0x7b);
            secondaryStep = (((mix7 | mix8) << 1) - (mix8 ^ mix7)) % 128;
            return result;
        }
        // Only a ColoredSpec fallback is passed on as the colored default. A StyleSpec fallback or
        // null passes null in its place.
        if (fallback instanceof Defaults.ThemeSpec.ColoredSpec) {
            int mix4 = primaryStep;
            secondaryStep = ((mix4 & 0x11) + (mix4 | 0x11)) % 128;
            coloredFallback = (Defaults.ThemeSpec.ColoredSpec) fallback;
            secondaryStep = ((mix4 & 0x16) + (mix4 | 0x16) - 1) % 128;
        } else {
            int mix4 = primaryStep;
            secondaryStep = (((mix4 | 0x53) << 1) - (mix4 ^ 0x53)) % 128;
        }
        // The array carries the outer json and key rather than child, plus the colored fallback or
        // null.
        Object[] coloredArgs = {json, key, coloredFallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        Defaults.ThemeSpec.ColoredSpec result = (Defaults.ThemeSpec.ColoredSpec) dispatch(MachineInitializer.dispatchKey(), seed2, -296176845, 296176849, seed, seed1, coloredArgs);
        int mix4 = secondaryStep;
        int mix5 = mix4 & 0x13;
        int mix6 = (mix4 ^ 0x13 | mix5) << 1;
        int mix7 = -((mix4 | 0x13) & ~mix5);
        primaryStep = ((mix6 & mix7) + (mix7 | mix6)) % 128;
        return result;
    }

    /**
     * Parses "blur" or "clear" into a BlurMode; any other text, an empty string included, returns
     * fallback unchanged. The hashCode is compared first and equals confirms, so a different
     * string with the same hash still falls back. match starts at 0, which the "clear" branch
     * leaves as is and which maps to CLEAR below; "blur" sets 1, which maps to BLUR. A null name
     * throws NullPointerException at hashCode.
     */
    private static Object parseBlurMode(Object[] args) {
        int match = 0;
        String name = (String) args[0];
        Defaults.BlurMode fallback = (Defaults.BlurMode) args[1];
        int mix1 = primaryStep;
        int mix2 = mix1 & 0x25;
        // -(-y) is y and ~y is -y - 1, so mix2 - ~-(-y) - 1 is mix2 + y. Here y is primaryStep |
        // 0x25, which makes secondaryStep primaryStep + 0x25.
        secondaryStep = (mix2 - ~-(-(mix1 ^ 0x25 | mix2)) - 1) % 128;
        int hashCode = name.hashCode();
        if (hashCode != 3027047) {
            if (hashCode == 94746189 && name.equals("clear")) {
                int mix3 = primaryStep;
                int mix4 = mix3 & ~0x3f | ~mix3 & 0x3f;
                int mix5 = -(-((mix3 & 0x3f) << 1));
                secondaryStep = ((mix4 & mix5) + (mix5 | mix4)) % 128;
            } else {
                match = -1;
            }
        } else if (name.equals("blur")) {
            int mix3 = primaryStep;
            secondaryStep = ((mix3 ^ 0x43) + ((mix3 & 0x43) << 1)) % 128;
            match = 1;
        } else {
            match = -1;
        }
        if (match != 0) {
            if (match != 1) {
                int mix3 = secondaryStep;
                int mix4 = (mix3 ^ 0x77) + ((mix3 & 0x77) << 1);
                primaryStep = mix4 % 128;
                if (mix4 % 2 == 0) {
                    throw null;
                }
                return fallback;
            }
            Defaults.BlurMode result = Defaults.BlurMode.BLUR;
            int mix3 = secondaryStep;
            primaryStep = (((mix3 | 0x31) << 1) - (mix3 ^ 0x31)) % 128;
            return result;
        }
        Defaults.BlurMode result = Defaults.BlurMode.CLEAR;
        int mix3 = primaryStep + 73;
        secondaryStep = mix3 % 128;
        if (mix3 % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Stores under key a string derived from color and referenceColor. Both ints are first turned
     * into strings by dispatched calls with formatHexColor's key pair. The two strings then go, as
     * value and reference, to a dispatched call with asAnalytics' key pair, and that call's String
     * result is stored through putObject's key pair. The method itself returns null.
     */
    private static Object writeColorPair(Object[] args) {
        Object[] putArgs = new Object[3];
        putArgs[0] = (JSONObject) args[0];
        putArgs[1] = (String) args[1];
        Object[] pairArgs = new Object[2];
        Object[] colorArgs = new Object[1];
        // Number.intValue accepts any boxed number; putColorPair passes autoboxed Integers.
        int color = ((Number) args[2]).intValue();
        int referenceColor = ((Number) args[3]).intValue();
        int mix = secondaryStep;
        int mix1 = mix ^ 0x11;
        int mix2 = (mix & 0x11) << 1;
        primaryStep = ((mix1 & mix2) + (mix2 | mix1)) % 128;
        colorArgs[0] = color;
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        pairArgs[0] = (String) dispatch(MachineInitializer.dispatchKey(), seed2, -1253235444, 1253235444, seed, seed1, colorArgs);
        Object[] referenceArgs = {referenceColor};
        int seed3 = MachineInitializer.dispatchKey();
        int seed4 = MachineInitializer.dispatchKey();
        int seed5 = MachineInitializer.dispatchKey();
        pairArgs[1] = (String) dispatch(MachineInitializer.dispatchKey(), seed5, -1253235444, 1253235444, seed3, seed4, referenceArgs);
        int seed6 = MachineInitializer.dispatchKey();
        int seed7 = MachineInitializer.dispatchKey();
        int seed8 = MachineInitializer.dispatchKey();
        putArgs[2] = (String) dispatch(MachineInitializer.dispatchKey(), seed8, -249338714, 249338715, seed6, seed7, pairArgs);
        int seed9 = MachineInitializer.dispatchKey();
        int seed10 = MachineInitializer.dispatchKey();
        int seed11 = MachineInitializer.dispatchKey();
        dispatch(MachineInitializer.dispatchKey(), seed11, -1830959278, 1830959299, seed9, seed10, putArgs);
        int mix3 = primaryStep;
        // (mix3 ^ 0x5a) + ((mix3 & 0x5a) << 1) is mix3 + 0x5a. The trailing - 1 makes the stored
        // value primaryStep + 89.
        int mix4 = (mix3 ^ 0x5a) + ((mix3 & 0x5a) << 1) - 1;
        secondaryStep = mix4 % 128;
        if (mix4 % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Builds the JSON object for one theme spec. A ColoredSpec becomes an object with "name"
     * "line_drawing", "style", "foreground_color" and "background_color". A StyleSpec becomes
     * "name" "natural" plus "style". Any other value, null included, reaches the tail and returns
     * null. Name and style go through putObject's key pair. The colors go through putColorPair's
     * key pair, or are written as the text "custom" when there is no colored reference.
     */
    private static Object buildSpecJson(Object[] args) {
        Defaults.ThemeSpec spec = (Defaults.ThemeSpec) args[0];
        Defaults.ThemeSpec reference = (Defaults.ThemeSpec) args[1];
        int mix = primaryStep;
        // Computes primaryStep + 0x6c - 1, that is primaryStep + 107, into secondaryStep. mix2
        // keeps this reduced value for the tail after the type tests.
        int mix1 = (mix ^ 0x6c) + ((mix & 0x6c) << 1) - 1;
        int mix2 = mix1 % 128;
        secondaryStep = mix2;
        if (mix1 % 2 != 0) {
            throw null;
        }
        if (spec instanceof Defaults.ThemeSpec.ColoredSpec) {
            Object[] styleArgs = new Object[3];
            Object[] nameArgs = new Object[3];
            JSONObject json = new JSONObject();
            nameArgs[0] = json;
            nameArgs[1] = "name";
            nameArgs[2] = "line_drawing";
            Defaults.ThemeSpec.ColoredSpec coloredSpec = (Defaults.ThemeSpec.ColoredSpec) spec;
            styleArgs[0] = json;
            styleArgs[1] = "style";
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed2, -1830959278, 1830959299, seed, seed1, nameArgs);
            Object[] styleLookupArgs = {coloredSpec};
            int pathSeed = PathSizeUpdater.getPid();
            // ColoredSpec.dispatch, given the spec alone, returns the Style whose name becomes the
            // "style" value. That name comes from a dispatched call with styleName's key pair.
            Object[] styleNameArgs = {(Defaults.Style) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), styleLookupArgs, 458162621, pathSeed,
                    PathSizeUpdater.getPid(), -458162618, PathSizeUpdater.getPid())};
            int seed3 = MachineInitializer.dispatchKey();
            int seed4 = MachineInitializer.dispatchKey();
            int seed5 = MachineInitializer.dispatchKey();
            styleArgs[2] = (String) dispatch(MachineInitializer.dispatchKey(), seed5, 743922375, -743922366, seed3, seed4, styleNameArgs);
            int seed6 = MachineInitializer.dispatchKey();
            int seed7 = MachineInitializer.dispatchKey();
            int seed8 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed8, -1830959278, 1830959299, seed6, seed7, styleArgs);
            // The color fields get the pairwise treatment only when reference is also a
            // ColoredSpec. A null or StyleSpec reference writes "custom" for both colors instead.
            if (reference instanceof Defaults.ThemeSpec.ColoredSpec) {
                int mix3 = primaryStep;
                int mix4 = (mix3 ^ 0x21) + ((mix3 & 0x21) << 1);
                secondaryStep = mix4 % 128;
                if (mix4 % 2 != 0) {
                    Object[] backgroundArgs = new Object[4];
                    Object[] referenceBackgroundArgs = new Object[1];
                    Object[] foregroundArgs = new Object[4];
                    foregroundArgs[0] = json;
                    foregroundArgs[1] = "foreground_color";
                    Object[] referenceForegroundArgs = new Object[1];
                    Defaults.ThemeSpec.ColoredSpec referenceSpec = (Defaults.ThemeSpec.ColoredSpec) (referenceForegroundArgs[0] = (Defaults.ThemeSpec.ColoredSpec) reference);
                    Object[] foregroundLookupArgs = {coloredSpec};
                    int pathSeed1 = PathSizeUpdater.getPid();
                    int foreground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), foregroundLookupArgs, 1147216720, pathSeed1,
                            PathSizeUpdater.getPid(), -1147216719, PathSizeUpdater.getPid())).intValue();
                    int pathSeed2 = PathSizeUpdater.getPid();
                    int referenceForeground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), referenceForegroundArgs, 1147216720, pathSeed2,
                            PathSizeUpdater.getPid(), -1147216719, PathSizeUpdater.getPid())).intValue();
                    foregroundArgs[2] = foreground;
                    foregroundArgs[3] = referenceForeground;
                    referenceBackgroundArgs[0] = referenceSpec;
                    int seed9 = MachineInitializer.dispatchKey();
                    int seed10 = MachineInitializer.dispatchKey();
                    int seed11 = MachineInitializer.dispatchKey();
                    dispatch(MachineInitializer.dispatchKey(), seed11, -192486880, 192486895, seed9, seed10, foregroundArgs);
                    Object[] backgroundLookupArgs = {coloredSpec};
                    int pathSeed3 = PathSizeUpdater.getPid();
                    int background = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), backgroundLookupArgs, -1167437485, pathSeed3,
                            PathSizeUpdater.getPid(), 1167437485, PathSizeUpdater.getPid())).intValue();
                    backgroundArgs[0] = json;
                    backgroundArgs[1] = "background_color";
                    int pathSeed4 = PathSizeUpdater.getPid();
                    int referenceBackground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), referenceBackgroundArgs, -1167437485, pathSeed4,
                            PathSizeUpdater.getPid(), 1167437485, PathSizeUpdater.getPid())).intValue();
                    backgroundArgs[2] = background;
                    backgroundArgs[3] = referenceBackground;
                    int seed12 = MachineInitializer.dispatchKey();
                    int seed13 = MachineInitializer.dispatchKey();
                    int seed14 = MachineInitializer.dispatchKey();
                    dispatch(MachineInitializer.dispatchKey(), seed14, -192486880, 192486895, seed12, seed13, backgroundArgs);
                    throw null;
                }
                Object[] backgroundArgs = new Object[4];
                Object[] referenceBackgroundArgs = new Object[1];
                Object[] foregroundArgs = new Object[4];
                foregroundArgs[0] = json;
                foregroundArgs[1] = "foreground_color";
                Object[] referenceForegroundArgs = new Object[1];
                // The reference spec is stored in the foreground lookup array and reused below for
                // the background lookup, so both colors are paired with the same reference.
                Defaults.ThemeSpec.ColoredSpec referenceSpec = (Defaults.ThemeSpec.ColoredSpec) (referenceForegroundArgs[0] = (Defaults.ThemeSpec.ColoredSpec) reference);
                Object[] foregroundLookupArgs = {coloredSpec};
                int pathSeed1 = PathSizeUpdater.getPid();
                // Each color is read as an Integer through ColoredSpec.dispatch, once from the
                // spec and once from the reference, with one key pair per color. Each pair of ints
                // then goes with its JSON key through putColorPair's key pair.
                int foreground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), foregroundLookupArgs, 1147216720, pathSeed1,
                        PathSizeUpdater.getPid(), -1147216719, PathSizeUpdater.getPid())).intValue();
                int pathSeed2 = PathSizeUpdater.getPid();
                int referenceForeground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), referenceForegroundArgs, 1147216720, pathSeed2,
                        PathSizeUpdater.getPid(), -1147216719, PathSizeUpdater.getPid())).intValue();
                foregroundArgs[2] = foreground;
                foregroundArgs[3] = referenceForeground;
                referenceBackgroundArgs[0] = referenceSpec;
                int seed9 = MachineInitializer.dispatchKey();
                int seed10 = MachineInitializer.dispatchKey();
                int seed11 = MachineInitializer.dispatchKey();
                dispatch(MachineInitializer.dispatchKey(), seed11, -192486880, 192486895, seed9, seed10, foregroundArgs);
                Object[] backgroundLookupArgs = {coloredSpec};
                int pathSeed3 = PathSizeUpdater.getPid();
                int background = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), backgroundLookupArgs, -1167437485, pathSeed3,
                        PathSizeUpdater.getPid(), 1167437485, PathSizeUpdater.getPid())).intValue();
                backgroundArgs[0] = json;
                backgroundArgs[1] = "background_color";
                int pathSeed4 = PathSizeUpdater.getPid();
                int referenceBackground = ((Integer) Defaults.ThemeSpec.ColoredSpec.dispatch(PathSizeUpdater.getPid(), referenceBackgroundArgs, -1167437485, pathSeed4,
                        PathSizeUpdater.getPid(), 1167437485, PathSizeUpdater.getPid())).intValue();
                backgroundArgs[2] = background;
                backgroundArgs[3] = referenceBackground;
                int seed12 = MachineInitializer.dispatchKey();
                int seed13 = MachineInitializer.dispatchKey();
                int seed14 = MachineInitializer.dispatchKey();
                dispatch(MachineInitializer.dispatchKey(), seed14, -192486880, 192486895, seed12, seed13, backgroundArgs);
            } else {
                Object[] foregroundArgs = {json, "foreground_color", "custom"};
                int seed9 = MachineInitializer.dispatchKey();
                int seed10 = MachineInitializer.dispatchKey();
                int seed11 = MachineInitializer.dispatchKey();
                dispatch(MachineInitializer.dispatchKey(), seed11, -1830959278, 1830959299, seed9, seed10, foregroundArgs);
                Object[] backgroundArgs = {json, "background_color", "custom"};
                int seed12 = MachineInitializer.dispatchKey();
                int seed13 = MachineInitializer.dispatchKey();
                int seed14 = MachineInitializer.dispatchKey();
                dispatch(MachineInitializer.dispatchKey(), seed14, -1830959278, 1830959299, seed12, seed13, backgroundArgs);
                int mix3 = secondaryStep;
                int mix4 = mix3 & 0x63;
                int mix5 = mix3 ^ 0x63 | mix4;
                primaryStep = ((mix4 & mix5) + (mix5 | mix4)) % 128;
            }
            // This direct (secondaryStep + 89) % 128 replaces whatever primaryStep the branches
            // above left.
            primaryStep = (secondaryStep + 89) % 128;
            return json;
        }
        if (spec instanceof Defaults.ThemeSpec.StyleSpec) {
            Object[] styleArgs = new Object[3];
            Object[] nameArgs = new Object[3];
            JSONObject json = new JSONObject();
            nameArgs[0] = json;
            nameArgs[1] = "name";
            nameArgs[2] = "natural";
            Defaults.ThemeSpec.StyleSpec styleSpec = (Defaults.ThemeSpec.StyleSpec) spec;
            styleArgs[0] = json;
            styleArgs[1] = "style";
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed2, -1830959278, 1830959299, seed, seed1, nameArgs);
            Object[] blurLookupArgs = {styleSpec};
            int blurSeed = BlurProcessor.IdSource.nextId();
            int blurSeed1 = BlurProcessor.IdSource.nextId();
            int blurSeed2 = BlurProcessor.IdSource.nextId();
            // StyleSpec.dispatch returns the spec's BlurMode. Its name, produced through
            // effectToString's key pair, becomes the "style" value.
            Object[] blurNameArgs = {(Defaults.BlurMode) Defaults.ThemeSpec.StyleSpec.dispatch(-2065672783, blurSeed1,
                    BlurProcessor.IdSource.nextId(), 2065672784, blurSeed2, blurSeed, blurLookupArgs)};
            int seed3 = MachineInitializer.dispatchKey();
            int seed4 = MachineInitializer.dispatchKey();
            int seed5 = MachineInitializer.dispatchKey();
            styleArgs[2] = (String) dispatch(MachineInitializer.dispatchKey(), seed5, 119530197, -119530191, seed3, seed4, blurNameArgs);
            int seed6 = MachineInitializer.dispatchKey();
            int seed7 = MachineInitializer.dispatchKey();
            int seed8 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed8, -1830959278, 1830959299, seed6, seed7, styleArgs);
            int mix3 = secondaryStep;
            int mix4 = mix3 & 0x31;
            primaryStep = (mix4 + (mix3 ^ 0x31 | mix4)) % 128;
            return json;
        }
        // (mix2 & 0x5e) + (mix2 | 0x5e) is mix2 + 0x5e, and -2 - ~x is x - 1. So primaryStep
        // becomes mix2 + 93 modulo 128.
        int mix3 = -2 - ~((mix2 & 0x5e) + (mix2 | 0x5e));
        primaryStep = mix3 % 128;
        if (mix3 % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns the value as text only when key exists and is not JSON null; otherwise it returns
     * null. optString turns a non-string value into text, so {"k":5} gives "5", while {"k":null}
     * and a missing key both give null.
     */
    private static Object readPresentString(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        int mix = secondaryStep;
        int mix1 = mix & 0x5b;
        int mix2 = -(-(mix ^ 0x5b | mix1));
        primaryStep = ((mix1 ^ mix2) + ((mix2 & mix1) << 1)) % 128;
        if (json.has(key)) {
            int mix3 = secondaryStep;
            int mix4 = mix3 & 0x69;
            primaryStep = (((mix3 ^ 0x69 | mix4) << 1) - ((mix3 | 0x69) & ~mix4)) % 128;
            if (!json.isNull(key)) {
                int mix5 = primaryStep;
                int mix6 = mix5 & 0x65;
                int mix7 = -(-(mix5 | 0x65));
                int mix8 = ((mix6 | mix7) << 1) - (mix7 ^ mix6);
                secondaryStep = mix8 % 128;
                int mix9 = mix8 % 2;
                String value = json.optString(key);
                if (mix9 != 0) {
                    int mix10 = 42 / 0;
                }
                return value;
            }
        }
        // -2 - ~x is x - 1, so primaryStep becomes secondaryStep + 75.
        primaryStep = (-2 - ~(secondaryStep + 76)) % 128;
        return null;
    }

    /**
     * Writes the orientation's name under key. The name comes from a dispatched call with
     * orientationToString's key pair and is stored through putObject's key pair. Both branches of
     * the parity test make the same two calls in the same order.
     */
    private static Object writeOrientation(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Orientation orientation = (Orientation) args[2];
        // primaryStep here is simply secondaryStep + 99 modulo 128, and its parity picks the
        // branch.
        int mix = secondaryStep + 99;
        primaryStep = mix % 128;
        if (mix % 2 == 0) {
            Object[] putArgs = new Object[3];
            putArgs[0] = json;
            putArgs[1] = key;
            Object[] nameArgs = {orientation};
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            putArgs[2] = (String) dispatch(MachineInitializer.dispatchKey(), seed2, 2056971721, -2056971713, seed, seed1, nameArgs);
            int seed3 = MachineInitializer.dispatchKey();
            int seed4 = MachineInitializer.dispatchKey();
            int seed5 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed5, -1830959278, 1830959299, seed3, seed4, putArgs);
            int mix1 = 35 / 0;
        } else {
            Object[] putArgs = new Object[3];
            putArgs[0] = json;
            putArgs[1] = key;
            Object[] nameArgs = {orientation};
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            putArgs[2] = (String) dispatch(MachineInitializer.dispatchKey(), seed2, 2056971721, -2056971713, seed, seed1, nameArgs);
            int seed3 = MachineInitializer.dispatchKey();
            int seed4 = MachineInitializer.dispatchKey();
            int seed5 = MachineInitializer.dispatchKey();
            dispatch(MachineInitializer.dispatchKey(), seed5, -1830959278, 1830959299, seed3, seed4, putArgs);
        }
        int mix1 = secondaryStep;
        int mix2 = (mix1 ^ 0x1e) + ((mix1 & 0x1e) << 1);
        // ~x + (x << 1) is x - 1, and x is secondaryStep + 0x1e, so primaryStep becomes
        // secondaryStep + 29.
        primaryStep = (~mix2 + (mix2 << 1)) % 128;
        return null;
    }

    /**
     * Passes json and key unchanged to a dispatched call with getStringWithDefault's key pair and
     * returns that call's String result.
     */
    private static Object readStringViaNullable(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        int mix = secondaryStep;
        int mix1 = mix ^ 0x73;
        int mix2 = -(-((mix & 0x73) << 1));
        // mix1 ^ mix2 plus twice mix1 & mix2 is mix1 + mix2, that is (secondaryStep ^ 0x73) + 2 *
        // (secondaryStep & 0x73), or secondaryStep + 0x73.
        int mix3 = (mix1 ^ mix2) + ((mix2 & mix1) << 1);
        primaryStep = mix3 % 128;
        if (mix3 % 2 == 0) {
            Object[] readArgs = {json, key};
            int seed = MachineInitializer.dispatchKey();
            int seed1 = MachineInitializer.dispatchKey();
            int seed2 = MachineInitializer.dispatchKey();
            String value = (String) dispatch(MachineInitializer.dispatchKey(), seed2, 1558203687, -1558203662, seed, seed1, readArgs);
            int mix4 = 28 / 0;
            return value;
        }
        Object[] readArgs = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 1558203687, -1558203662, seed, seed1, readArgs);
    }

    /**
     * Reads a color. When key is present, its text goes to Color.parseColor, which accepts
     * "#RRGGBB", "#AARRGGBB" and a set of color names, so "#FF0000" yields 0xFFFF0000 and
     * "#80FF0000" yields 0x80FF0000. An absent key returns fallback, and so does an
     * IllegalArgumentException from has or parseColor. A JSON null value reads as the text "null",
     * which parseColor rejects. Every break out of the lookup block ends at the fallback return
     * after it.
     */
    private static Object readColor(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        int fallback = ((Number) args[2]).intValue();
        int mix = primaryStep;
        int mix1 = mix & ~0x43 | ~mix & 0x43;
        int mix2 = -(-((mix & 0x43) << 1));
        secondaryStep = (((mix1 | mix2) << 1) - (mix2 ^ mix1)) % 128;
        lookup: {
            boolean has;
            IllegalArgumentException failure;
            try {
                has = json.has(key);
            } catch (IllegalArgumentException caught) {
                failure = caught;
                break lookup;
            }
            if (has) {
                int mix3 = primaryStep;
                int mix4 = (mix3 ^ 0x33 | mix3 & 0x33) << 1;
                int mix5 = -(~mix3 & 0x33 | mix3 & ~0x33);
                int mix6 = ((mix4 | mix5) << 1) - (mix5 ^ mix4);
                secondaryStep = mix6 % 128;
                int mix7 = mix6 % 2;
                int parseColor;
                parse: {
                    try {
                        if (mix7 == 0) {
                            parseColor = Color.parseColor(json.optString(key));
                            break parse;
                        }
                        parseColor = Color.parseColor(json.optString(key));
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                        break lookup;
                    }
                    try {
                        try {
                            int mix8 = 63 / 0;
                        } catch (IllegalArgumentException caught) {
                            failure = caught;
                            break lookup;
                        }
                    } catch (Throwable caught) {
                        throw caught;
                    }
                }
                // -2 - ~x is x - 1, so secondaryStep becomes primaryStep + 3.
                int mix8 = -2 - ~(primaryStep + 4);
                secondaryStep = mix8 % 128;
                if (mix8 % 2 != 0) {
                    throw null;
                }
                return parseColor;
            }
            int mix3 = primaryStep;
            // mix5 is primaryStep ^ 0x3b and mix6 is twice primaryStep & 0x3b. mix7 adds them,
            // giving primaryStep + 0x3b.
            int mix4 = mix3 & 0x3b;
            int mix5 = (mix3 | 0x3b) & ~mix4;
            int mix6 = mix4 << 1;
            int mix7 = (mix5 ^ mix6) + ((mix5 & mix6) << 1);
            secondaryStep = mix7 % 128;
            if (mix7 % 2 != 0) {
                throw null;
            }
            return fallback;
        }
        return fallback;
    }

    /**
     * Stores value under key with JSONObject.put and returns null whether or not the write
     * succeeded, so callers cannot tell the difference. On Android, put throws JSONException for a
     * null key or a non-finite number, and that exception is swallowed here. A null value removes
     * any existing mapping for key.
     */
    private static Object writeValue(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Object value = args[2];
        int mix = secondaryStep;
        primaryStep = ((mix & ~0x11 | ~mix & 0x11) + ((mix & 0x11) << 1)) % 128;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            return null;
        }
        // ~x + (x << 1) is x - 1, and x is secondaryStep + 30, so primaryStep becomes
        // secondaryStep + 29.
        int mix1 = secondaryStep + 30;
        primaryStep = (~mix1 + (mix1 << 1)) % 128;
        return null;
    }

    /**
     * Resolves a resource name stored under key into an id in the app's own package. An empty or
     * missing name returns -1 without a lookup. Otherwise Resources.getIdentifier searches the
     * given type, such as "drawable", where a result of 0 means no match and is reported as -1 as
     * well. For {"logo":"ic_logo"} with type "drawable", the result is that drawable's id, or -1
     * when the app has none.
     */
    private static Object readResourceId(Object[] args) {
        // Boxed once, so both not-found exits return this same Integer -1. A found id is boxed on
        // return because the return type is Object.
        Integer missing = -1;
        Context context = (Context) args[0];
        JSONObject json = (JSONObject) args[1];
        String key = (String) args[2];
        String type = (String) args[3];
        int mix = secondaryStep;
        int mix1 = mix & 0x35;
        int mix2 = (mix | 0x35) & ~mix1;
        int mix3 = mix1 << 1;
        // mix2 is secondaryStep ^ 0x35 and mix3 is twice secondaryStep & 0x35, so mix4 is
        // secondaryStep + 0x35.
        int mix4 = (mix2 ^ mix3) + ((mix2 & mix3) << 1);
        primaryStep = mix4 % 128;
        if (mix4 % 2 == 0) {
            json.optString(key, "").length();
            throw null;
        }
        String name = json.optString(key, "");
        if (name.length() == 0) {
            int mix5 = secondaryStep;
            int mix6 = (mix5 & ~0x59 | ~mix5 & 0x59) + ((mix5 & 0x59) << 1);
            primaryStep = mix6 % 128;
            if (mix6 % 2 == 0) {
                throw null;
            }
            // mix5 still holds secondaryStep, so this makes primaryStep secondaryStep + 13,
            // replacing the value computed just above.
            mix5 += 13;
            primaryStep = mix5 % 128;
            return missing;
        }
        int identifier = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (identifier != 0) {
            int mix5 = primaryStep;
            int mix6 = (mix5 & ~0x4f | ~mix5 & 0x4f) + ((mix5 & 0x4f) << 1);
            secondaryStep = mix6 % 128;
            if (mix6 % 2 != 0) {
                throw null;
            }
            return identifier;
        }
        int mix5 = secondaryStep;
        primaryStep = ((mix5 & ~0x39 | ~mix5 & 0x39) - ~-(-((mix5 & 0x39) << 1)) - 1) % 128;
        return missing;
    }

    /**
     * Applies the floatsToJsonArray pattern to a String[]: the JSONArray(Object) constructor
     * builds the array, and a JSONException gives an empty one.
     */
    private static Object stringsToJsonArray(Object[] args) {
        String[] values = (String[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int mix = primaryStep;
        // (mix & 0x57) + (mix | 0x57) is primaryStep + 0x57.
        int mix1 = (mix & 0x57) + (mix | 0x57);
        secondaryStep = mix1 % 128;
        if (mix1 % 2 != 0) {
            int mix2 = 44 / 0;
        }
        return array;
    }

    /**
     * Applies the same pattern to an int[], returning an empty JSONArray if the constructor throws
     * JSONException.
     */
    private static Object intsToJsonArray(Object[] args) {
        int[] values = (int[]) args[0];
        JSONArray array;
        try {
            array = new JSONArray(values);
        } catch (JSONException e) {
            return new JSONArray();
        }
        int mix = secondaryStep;
        int mix1 = mix & 9;
        // mix1 + (mix ^ 9 | mix1) is (mix & 9) + (mix | 9), which is secondaryStep + 9.
        primaryStep = (mix1 + (mix ^ 9 | mix1)) % 128;
        return array;
    }

    /**
     * Returns the number under key when it is present and not JSON null; otherwise it returns
     * fallback, which may itself be null. optDouble yields NaN for text it cannot read as a
     * number, so {"k":"abc"} returns NaN rather than the fallback.
     */
    private static Object readDouble(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Double fallback = (Double) args[2];
        // -2 - ~x is x - 1, so secondaryStep becomes primaryStep + 73.
        int mix = -2 - ~(primaryStep + 74);
        secondaryStep = mix % 128;
        if (mix % 2 != 0) {
            json.has(key);
            throw null;
        }
        if (json.has(key)) {
            primaryStep = (secondaryStep + 47) % 128;
            if (!json.isNull(key)) {
                int mix1 = secondaryStep;
                int mix2 = (mix1 ^ 0x77 | mix1 & 0x77) << 1;
                int mix3 = -(~mix1 & 0x77 | mix1 & ~0x77);
                primaryStep = (((mix2 | mix3) << 1) - (mix3 ^ mix2)) % 128;
                // The value is narrowed to float before being widened back to Double, so only
                // float precision survives. For example, 0.1 comes back as 0.10000000149011612,
                // and a value beyond float range becomes infinite.
                Double value = (double) (float) json.optDouble(key);
                int mix4 = primaryStep;
                secondaryStep = ((mix4 & 0x56) + (mix4 | 0x56) - 1) % 128;
                return value;
            }
        }
        int mix1 = secondaryStep;
        primaryStep = ((mix1 & ~0x43 | ~mix1 & 0x43) + ((mix1 & 0x43) << 1)) % 128;
        return fallback;
    }

    /**
     * Returns null for a null json, a missing key or a JSON null value, since isNull is true in
     * both of the last two cases. Otherwise it returns the value as text from optString.
     */
    private static Object readNullableString(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        int mix = secondaryStep;
        int mix1 = (mix & 0x1e) + (mix | 0x1e) - 1;
        primaryStep = mix1 % 128;
        lookup: {
            if (mix1 % 2 == 0) {
                int mix2 = 63 / 0;
                if (json == null) {
                    break lookup;
                }
            } else if (json == null) {
                break lookup;
            }
            if (!json.isNull(key)) {
                String value = json.optString(key);
                int mix2 = secondaryStep;
                int mix3 = mix2 & ~3 | ~mix2 & 3;
                int mix4 = (mix2 & 3) << 1;
                int mix5 = (mix3 & mix4) + (mix4 | mix3);
                primaryStep = mix5 % 128;
                if (mix5 % 2 == 0) {
                    int mix6 = 21 / 0;
                }
                return value;
            }
        }
        int mix2 = secondaryStep;
        // (a & b) - ~(a | b) - 1 is (a & b) + (a | b), so primaryStep becomes secondaryStep +
        // 0x77.
        int mix3 = (mix2 & 0x77) - ~(mix2 | 0x77) - 1;
        primaryStep = mix3 % 128;
        if (mix3 % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns optInt's result for a present, non-null key; otherwise it returns fallback, which
     * may be null. optInt coerces values: 3.9 becomes 3 and the string "12" becomes 12. Text that
     * is not a number becomes 0, not the fallback.
     */
    private static Object readInteger(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        Integer fallback = (Integer) args[2];
        primaryStep = (secondaryStep + 5) % 128;
        if (json.has(key)) {
            int mix = primaryStep;
            int mix1 = mix & 0x41;
            int mix2 = (mix ^ 0x41 | mix1) << 1;
            int mix3 = -((mix | 0x41) & ~mix1);
            // mix2 is twice primaryStep | 0x41 and mix3 is minus primaryStep ^ 0x41. Their
            // carry-save sum makes secondaryStep primaryStep + 0x41.
            secondaryStep = ((mix2 ^ mix3) + ((mix3 & mix2) << 1)) % 128;
            if (!json.isNull(key)) {
                int mix4 = primaryStep + 29;
                secondaryStep = mix4 % 128;
                if (mix4 % 2 != 0) {
                    json.optInt(key);
                    throw null;
                }
                return json.optInt(key);
            }
        }
        int mix = primaryStep;
        int mix1 = mix & 0x11;
        int mix2 = -(-(mix ^ 0x11 | mix1));
        secondaryStep = ((mix1 & mix2) + (mix2 | mix1)) % 128;
        return fallback;
    }

    /**
     * Labels value against reference. The result is "default" when value equals reference or both
     * are null, and "empty" for an empty String that differs from reference. Otherwise it is
     * "null" for a null value and "custom" for anything else. Equality uses value.equals, so two
     * Integers holding 5 compare equal, while two distinct arrays with the same contents do not.
     */
    private static Object describeValue(Object[] args) {
        Object value = args[0];
        Object reference = args[1];
        int mix = primaryStep;
        int mix1 = mix & 3;
        int mix2 = mix ^ 3 | mix1;
        secondaryStep = ((mix1 ^ mix2) + ((mix1 & mix2) << 1)) % 128;
        compare: {
            if (value != null) {
                // mix still holds the primaryStep read at entry, so this update applies the same
                // XOR-plus-doubled-AND form with 5: secondaryStep becomes primaryStep + 5.
                int mix3 = mix & ~5 | ~mix & 5;
                int mix4 = (mix & 5) << 1;
                secondaryStep = ((mix3 & mix4) + (mix4 | mix3)) % 128;
                if (value.equals(reference)) {
                    break compare;
                }
            }
            // A null value that gets here either faces a non-null reference, which goes on toward
            // "null", or a null reference, which breaks to "default".
            if (value == null) {
                int mix3 = primaryStep;
                int mix4 = (mix3 & 0x5d) + (mix3 | 0x5d);
                secondaryStep = mix4 % 128;
                if (mix4 % 2 != 0) {
                    throw null;
                }
                if (reference == null) {
                    break compare;
                }
            }
            emptyCheck: {
                // Only a String can be labeled "empty". An empty StringBuilder or list moves on to
                // the "custom" label.
                if (value instanceof String) {
                    int mix3 = secondaryStep;
                    int mix4 = mix3 ^ 7;
                    int mix5 = ((mix3 & 7 | mix4) << 1) - ~-mix4 - 1;
                    primaryStep = mix5 % 128;
                    if (mix5 % 2 == 0) {
                        boolean empty = ((String) value).isEmpty();
                        int mix6 = 0 / 0;
                        if (!empty) {
                            break emptyCheck;
                        }
                    } else if (!((String) value).isEmpty()) {
                        break emptyCheck;
                    }
                    int mix6 = secondaryStep;
                    int mix7 = mix6 | 0x21;
                    int mix8 = mix7 << 1;
                    int mix9 = -(~(mix6 & 0x21) & mix7);
                    int mix10 = (mix8 & mix9) + (mix9 | mix8);
                    primaryStep = mix10 % 128;
                    if (mix10 % 2 == 0) {
                        throw null;
                    }
                    return "empty";
                }
            }
            String label;
            int mix3;
            if (value == null) {
                int mix4 = primaryStep;
                int mix5 = mix4 & 0x5b;
                int mix6 = mix5 + (mix4 ^ 0x5b | mix5);
                secondaryStep = mix6 % 128;
                int mix7 = mix6 % 2;
                label = "null";
                if (mix7 == 0) {
                    return label;
                }
                mix3 = 10;
            } else {
                int mix4 = secondaryStep;
                int mix5 = ((mix4 ^ 0x4b | mix4 & 0x4b) << 1) - (~mix4 & 0x4b | mix4 & ~0x4b);
                primaryStep = mix5 % 128;
                int mix6 = mix5 % 2;
                label = "custom";
                if (mix6 != 0) {
                    return "custom";
                }
                mix3 = 94;
            }
            int mix4 = mix3 / 0;
            return label;
        }
        // The compare block is left by break only when value and reference match, so this tail
        // produces the "default" result.
        int mix3 = primaryStep;
        int mix4 = (mix3 & ~0x39 | ~mix3 & 0x39) + ((mix3 & 0x39) << 1);
        secondaryStep = mix4 % 128;
        if (mix4 % 2 != 0) {
            throw null;
        }
        return "default";
    }

    /**
     * Reads key with getDouble, which throws when the key is absent, the value is JSON null, or
     * the value cannot be read as a number. Any such exception becomes a null result, so callers
     * can tell a missing field from a zero. A numeric string such as "1.5" is coerced to 1.5, and
     * the double is narrowed to float.
     */
    private static Object readFloat(Object[] args) {
        JSONObject json = (JSONObject) args[0];
        String key = (String) args[1];
        int mix = primaryStep;
        secondaryStep = ((mix & 0x73) + (mix | 0x73)) % 128;
        Float value;
        try {
            value = (float) json.getDouble(key);
        } catch (Exception e) {
            return null;
        }
        int mix1 = primaryStep;
        // (a & b) - ~(a | b) - 1 adds a and b, so secondaryStep becomes primaryStep + 0x57.
        int mix2 = (mix1 & 0x57) - ~(mix1 | 0x57) - 1;
        secondaryStep = mix2 % 128;
        if (mix2 % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Packs value and reference for a dispatched call with the key pair writeColorPair uses for
     * its middle step, and returns the String result.
     */
    private static String asAnalytics(Object value, Object reference) {
        Object[] args = {value, reference};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, -249338714, 249338715, seed, seed1, args);
    }

    /**
     * Packs json, key, spec and reference into a four-element array for dispatch. Whatever
     * dispatch returns is ignored.
     */
    public static void putSpecs(JSONObject json, String key, Defaults.ThemeSpec spec, Defaults.ThemeSpec reference) {
        Object[] args = {json, key, spec, reference};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        dispatch(MachineInitializer.dispatchKey(), seed2, -830692912, 830692925, seed, seed1, args);
    }

    /**
     * Returns dispatch's result for json and key cast to String, a cast that also accepts null.
     */
    public static String getStringValue(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 556635917, -556635897, seed, seed1, args);
    }

    // Routes a call to one of the helpers above by a value mixed from the integer arguments.
    public static Object dispatch(int padA, int padB, int keyA, int keyB, int padC, int padD, Object[] args) {
        // mix7, mix9, mix10 and mix11 come from bitwise mixes of keyA, keyB and padC. mix12 and
        // mix13 add in padD, padB and padA, and the switch value is a sum of products of all of
        // these. Every addition and multiplication wraps silently on int overflow, so a selector
        // exists for any inputs. Only results 1 through 29 pick a named case; any other value runs
        // the default formatter.
        try {
            int mix6 = ~keyA;
            int mix7 = ~(mix6 | keyB);
            int mix8 = ~keyB;
            int mix9 = ~(mix8 | keyA);
            int mix10 = ~(~padC | mix8) | mix9;
            int mix11 = ~(padC | mix6) | (mix9 | mix7);
            int mix12 = keyB + keyA + padD + -168536539 * padB + 1787681333 * padA;
            // Squaring mix12 wraps modulo 2 to the 32nd, and so does mix14 * mix14 in the switch
            // expression.
            int mix13 = mix12 * mix12;
            int mix14 = keyB * -925914073 + 175428941 + keyA * -925912777 + mix7 * -864 + mix10 * 432 + mix11 * 432
                    + padD * -925913209 + padB * 1252505731 + padA * 30625011 + mix13 * -2030960640;
            // match is used by the inline style-name case, where the starting value 0 maps to
            // VIBRANT.
            int match = 0;
            switch (-1349843359 * keyB + 1460535296 + -923239215 * keyA + -1716058528 * mix7 + mix10 * -1289454384
                    + -1289454384 * mix11 + 366215168 * padD + 1604583424 * padB + 216268800 * padA + 1778253824 * mix13
                    + mix14 * mix14 * 899809280) {
                case 1:
                    return describeValue(args);
                case 2:
                    return floatsToJsonArray(args);
                case 3:
                    return readFloat(args);
                case 4:
                    {
                        // Builds a ColoredSpec from the child object at key, or returns fallback,
                        // possibly null, when there is none. The style comes from styleFromName
                        // with the child's "style" text. Each color comes from getColorValue on
                        // the child. Each of the three defaults is the fallback's value, or,
                        // without a fallback, SHADED, Color.parseColor("#404040") which is
                        // 0xFF404040, and Color.parseColor("#FAFAFA") which is 0xFFFAFAFA.
                        JSONObject json = (JSONObject) args[0];
                        String key = (String) args[1];
                        Defaults.ThemeSpec.ColoredSpec fallback = (Defaults.ThemeSpec.ColoredSpec) args[2];
                        JSONObject child = json.optJSONObject(key);
                        if (child == null) {
                            return fallback;
                        }
                        return new Defaults.ThemeSpec.ColoredSpec(styleFromName(child.optString("style"),
                                fallback != null ? fallback.getStyle() : Defaults.Style.SHADED),
                                getColorValue(child, "foreground_color",
                                fallback != null ? fallback.getForegroundColor() : Color.parseColor("#404040")),
                                getColorValue(child, "background_color",
                                fallback != null ? fallback.getBackgroundColor() : Color.parseColor("#FAFAFA")));
                    }
                case 5:
                    return readBitmapOrNull(args);
                case 6:
                    return blurModeName(args);
                case 7:
                    return parseOrientation(args);
                case 8:
                    return orientationName(args);
                case 9:
                    return styleNameOf(args);
                case 10:
                    return parseThemeSpec(args);
                case 11:
                    return parseCertificates(args);
                case 12:
                    return buildSpecJson(args);
                case 13:
                    {
                        // Builds the spec JSON from spec and reference through buildSpecPairJson's
                        // key pair, then stores that object under key through putObject's key
                        // pair. It returns null, and the two further dispatchKey results are
                        // discarded.
                        Object[] putArgs = new Object[3];
                        putArgs[0] = (JSONObject) args[0];
                        putArgs[1] = (String) args[1];
                        Object[] buildArgs = {(Defaults.ThemeSpec) args[2], (Defaults.ThemeSpec) args[3]};
                        int mix16 = secondaryStep;
                        primaryStep = ((mix16 ^ 0x37) + ((mix16 & 0x37) << 1)) % 128;
                        int seed = MachineInitializer.dispatchKey();
                        int seed1 = MachineInitializer.dispatchKey();
                        int seed2 = MachineInitializer.dispatchKey();
                        putArgs[2] = (JSONObject) dispatch(MachineInitializer.dispatchKey(), seed2, -2038983951, 2038983963, seed, seed1, buildArgs);
                        int seed3 = MachineInitializer.dispatchKey();
                        int seed4 = MachineInitializer.dispatchKey();
                        int seed5 = MachineInitializer.dispatchKey();
                        dispatch(MachineInitializer.dispatchKey(), seed5, -1830959278, 1830959299, seed3, seed4, putArgs);
                        MachineInitializer.dispatchKey();
                        MachineInitializer.dispatchKey();
                        return null;
                    }
                case 14:
                    return parseBlurMode(args);
                case 15:
                    return writeColorPair(args);
                case 16:
                    return readColor(args);
                case 17:
                    {
                        Object[] parseArgs = new Object[2];
                        JSONObject json = (JSONObject) args[0];
                        String key = (String) args[1];
                        Object[] nameArgs = new Object[1];
                        // The fallback also serves as the only argument of the orientation-name
                        // call. That call's result is the default text for optString, so a missing
                        // key yields the fallback's name, which then goes with fallback to the
                        // call with orientationFromName's key pair.
                        Orientation fallback = (Orientation) (nameArgs[0] = (Orientation) args[2]);
                        int mix16 = secondaryStep;
                        int mix17 = mix16 & 0x3b;
                        int mix18 = mix16 ^ 0x3b | mix17;
                        primaryStep = ((mix17 ^ mix18) + ((mix18 & mix17) << 1)) % 128;
                        int seed = MachineInitializer.dispatchKey();
                        int seed1 = MachineInitializer.dispatchKey();
                        int seed2 = MachineInitializer.dispatchKey();
                        parseArgs[0] = json.optString(key,
                                (String) dispatch(MachineInitializer.dispatchKey(), seed2, 2056971721, -2056971713, seed, seed1, nameArgs));
                        parseArgs[1] = fallback;
                        int seed3 = MachineInitializer.dispatchKey();
                        int seed4 = MachineInitializer.dispatchKey();
                        int seed5 = MachineInitializer.dispatchKey();
                        Orientation result = (Orientation) dispatch(MachineInitializer.dispatchKey(),
                                seed5, 2073881575, -2073881568, seed3, seed4, parseArgs);
                        int mix19 = secondaryStep;
                        int mix20 = mix19 & 0x73;
                        int mix21 = mix19 ^ 0x73 | mix20;
                        primaryStep = ((mix20 & mix21) + (mix21 | mix20)) % 128;
                        return result;
                    }
                case 18:
                    return writeOrientation(args);
                case 19:
                    return readStringViaNullable(args);
                case 20:
                    return readPresentString(args);
                case 21:
                    return writeValue(args);
                case 22:
                    {
                        // Turns a style name into a Style. The hash picks a branch and equals
                        // confirms the text: "classic" sets match 1, "shaded" sets 2, and other
                        // text sets -1. Afterwards 0 gives VIBRANT, 1 CLASSIC, 2 SHADED and -1 the
                        // fallback. Matching is case-sensitive, and a null name throws
                        // NullPointerException at hashCode.
                        String name = (String) args[0];
                        Defaults.Style fallback = (Defaults.Style) args[1];
                        int mix16 = primaryStep;
                        secondaryStep = ((mix16 & 0x1f) + (mix16 | 0x1f)) % 128;
                        int hashCode = name.hashCode();
                        if (hashCode != -903579689) {
                            if (hashCode != 451310788) {
                                if (hashCode == 853620882 && name.equals("classic")) {
                                    // -2 - ~x is x - 1, so secondaryStep becomes primaryStep + 101
                                    // modulo 128, and the next lines add 0x77 to that for
                                    // primaryStep.
                                    int mix17 = (-2 - ~(primaryStep + 102)) % 128;
                                    secondaryStep = mix17;
                                    int mix18 = mix17 ^ 0x77;
                                    int mix19 = (mix17 & 0x77) << 1;
                                    primaryStep = ((mix18 ^ mix19) + ((mix19 & mix18) << 1)) % 128;
                                    match = 1;
                                } else {
                                    match = -1;
                                }
                            } else if (name.equals("vibrant")) {
                                int mix17 = primaryStep;
                                int mix18 = mix17 & 0x63;
                                int mix19 = ((mix17 ^ 0x63 | mix18) << 1) - ((mix17 | 0x63) & ~mix18);
                                int mix20 = mix19 % 128;
                                secondaryStep = mix20;
                                if (mix19 % 2 != 0) {
                                    match = 1;
                                }
                                int mix21 = mix20 & 0x47;
                                int mix22 = (mix20 ^ 0x47 | mix21) << 1;
                                int mix23 = -((mix20 | 0x47) & ~mix21);
                                primaryStep = ((mix22 ^ mix23) + ((mix23 & mix22) << 1)) % 128;
                            } else {
                                match = -1;
                            }
                        } else if (name.equals("shaded")) {
                            int mix17 = secondaryStep;
                            primaryStep = ((mix17 ^ 0x25) + ((mix17 & 0x25) << 1)) % 128;
                            match = 2;
                        } else {
                            match = -1;
                        }
                        if (match != 0) {
                            if (match != 1) {
                                if (match != 2) {
                                    int mix17 = primaryStep;
                                    secondaryStep = (((mix17 | 0x2e) << 1) - (mix17 ^ 0x2e) - 1) % 128;
                                    return fallback;
                                }
                                Defaults.Style result = Defaults.Style.SHADED;
                                int mix17 = secondaryStep;
                                primaryStep = ((mix17 ^ 0x38) + ((mix17 & 0x38) << 1) - 1) % 128;
                                return result;
                            }
                            Defaults.Style result = Defaults.Style.CLASSIC;
                            int mix17 = secondaryStep;
                            primaryStep = (((mix17 | 0x20) << 1) - (mix17 ^ 0x20) - 1) % 128;
                            return result;
                        }
                        Defaults.Style result = Defaults.Style.VIBRANT;
                        int mix17 = primaryStep;
                        int mix18 = mix17 & 0x43;
                        int mix19 = mix17 ^ 0x43 | mix18;
                        secondaryStep = (((mix18 | mix19) << 1) - (mix19 ^ mix18)) % 128;
                        return result;
                    }
                case 23:
                    {
                        // json.getString throws JSONException when key is absent. Base64.decode,
                        // whose flags 0 select the default alphabet, throws
                        // IllegalArgumentException on malformed input. Neither is caught here, so
                        // both reach dispatch's catch and are rethrown unchanged.
                        JSONObject json = (JSONObject) args[0];
                        String key = (String) args[1];
                        int mix16 = secondaryStep;
                        int mix17 = mix16 & 0x47;
                        int mix18 = -(-(mix16 ^ 0x47 | mix17));
                        primaryStep = (((mix17 | mix18) << 1) - (mix18 ^ mix17)) % 128;
                        byte[] bytes = Base64.decode(json.getString(key), 0);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        int mix19 = secondaryStep;
                        int mix20 = mix19 ^ 0x25;
                        int mix21 = (mix19 & 0x25) << 1;
                        primaryStep = ((mix20 ^ mix21) + ((mix21 & mix20) << 1)) % 128;
                        return bitmap;
                    }
                case 24:
                    return readDouble(args);
                case 25:
                    return readNullableString(args);
                case 26:
                    return intsToJsonArray(args);
                case 27:
                    return stringsToJsonArray(args);
                case 28:
                    return readResourceId(args);
                case 29:
                    return readInteger(args);
                default:
                    {
                        // Treats args[0] as an Integer color and formats it as "#" plus eight
                        // upper-case hex digits. A negative int prints as its unsigned bit
                        // pattern, so 0xFF404040, which is -12566464, gives "#FF404040". A
                        // non-Integer argument throws ClassCastException.
                        Object[] formatArgs = {(Integer) args[0]};
                        int mix16 = primaryStep;
                        int mix17 = (mix16 ^ 0x19 | mix16 & 0x19) << 1;
                        int mix18 = -(~mix16 & 0x19 | mix16 & ~0x19);
                        secondaryStep = (((mix17 | mix18) << 1) - (mix18 ^ mix17)) % 128;
                        String hex = String.format("#%08X", formatArgs);
                        MachineInitializer.dispatchKey();
                        MachineInitializer.dispatchKey();
                        return hex;
                    }
            }
        } catch (Throwable thrown) {
            // Any throwable from a case, checked or not, leaves dispatch as the same object, even
            // though dispatch declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Wraps the int[] as the single argument and casts dispatch's result to JSONArray.
     */
    public static JSONArray intArrayToJsonArray(int[] values) {
        Object[] args = {values};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (JSONArray) dispatch(MachineInitializer.dispatchKey(), seed2, -1371839189, 1371839215, seed, seed1, args);
    }

    /**
     * The raw List from dispatch is returned under the typed signature without an element check,
     * so a wrong element type would only surface as ClassCastException where an element is used.
     */
    public static List<Defaults.CertificatePin> parseCertificateList(Context context, JSONObject json, String key, List<Defaults.CertificatePin> fallback) {
        Object[] args = {context, json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (List) dispatch(MachineInitializer.dispatchKey(), seed2, -877710604, 877710615, seed, seed1, args);
    }

    /**
     * Uses the same key pair as the build step of the inline spec-writing case in dispatch.
     */
    private static JSONObject buildSpecPairJson(Defaults.ThemeSpec spec, Defaults.ThemeSpec reference) {
        Object[] args = {spec, reference};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (JSONObject) dispatch(MachineInitializer.dispatchKey(), seed2, -2038983951, 2038983963, seed, seed1, args);
    }

    /**
     * Uses the key pair the helpers in this class pass for plain puts, such as the "name" and
     * "style" fields in buildSpecJson and the final put in writeColorPair.
     */
    public static void putObject(JSONObject json, String key, Object value) {
        Object[] args = {json, key, value};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        dispatch(MachineInitializer.dispatchKey(), seed2, -1830959278, 1830959299, seed, seed1, args);
    }

    /**
     * Uses the same key pair as the inner call in readBitmapOrNull, with the same two-element
     * argument shape.
     */
    private static Bitmap decodeBitmap(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Bitmap) dispatch(MachineInitializer.dispatchKey(), seed2, 700861406, -700861383, seed, seed1, args);
    }

    /**
     * Uses the same key pair as buildSpecJson's style-name call for a ColoredSpec.
     */
    private static String styleName(Defaults.Style style) {
        Object[] args = {style};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 743922375, -743922366, seed, seed1, args);
    }

    /**
     * Wraps the float[] as the single argument and casts the result to JSONArray.
     */
    public static JSONArray floatArrayToJsonArray(float[] values) {
        Object[] args = {values};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (JSONArray) dispatch(MachineInitializer.dispatchKey(), seed2, 1015695465, -1015695463, seed, seed1, args);
    }

    /**
     * Unboxes the Integer result with intValue, so a null from dispatch would throw
     * NullPointerException here rather than reach the caller.
     */
    public static int getResourceId(Context context, JSONObject json, String key, String type) {
        Object[] args = {context, json, key, type};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return ((Integer) dispatch(MachineInitializer.dispatchKey(), seed2, -1294787630, 1294787658, seed, seed1, args)).intValue();
    }

    /**
     * The Float result may be null; callers must check it before unboxing.
     */
    public static Float getFloatField(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Float) dispatch(MachineInitializer.dispatchKey(), seed2, 684193232, -684193229, seed, seed1, args);
    }

    /**
     * The String[] counterpart of floatArrayToJsonArray and intArrayToJsonArray.
     */
    public static JSONArray stringArrayToJsonArray(String[] values) {
        Object[] args = {values};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (JSONArray) dispatch(MachineInitializer.dispatchKey(), seed2, 288690839, -288690812, seed, seed1, args);
    }

    /**
     * Both ints are autoboxed into the argument array. buildSpecJson passes this key pair for each
     * color field when both specs are colored.
     */
    public static void putColorPair(JSONObject json, String key, int color, int referenceColor) {
        Object[] args = {json, key, color, referenceColor};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        dispatch(MachineInitializer.dispatchKey(), seed2, -192486880, 192486895, seed, seed1, args);
    }

    /**
     * Uses the same key pair writeColorPair passes to turn each color int into text.
     */
    private static String formatHexColor(Integer color) {
        Object[] args = {color};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, -1253235444, 1253235444, seed, seed1, args);
    }

    /**
     * parseThemeSpec calls this with a natural spec's "style" text and the blur default it chose
     * as fallback.
     */
    private static Defaults.BlurMode effectName(String name, Defaults.BlurMode fallback) {
        Object[] args = {name, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Defaults.BlurMode) dispatch(MachineInitializer.dispatchKey(), seed2, -945108138, 945108152, seed, seed1, args);
    }

    /**
     * Uses the same key pair the inline orientation-reading case passes for its final parse.
     */
    private static Orientation orientationFromName(String name, Orientation fallback) {
        Object[] args = {name, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Orientation) dispatch(MachineInitializer.dispatchKey(), seed2, 2073881575, -2073881568, seed, seed1, args);
    }

    /**
     * Uses the same key pair buildSpecJson passes to name a StyleSpec's blur mode.
     */
    private static String effectToString(Defaults.BlurMode blurMode) {
        Object[] args = {blurMode};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 119530197, -119530191, seed, seed1, args);
    }

    /**
     * The inline colored-spec case calls this with the child's "style" text and the fallback's
     * style or SHADED.
     */
    private static Defaults.Style styleFromName(String name, Defaults.Style fallback) {
        Object[] args = {name, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Defaults.Style) dispatch(MachineInitializer.dispatchKey(), seed2, 814044358, -814044336, seed, seed1, args);
    }

    /**
     * Packs json, key and fallback and casts the result to Orientation, a cast that accepts null.
     */
    public static Orientation getOrientationField(JSONObject json, String key,
            Orientation fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Orientation) dispatch(MachineInitializer.dispatchKey(), seed2, -1976745324, 1976745341, seed, seed1, args);
    }

    /**
     * The Integer result is not unboxed here, so a null fallback can come back as null.
     */
    public static Integer getIntegerField(JSONObject json, String key, Integer fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Integer) dispatch(MachineInitializer.dispatchKey(), seed2, -828416157, 828416186, seed, seed1, args);
    }

    /**
     * Casts dispatch's result to ThemeSpec. A null fallback can therefore come back as null for a
     * missing key.
     */
    public static Defaults.ThemeSpec parseSpec(JSONObject json, String key, Defaults.ThemeSpec fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Defaults.ThemeSpec) dispatch(MachineInitializer.dispatchKey(), seed2, 869840257, -869840247, seed, seed1, args);
    }

    /**
     * Unboxes the Integer result with intValue. The inline colored-spec case calls this once per
     * color on the child object.
     */
    public static int getColorValue(JSONObject json, String key, int fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return ((Integer) dispatch(MachineInitializer.dispatchKey(), seed2, -1992208079, 1992208095, seed, seed1, args)).intValue();
    }

    /**
     * Its key pair differs from decodeBitmap's. The Bitmap cast accepts null.
     */
    public static Bitmap getBitmapField(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Bitmap) dispatch(MachineInitializer.dispatchKey(), seed2, -1226847102, 1226847107, seed, seed1, args);
    }

    /**
     * Uses the same key pair readStringViaNullable forwards to.
     */
    public static String getStringWithDefault(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 1558203687, -1558203662, seed, seed1, args);
    }

    /**
     * Packs the three arguments and ignores dispatch's result.
     */
    public static void putOrientationField(JSONObject json, String key, Orientation orientation) {
        Object[] args = {json, key, orientation};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        dispatch(MachineInitializer.dispatchKey(), seed2, 1857937245, -1857937227, seed, seed1, args);
    }

    /**
     * Uses the same key pair writeOrientation and the inline orientation-reading case pass to name
     * an orientation.
     */
    private static String orientationToString(Orientation orientation) {
        Object[] args = {orientation};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, 2056971721, -2056971713, seed, seed1, args);
    }

    /**
     * The Double result may be null when the fallback is null.
     */
    public static Double getDoubleValue(JSONObject json, String key, Double fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Double) dispatch(MachineInitializer.dispatchKey(), seed2, 449425657, -449425633, seed, seed1, args);
    }

    /**
     * Uses the same key pair parseThemeSpec passes for any non-natural theme.
     */
    private static Defaults.ThemeSpec.ColoredSpec getColoredSpecField(JSONObject json, String key, Defaults.ThemeSpec.ColoredSpec fallback) {
        Object[] args = {json, key, fallback};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (Defaults.ThemeSpec.ColoredSpec) dispatch(MachineInitializer.dispatchKey(), seed2, -296176845, 296176849, seed, seed1, args);
    }

    /**
     * Returns dispatch's result cast to String, which may be null.
     */
    public static String getStringField(JSONObject json, String key) {
        Object[] args = {json, key};
        int seed = MachineInitializer.dispatchKey();
        int seed1 = MachineInitializer.dispatchKey();
        int seed2 = MachineInitializer.dispatchKey();
        return (String) dispatch(MachineInitializer.dispatchKey(), seed2, -464538155, 464538174, seed, seed1, args);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so thrown is rethrown as itself. Declaring
        // RuntimeException as the return type lets callers write throw sneakyThrow(x), so the
        // compiler treats the call site as leaving the method.
        throw (T) thrown;
    }
}
