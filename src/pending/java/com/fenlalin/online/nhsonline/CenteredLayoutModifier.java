/*
 * A layout modifier node that measures its child with the incoming constraints. When the node is
 * attached and the enforcement local reads true, the node's own size grows to at least the minimum
 * size from TouchTargetDefaults, in pixels. The child is centered inside the result.
 */
package com.fenlalin.online.nhsonline;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CenteredLayoutModifier extends Modifier.Node implements LocalConsumer, LayoutModifierNode {

    public static final int $stable =
            Modifier.Node.$stable;

    public static final Unit placeCentered(
            int width,
            Placeable placeable,
            int height,
            Placeable.Scope scope) {
        Placeable.Scope.placeDefault(scope, placeable, Rounding.roundToInt((width - placeable.getWidth()) / 2.0f), Rounding.roundToInt((height - placeable.getHeight()) / 2.0f), 0.0f, 4, null);
        return Unit.INSTANCE;
    }

    @Override
    public MeasureResult measure(
            MeasureScope measureScope,
            MeasureProvider measurable,
            long constraints) {
        boolean enforce = false;
        // The local is read only on an attached node, so a detached node applies no minimum.
        if (isAttached() && ((Boolean) LocalReads.currentValueOf(this, TouchTargetDefaults.getEnforcementLocal())).booleanValue()) {
            enforce = true;
        }
        long minSize = TouchTargetDefaults.getMinimumSize();
        Placeable placeable = measurable.measure(constraints);
        // Each side is the larger of the child's size and the minimum. Example: a 30 by 20 px
        // child with a 48 by 48 px minimum gives 48 by 48, and placeCentered places the child at
        // (9, 14).
        int max = enforce ? Math.max(placeable.getWidth(), measureScope.roundToPx(DpSizes.getWidth(minSize))) : placeable.getWidth();
        int max2 = enforce ? Math.max(placeable.getHeight(), measureScope.roundToPx(DpSizes.getHeight(minSize))) : placeable.getHeight();
        return MeasureScope.layoutDefault(measureScope, max, max2, null, (Function1<Placeable.Scope, Unit>) scope -> {
            return placeCentered(max, placeable, max2, scope);
        }, 4, null);
    }
}
