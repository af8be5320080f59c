/*
 * Builds two lookup tables indexed by ordinal, one for LineDrawingFilter.Style and one for
 * FilterPipeline.Stage. Each table is sized to its enum's values() and filled once, entry by
 * entry, in the static initializer. A constant that does not exist raises NoSuchFieldError, which
 * is caught so its slot keeps 0 while later constants are still mapped. After each successful
 * entry, the two scratch ints are advanced or the uptime clock is read.
 */
package com.jallelor.sdk.core.filter;

import com.jallelor.sdk.core.defaults.LineDrawingFilter;
import com.jallelor.sdk.core.telemetry.UptimeClock;

// Ordinal lookup tables for switch statements over the line drawing styles and the filter stages.
final class EnumSwitchMaps {
    /**
     * Entries hold case numbers 1 to 3 in the order SHADED, VIBRANT, CLASSIC; 0 means no case,
     * which is why numbering starts at 1.
     */
    static final int[] $SwitchMap$com$jallelor$sdk$core$defaults$LineDrawingFilter$Style;
    // Scratch counters mixed after each successful mapping.
    private static int counter;
    private static int seed;
    /**
     * Cases 1 to 8 go to FLASHING_LITE, COMPOSED_LITE, SOBEL_LITE, COLOR_ADJUSTMENT_LITE, CROP,
     * BLUR_WITH_HOVAL, VIGNETTE and ROUND_CORNERS_MASK; any other Stage constant keeps 0.
     */
    static final int[] $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage;

    static {
        seed = 1;
        $SwitchMap$com$jallelor$sdk$core$defaults$LineDrawingFilter$Style = new int[LineDrawingFilter.Style.values().length];
        // On NoSuchFieldError, the break skips only the rest of this labeled block, leaving the
        // slot at 0 and both scratch ints unchanged.
        shaded: {
            try {
                $SwitchMap$com$jallelor$sdk$core$defaults$LineDrawingFilter$Style[LineDrawingFilter.Style.SHADED.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break shaded;
            }
            // The bit arithmetic reduces to counter = (seed + 0x2d) % 128; from seed 1 that gives
            // 1 + 45 = 46.
            int value = seed;
            int shared = value & 0x2d;
            int combined = -(-(value ^ 0x2d | shared));
            counter = ((shared & combined) + (combined | shared)) % 128;
        }
        vibrant: {
            try {
                $SwitchMap$com$jallelor$sdk$core$defaults$LineDrawingFilter$Style[LineDrawingFilter.Style.VIBRANT.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break vibrant;
            }
            // Reduces to seed = (counter + 0x75) % 128: 46 + 117 = 163, which wraps to 35.
            int value = counter;
            int exclusive = value & ~0x75 | ~value & 0x75;
            int carry = -(-((value & 0x75) << 1));
            seed = (((exclusive | carry) << 1) - (carry ^ exclusive)) % 128;
        }
        classic: {
            try {
                $SwitchMap$com$jallelor$sdk$core$defaults$LineDrawingFilter$Style[LineDrawingFilter.Style.CLASSIC.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break classic;
            }
            int value = counter;
            int shared = value & 0x61;
            // Reduces to seed = (counter + 0x61) % 128, so a counter of 46 gives 143 % 128 = 15.
            seed = (((value | 0x61) & ~shared) - ~(shared << 1) - 1) % 128;
        }
        $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage = new int[FilterPipeline.Stage.values().length];
        flashingLite: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.FLASHING_LITE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break flashingLite;
            }
            // Both uptime readings are discarded, and this block changes neither scratch int.
            UptimeClock.getUptimeMillis();
            UptimeClock.getUptimeMillis();
        }
        composedLite: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.COMPOSED_LITE.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break composedLite;
            }
            int value = seed;
            int shared = value & 0x71;
            int combined = -(-(value ^ 0x71 | shared));
            // Reduces to counter = (seed + 0x71) % 128; with seed 15, 15 + 113 = 128 wraps to 0.
            counter = ((shared ^ combined) + ((combined & shared) << 1)) % 128;
        }
        sobelLite: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.SOBEL_LITE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break sobelLite;
            }
            UptimeClock.getUptimeMillis();
            UptimeClock.getUptimeMillis();
        }
        colorAdjustmentLite: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.COLOR_ADJUSTMENT_LITE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                break colorAdjustmentLite;
            }
            int value = counter;
            int shared = value & 0x43;
            // Reduces to seed = (counter + 0x43) % 128, which gives 67 from a counter of 0.
            seed = (((value ^ 0x43 | shared) << 1) - ~-((value | 0x43) & ~shared) - 1) % 128;
        }
        crop: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.CROP.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                break crop;
            }
            int value = seed;
            int shared = value & 3;
            int exclusive = (3 | value) & ~shared;
            int carry = -(-(shared << 1));
            counter = ((exclusive & carry) + (exclusive | carry)) % 128;
        }
        blurWithHoval: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.BLUR_WITH_HOVAL.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
                break blurWithHoval;
            }
            int value = seed;
            // Reduces to counter = (seed + 0x3d) % 128; 67 + 61 = 128 wraps to 0.
            counter = ((value & ~0x3d | ~value & 0x3d) - ~((value & 0x3d) << 1) - 1) % 128;
        }
        vignette: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.VIGNETTE.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
                break vignette;
            }
            int value = seed;
            counter = (((value | 9) << 1) - (value ^ 9)) % 128;
        }
        roundCornersMask: {
            try {
                $SwitchMap$com$jallelor$sdk$core$filter$FilterPipeline$Stage[FilterPipeline.Stage.ROUND_CORNERS_MASK.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
                break roundCornersMask;
            }
            // With every constant present, seed is 67 here, so value and counter are both 94 and
            // the even value skips the throw; an odd value would throw NullPointerException out of
            // the static initializer.
            int value = seed + 27;
            counter = value % 128;
            if (value % 2 != 0) {
                throw null;
            }
        }
    }
}
