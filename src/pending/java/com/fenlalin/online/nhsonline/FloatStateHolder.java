/*
 * Maps boxed MutableState access onto float storage. setValue unboxes any Number through
 * updateFloat into applyFloat, and getValue boxes getFloatValue. A value that is not a Number
 * fails the cast.
 */
package com.fenlalin.online.nhsonline;

public interface FloatStateHolder extends FloatValue, MutableState {

    default void updateFloat(float newValue) {
        applyFloat(newValue);
    }

    @Override
    default void setValue(Object value) {
        updateFloat(((Number) value).floatValue());
    }

    @Override
    default Float getValue() {
        return getFloatValue();
    }

    @Override
    float getFloatValue();

    void applyFloat(float value);
}
