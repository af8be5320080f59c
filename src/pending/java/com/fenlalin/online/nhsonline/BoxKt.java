/*
 * Builds box-style layout pieces. The Box composable emits one childless layout node that
 * emptyBoxMeasurePolicy measures. Two caches hold a BoxMeasurePolicy for each of the nine standard
 * alignments. Helpers read a child's BoxChildData to decide matched-parent sizing and where the
 * child goes. getAlignmentModifier picks a policy from the caches. placeInBox positions a measured
 * Placeable inside a container and uses the child's own alignment when it has one. The static
 * block fills the caches and the default policies once, when the class loads.
 */
package com.fenlalin.online.nhsonline;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public abstract class BoxKt {

    /**
     * Nine cached policies built with the boolean true; the next field holds nine built with
     * false. getAlignmentModifier chooses between the two caches by its flag.
     */
    public static final PolicyMap alignmentLinesTrue;
    public static final PolicyMap alignmentLinesFalse;
    public static final MeasurePolicy defaultBoxMeasurePolicy;

    public static final MeasurePolicy emptyBoxMeasurePolicy;

    static {
        alignmentLinesTrue = createAlignmentLines(true);
        alignmentLinesFalse = createAlignmentLines(false);
        defaultBoxMeasurePolicy = new BoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
        emptyBoxMeasurePolicy = EmptyMeasurePolicy.INSTANCE;
    }

    public static final void Box(Modifier modifier, Composer composer, int changed) {
        Modifier modifier2;
        int dirty;
        Composer innerComposer = composer.startRestartGroup(-211209833);
        // When bits 1 and 2 of changed (mask 6) are both clear, the caller has not said whether
        // the modifier changed, so the composer is asked. dirty then gains 4 if the modifier
        // changed and 2 if it did not.
        if ((changed & 6) == 0) {
            modifier2 = modifier;
            dirty = changed | (innerComposer.changed(modifier2) ? 4 : 2);
        } else {
            modifier2 = modifier;
            dirty = changed;
        }
        // The node work is skipped only when the low two bits of dirty equal 2, meaning the
        // modifier is known to be unchanged and bit 0 is clear. Example: changed 0 with an
        // unchanged modifier gives dirty 2, so the work is skipped. A changed modifier gives dirty
        // 4; 4 & 3 is 0, so the node is emitted.
        if (innerComposer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-211209833, dirty, -1, "androidx.compose.foundation.layout.Box (Box.kt:232)");
            }
            // The box takes no content, so it uses the policy that sizes to the minimum
            // constraints and places nothing.
            MeasurePolicy measurePolicy = emptyBoxMeasurePolicy;
            int hash = Long.hashCode(ComposablesKt.currentCompositeKeyHash(innerComposer, 0));
            Modifier mergedModifier = ComposedModifierKt.materializeModifier(innerComposer, modifier2);
            LocalMap localMap = innerComposer.getCurrentLocalMap();
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 factory = nodeCompanion.getConstructor();
            // A missing applier is reported through invalidApplier before any node work starts.
            if (innerComposer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // A new node is created only while the composer is inserting; otherwise the node
            // already at this position is reused. In both cases the updates below must come
            // between startReusableNode and endNode.
            innerComposer.startReusableNode();
            if (innerComposer.getInserting()) {
                innerComposer.createNode(factory);
            } else {
                innerComposer.useNode();
            }
            // The measure policy, local map, attach callback, modifier and key hash are applied to
            // the node through Updater, in this order.
            Composer nodeComposer = Updater.wrap(innerComposer);
            Updater.set(nodeComposer, measurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.set(nodeComposer, localMap, nodeCompanion.getSetLocalMap());
            Updater.init(nodeComposer, nodeCompanion.getApplyOnAttach());
            Updater.set(nodeComposer, mergedModifier, nodeCompanion.getSetModifier());
            Updater.setKeyHash(nodeComposer, hash, nodeCompanion.getSetKeyHash());
            innerComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            innerComposer.skipToGroupEnd();
        }
        // A non-null scope means this group can be recomposed on its own. The lambda re-enters Box
        // with the same modifier and the same original flags.
        ScopeUpdateScope scope = innerComposer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((nextComposer, flags) -> BoxKt.Box$lambda$5(modifier2, changed, nextComposer, (int) flags));
        }
    }

    /**
     * Entry point for recomposition. It sets bit 0 of the original changed flags, passes them
     * through ComposeChanged.updateChangedFlags, and calls Box again; it always returns Unit.
     */
    public static final Unit Box$lambda$5(Modifier modifier, int changed, Composer composer, int flags) {
        Box(modifier, composer, ComposeChanged.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Returns the same result as hasMatchParentSize for the same measurable.
     */
    public static final boolean isMatchParentSizeOf(MeasureProvider measurable) {
        return hasMatchParentSize(measurable);
    }

    /**
     * Passes every argument unchanged to placeInBox.
     */
    public static final void placeAligned(
            Placeable.Scope $this$placeAligned,
            Placeable placeable,
            MeasureProvider measurable,
            MeasureContext layoutDirection,
            int containerWidth,
            int containerHeight,
            Alignment alignment) {
        placeInBox($this$placeAligned, placeable, measurable, layoutDirection, containerWidth, containerHeight, alignment);
    }

    /**
     * Builds one BoxMeasurePolicy for each standard alignment, all with the same boolean, keyed by
     * the alignment object. The initial capacity of 9 matches the nine entries.
     */
    public static final PolicyMap createAlignmentLines(boolean propagateMinConstraints) {
        PolicyMap policies = new PolicyMap(9);
        policies.put(Alignment.Companion.getTopStart(), new BoxMeasurePolicy(Alignment.Companion.getTopStart(), propagateMinConstraints));
        policies.put(Alignment.Companion.getTopCenter(), new BoxMeasurePolicy(Alignment.Companion.getTopCenter(), propagateMinConstraints));
        policies.put(Alignment.Companion.getTopEnd(), new BoxMeasurePolicy(Alignment.Companion.getTopEnd(), propagateMinConstraints));
        policies.put(Alignment.Companion.getCenterStart(), new BoxMeasurePolicy(Alignment.Companion.getCenterStart(), propagateMinConstraints));
        policies.put(Alignment.Companion.getCenter(), new BoxMeasurePolicy(Alignment.Companion.getCenter(), propagateMinConstraints));
        policies.put(Alignment.Companion.getCenterEnd(), new BoxMeasurePolicy(Alignment.Companion.getCenterEnd(), propagateMinConstraints));
        policies.put(Alignment.Companion.getBottomStart(), new BoxMeasurePolicy(Alignment.Companion.getBottomStart(), propagateMinConstraints));
        policies.put(Alignment.Companion.getBottomCenter(), new BoxMeasurePolicy(Alignment.Companion.getBottomCenter(), propagateMinConstraints));
        policies.put(Alignment.Companion.getBottomEnd(), new BoxMeasurePolicy(Alignment.Companion.getBottomEnd(), propagateMinConstraints));
        return policies;
    }

    /**
     * Returns the child's parent data only when it is a BoxChildData. Null parent data and parent
     * data of any other type both give null.
     */
    public static final BoxChildData getBoxChildData(MeasureProvider measurable) {
        Object parentData = measurable.getParentData();
        if (parentData instanceof BoxChildData) {
            return (BoxChildData) parentData;
        }
        return null;
    }

    /**
     * A child without BoxChildData never matches the parent's size.
     */
    public static final boolean hasMatchParentSize(MeasureProvider $this$hasMatchParentSize) {
        BoxChildData boxChildDataNode = getBoxChildData($this$hasMatchParentSize);
        return boxChildDataNode != null && boxChildDataNode.getMatchParentSize();
    }

    /**
     * Looks in the cache built with the same boolean, so a cached policy and a newly built one
     * agree on that argument. An alignment outside the nine standard ones is not in either cache,
     * so each call builds a new policy for it and does not store it.
     */
    public static final MeasurePolicy getAlignmentModifier(Alignment alignment, boolean matchParentSize) {
        MeasurePolicy it = (MeasurePolicy) (matchParentSize ? alignmentLinesTrue : alignmentLinesFalse).get(alignment);
        return it == null ? new BoxMeasurePolicy(alignment, matchParentSize) : it;
    }

    public static final void placeInBox(
            Placeable.Scope $this$placeInBox,
            Placeable placeable,
            MeasureProvider measurable,
            MeasureContext layoutDirection,
            int containerWidth,
            int containerHeight,
            Alignment alignment) {
        BoxChildData boxChildDataNode = getBoxChildData(measurable);
        Alignment localAlignment;
        // The child's own alignment from BoxChildData takes priority. The container's alignment is
        // used when the child has no BoxChildData or its alignment is null.
        if (boxChildDataNode == null || (localAlignment = boxChildDataNode.getAlignment()) == null) {
            localAlignment = alignment;
        }
        // Each size is packed into one long, with width in the high 32 bits and height in the low
        // 32. Masking with 0xFFFFFFFFL stops a negative height from filling the width bits.
        // Example: a 100 by 50 placeable packs to (100L << 32) | 50.
        Placeable.Scope.placeAtOffset($this$placeInBox, placeable,
                localAlignment.align(IntSizes.fromPacked((long) placeable.getWidth() << 32 | placeable.getHeight() & 0xFFFFFFFFL), IntSizes.fromPacked(containerHeight & 0xFFFFFFFFL | (long) containerWidth << 32), layoutDirection),
                0.0f, 2, null);
    }


    /**
     * Sizes itself to the smallest width and height the constraints allow and places nothing. The
     * list of measurables is ignored, so any children are neither measured nor placed.
     */
    public static final class EmptyMeasurePolicy implements MeasurePolicy {

        public static final EmptyMeasurePolicy INSTANCE = new EmptyMeasurePolicy();

        @Override
        public final MeasureResult measure(MeasureScope measureScope, List list, long constraints) {
            return MeasureScope.layoutDefault(measureScope, Constraints.getMinWidth(constraints), Constraints.getMinHeight(constraints), null, (Function1<Placeable.Scope, Unit>) scope -> {
                return emptyPlacement(scope);
            }, 4, null);
        }

        private static final Unit emptyPlacement(Placeable.Scope scope) {
            return Unit.INSTANCE;
        }
    }

}
