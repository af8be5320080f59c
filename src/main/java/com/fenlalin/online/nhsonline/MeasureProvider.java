/*
 * Adds one measure call to IntrinsicMeasurable; it takes packed constraints and returns a
 * Placeable.
 */
package com.fenlalin.online.nhsonline;

import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.Placeable;

public interface MeasureProvider extends IntrinsicMeasurable {
    Placeable measure(long constraints);
}
