/*
 * Read access to optional settings, mostly boxed Integer, Float, Double, Boolean and String values
 * plus a string set and a double array. clear and setStringSet are the only void methods, and
 * isEnabled and the isFlag methods always yield a primitive boolean.
 */
package com.jallelor.sdk.core.state;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public interface SettingsStore {
    void clear();

    boolean isEnabled();

    /**
     * Boxed getters may return null, and unboxing a null Integer into an int throws
     * NullPointerException, so callers must check before converting.
     */
    @Nullable Integer getInteger1();

    @Nullable Set<String> getStringSet();

    @Nullable Integer getInteger2();

    @Nullable Float getFloat();

    @Nullable Integer getInteger3();

    @Nullable Integer getInteger4();

    @Nullable Integer getInteger5();

    @Nullable Integer getInteger6();

    @Nullable Integer getInteger7();

    @Nullable Integer getInteger8();

    @Nullable Integer getInteger9();

    @Nullable Boolean getBoolean1();

    @Nullable Boolean getBoolean2();

    @Nullable String getString1();

    @Nullable Boolean getBoolean3();

    @Nullable String getString2();

    @Nullable String getString3();

    @Nullable String getString4();

    @Nullable String getString5();

    @Nullable String getString6();

    @Nullable String getString7();

    @Nullable String getString8();

    @Nullable Double getDouble1();

    @Nullable Double getDouble2();

    /**
     * Unlike the boxed getters, these return primitive booleans, so there is no null case to
     * handle.
     */
    boolean isFlag1();

    boolean isFlag2();

    boolean isFlag3();

    @Nullable Integer getInteger10();

    @Nullable Integer getInteger11();

    /**
     * The array itself may be null, so check it before reading its length or elements.
     */
    @Nullable double[] getDoubleArray();

    @Nullable Double getDouble3();

    @Nullable Double getDouble4();

    @Nullable Double getDouble5();

    @Nullable Integer getInteger12();

    @Nullable Integer getInteger13();

    @Nullable Double getDouble6();

    @Nullable Double getDouble7();

    @Nullable Boolean getBoolean4();

    @Nullable Double getDouble8();

    @Nullable Double getDouble9();

    @Nullable Double getDouble10();

    @Nullable String getString9();

    @Nullable Double getDouble11();

    @Nullable String getString10();

    @Nullable Double getDouble12();

    @Nullable Integer getInteger14();

    @Nullable Double getDouble13();

    // The face-geometry thresholds DefaultConfigParser reads (they take precedence over the
    // config's mih, mnw, mah, mxw and mar).
    @Nullable Integer minInterocular();

    @Nullable Integer minNoseWidth();

    @Nullable Integer minMouthToEye();

    @Nullable Integer maxHeadAngle();

    @Nullable Float maxAngleRatio();

    /**
     * Accepts null as well as a set, matching getStringSet, which may also return null.
     */
    void setStringSet(@Nullable Set<String> set);
}
