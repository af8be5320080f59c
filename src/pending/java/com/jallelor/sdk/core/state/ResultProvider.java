/*
 * Returns a Transition that may be null.
 */
package com.jallelor.sdk.core.state;

import org.jetbrains.annotations.Nullable;

public interface ResultProvider {
    @Nullable
    Transition getResult();

}
