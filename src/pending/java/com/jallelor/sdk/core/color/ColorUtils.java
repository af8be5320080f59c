/*
 * Converts colours and fits a source size into a container, with every public call going through
 * one shared dispatcher. mixColor, fitSize and toNormalizedRgb each pack their arguments into an
 * Object array and pass it to dispatch, together with a fixed key/lock pair and four seeds from
 * SessionCollector.nextSeed. dispatch reduces these numbers to a selector and either converts the
 * colour to normalized RGB floats inline, or calls mixColorInternal or fitSizeInternal. Every path
 * also rewrites the two static counters, which all callers share.
 */
package com.jallelor.sdk.core.color;

import android.graphics.Color;
import android.util.Size;

import com.jallelor.sdk.core.camera.Orientation;
import com.jallelor.sdk.core.defaults.SessionCollector;
import com.jallelor.sdk.core.geometry.ScaledSize;

public final class ColorUtils {
    /**
     * Shared by every dispatched call; each path replaces these with a sum taken modulo 128, and
     * the parity of such sums decides some branches.
     */
    private static int primaryCounter = 1;
    private static int secondaryCounter;

    public static int mixColor(int color) {
        Object[] args = {color};
        int beta = SessionCollector.nextSeed();
        int gamma = SessionCollector.nextSeed();
        // The Integer cast matches mixColorInternal, the only implementation that returns a boxed
        // int.
        return ((Integer) dispatch(SessionCollector.nextSeed(), beta, args, gamma, -498757562, SessionCollector.nextSeed(),
                498757562)).intValue();
    }

    public static ScaledSize fitSize(Size sourceSize, int containerWidth, int containerHeight, Orientation orientation) {
        Object[] args = {sourceSize, containerWidth, containerHeight, orientation};
        int beta = SessionCollector.nextSeed();
        int gamma = SessionCollector.nextSeed();
        // The ScaledSize cast matches fitSizeInternal, the only implementation that builds a
        // ScaledSize.
        return (ScaledSize) dispatch(SessionCollector.nextSeed(), beta, args, gamma, 1291341754, SessionCollector.nextSeed(),
                -1291341752);
    }

    // Picks the implementation from the arithmetic on the key and lock arguments.
    public static Object dispatch(int alpha, int beta, Object[] args, int gamma, int key, int delta, int lock) {
        // low, mid and high are bitwise mixes of key, lock and beta; each enters both hash and
        // selector with opposite-signed weights.
        int notLock = ~lock;
        int notKey = ~key;
        int low = ~(notKey | beta) | notLock;
        int mid = ~(notLock | ~beta | key) | ~(notKey | notLock | beta);
        int high = ~(beta | key) | ~(lock | key);
        // sum folds every numeric argument together; its square and the square of hash feed the
        // selector, with int overflow wrapping silently.
        int sum = lock + key + gamma + -1520811122 * alpha + 1880343047 * delta;
        int sumSquared = sum * sum;
        int hash = lock * -660833811 - 1995073173 + key * -660833531 + low * -140 + mid * 140 + high * 140 + gamma * -660833671
                + alpha * 644061726 + delta * -2012083377 + sumSquared * -1027145728;
        int selector = -88056299 * lock - 1254686720 + 875799021 * key + -481927660 * low + mid * 481927660 + 481927660 * high
                + 393871360 * gamma + -206831616 * alpha + 408289280 * delta + -683737088 * sumSquared + hash * hash * 814809088;
        // A selector of 1 converts the colour inline, 2 goes to fitSizeInternal, and any other
        // value goes to mixColorInternal.
        if (selector != 1) {
            if (selector != 2) {
                return mixColorInternal(args);
            }
            return fitSizeInternal(args);
        }
        // In this path args[0] must be a Number that holds a packed colour.
        int color = ((Number) args[0]).intValue();
        primaryCounter = (secondaryCounter + 111) % 128;
        // Each channel is divided by 255 and alpha is dropped; for 0xFF8000 the result is {1.0,
        // about 0.502, 0.0}.
        float[] rgb = {Color.red(color) / 255.0F, Color.green(color) / 255.0F, Color.blue(color) / 255.0F};
        secondaryCounter = (primaryCounter + 7) % 128;
        return rgb;
    }

    /**
     * Shifts red and green by 153 modulo 255, derives blue through a longer mixed expression, and
     * packs the three channels with Color.rgb, which sets alpha to 255.
     */
    private static Object mixColorInternal(Object[] args) {
        int color = ((Number) args[0]).intValue();
        int counter = primaryCounter;
        int counterAnd = counter & 0x65;
        int counterXor = (counter | 0x65) & ~counterAnd;
        int counterCarry = counterAnd << 1;
        // The xor plus shifted-and sum equals primaryCounter + 0x65, so this stores
        // (primaryCounter + 101) % 128.
        secondaryCounter = ((counterXor ^ counterCarry) + ((counterXor & counterCarry) << 1)) % 128;
        // Example: red 200 gives (200 + 153) % 255 = 98; red 102 wraps to 0.
        int red = (Color.red(color) + 153) % 255;
        int green = Color.green(color);
        int greenXor = green ^ 0x99;
        int greenCarry = -(-((green & 0x99) << 1));
        // Equals (green + 0x99) % 255, the same shift as red; green 10 gives 163.
        int greenOut = (((greenXor | greenCarry) << 1) - (greenCarry ^ greenXor)) % 255;
        int blue = Color.blue(color);
        int blueScaled = -(-(blue * 85));
        int blueScaledAnd = 0x32cd & blueScaled;
        int blueScaledOr = blueScaled ^ 0x32cd | blueScaledAnd;
        // A sum of and and or equals a plain sum, so blueBase is blue * 85 + 0x32cd.
        int blueBase = (blueScaledAnd & blueScaledOr) + (blueScaledOr | blueScaledAnd);
        int notBlue = ~blue;
        int blueMask = ~(~notBlue & ~0x99 | notBlue & 0x99 | ~0x99 & notBlue);
        int notColor = ~color;
        int colorMask = ~0x99 & notColor | 0xffffff66 ^ notColor;
        int colorMaskInverse = (colorMask | ~colorMask) & ~colorMask;
        int maskAnd = blueMask & colorMaskInverse;
        int maskXor = (blueMask | colorMaskInverse) & ~maskAnd;
        int maskOr = maskXor & maskAnd | maskXor ^ maskAnd;
        int crossXor = ~notColor & notBlue | ~notBlue & notColor;
        int crossAnd = notBlue & notColor;
        int crossNor = ~(crossAnd & crossXor | crossXor ^ crossAnd);
        int combined = crossNor & maskOr | maskOr ^ crossNor;
        int blueAnd = blue & 0x99;
        int blueOr = ~blueAnd & (blue | 0x99) | blueAnd;
        int blueColorOr = blueOr & color | blueOr ^ color;
        int blueColorInverse = (blueColorOr | ~blueColorOr) & ~blueColorOr;
        int combinedXor = ~blueColorInverse & combined | ~combined & blueColorInverse;
        int combinedAnd = combined & blueColorInverse;
        int firstTerm = -~((combinedAnd & combinedXor | combinedXor ^ combinedAnd) * -84);
        int notBlueOnly = ~blue & (~blue | blue);
        int invertedColor = ~color;
        int blueColorNor = ~(color & notBlueOnly | notBlueOnly ^ color);
        int norXor = ~blueColorNor & 0x99 | blueColorNor & ~0x99;
        int norAnd = blueColorNor & 0x99;
        int norOr = norAnd & norXor | norXor ^ norAnd;
        int invertedAnd = invertedColor & blue;
        int invertedXor = ~invertedAnd & (invertedColor | blue);
        int invertedNor = ~(invertedAnd & invertedXor | invertedXor ^ invertedAnd);
        int pairXor = norOr ^ invertedNor;
        int pairAnd = norOr & invertedNor;
        int blueAccumulated = (blueBase & firstTerm) + (firstTerm | blueBase) - 1
                - ~((pairAnd & pairXor | pairXor ^ pairAnd) * -84) - 1;
        int lastAnd = invertedColor & blue;
        int blueXor = blue ^ 0x99;
        int blueXorOr = blueXor & blueAnd | blueXor ^ blueAnd;
        int lastTerm = (~(lastAnd | ~lastAnd & (invertedColor | blue)) | (blueXorOr | ~blueXorOr) & ~blueXorOr) * 84;
        // Blue is lastTerm plus blueAccumulated, written as xor plus shifted and, taken modulo
        // 255.
        int rgb = Color.rgb(red, greenOut,
                ((~lastTerm & blueAccumulated | ~blueAccumulated & lastTerm) + ((lastTerm & blueAccumulated) << 1)) % 255);
        int next = secondaryCounter;
        int nextXor = next ^ 0x1f;
        // Reduces to secondaryCounter + 0x1f; the parity of this value picks the branch below.
        int nextCounter = ((next & 0x1f | nextXor) << 1) - ~-nextXor - 1;
        primaryCounter = nextCounter % 128;
        if (nextCounter % 2 == 0) {
            int trap = 84 / 0;
            return rgb;
        }
        return rgb;
    }

    /**
     * Fits the source size into the container while keeping its aspect ratio. It fills the full
     * container width or the full container height, and returns the fitted size together with
     * offsets that position it inside the container.
     */
    private static Object fitSizeInternal(Object[] args) {
        Size size = (Size) args[0];
        int containerWidth = ((Number) args[1]).intValue();
        int containerHeight = ((Number) args[2]).intValue();
        Orientation orientation = (Orientation) args[3];
        int counter = primaryCounter;
        // Equals primaryCounter + 0x43; its parity picks which orientation check runs first.
        int nextCounter = (counter & 0x43) + (counter | 0x43);
        secondaryCounter = nextCounter % 128;
        int height;
        int width;
        // Sets width and height from the source, and swaps them when the orientation reports
        // landscape.
        resolve: {
            if (nextCounter % 2 != 0) {
                boolean landscape = orientation.isLandscape();
                int trap = 34 / 0;
                if (!landscape) {
                    height = size.getHeight();
                    width = size.getWidth();
                    secondaryCounter = (primaryCounter + 51) % 128;
                    break resolve;
                }
            } else if (!orientation.isLandscape()) {
                height = size.getHeight();
                width = size.getWidth();
                secondaryCounter = (primaryCounter + 51) % 128;
                break resolve;
            }
            // Landscape: the source dimensions are swapped.
            int current = primaryCounter;
            int currentAnd = current & 0x1f;
            int currentOr = current ^ 0x1f | currentAnd;
            // The same and-plus-or identity gives primaryCounter + 0x1f, which the line after the
            // swap replaces.
            secondaryCounter = ((currentAnd & currentOr) + (currentOr | currentAnd)) % 128;
            height = size.getWidth();
            width = size.getHeight();
            secondaryCounter = (primaryCounter + 55) % 128;
        }
        // Only magnitudes are used, so a negative container size behaves like its positive value.
        int absWidth = Math.abs(containerWidth);
        int absHeight = Math.abs(containerHeight);
        // The int height is widened to double, so a zero height yields Infinity or NaN here, not
        // an ArithmeticException.
        double aspect = (double) width / height;
        double absWidthValue = absWidth;
        // Example: a 1920x1080 source in a 1000x800 container gives aspect ≈ 1.778 and
        // scaledExtent 1777.
        int scaledExtent = (int) (absWidthValue * aspect);
        int fittedHeight;
        int fittedWidth;
        // With the example, 800 is not above 1777, so the else branch gives fittedWidth (int)(800
        // / 1.778) = 450 and fittedHeight 800.
        if (absHeight > scaledExtent) {
            int current = primaryCounter;
            // Equals primaryCounter + 11; its parity chooses between the two fittedHeight
            // expressions.
            int next = (current ^ 0xb) + ((current & 0xb) << 1);
            secondaryCounter = next % 128;
            fittedHeight = next % 2 != 0 ? (int) (absWidthValue - aspect) : scaledExtent;
            fittedWidth = absWidth;
        } else {
            fittedWidth = (int) (absHeight / aspect);
            int current = primaryCounter;
            int currentAnd = current & 0x75;
            int currentOr = -(-(current ^ 0x75 | currentAnd));
            // The and-plus-or sum equals primaryCounter + 0x75, stored modulo 128.
            secondaryCounter = ((currentAnd & currentOr) + (currentOr | currentAnd)) % 128;
            fittedHeight = absHeight;
        }
        int widthComplement = -~-fittedWidth;
        // widthComplement is 1 - fittedWidth, so offsetX is (absWidth - fittedWidth) / 2; the
        // example gives (1000 - 450) / 2 = 275.
        int offsetX = ((absWidth ^ widthComplement) + ((absWidth & widthComplement) << 1) - 1) / 2;
        int negHeight = -fittedHeight;
        int heightTerm = negHeight * 491;
        int containerTerm = -(-(absHeight * -489));
        // A minus not-or minus one equals a plus, so partialSum is -491 * fittedHeight - 489 *
        // absHeight.
        int partialSum = (heightTerm & containerTerm) - ~(heightTerm | containerTerm) - 1;
        int notNegHeight = ~negHeight;
        int negHeightMask = (~negHeight | negHeight) & notNegHeight;
        int notAbsHeight = ~absHeight;
        int absHeightMask = (~absHeight | absHeight) & notAbsHeight;
        int maskAnd = negHeightMask & absHeightMask;
        int maskXor = (negHeightMask | absHeightMask) & ~maskAnd;
        int maskOr = maskXor & maskAnd | maskXor ^ maskAnd;
        int notWidth = ~containerWidth;
        int widthAnd = maskOr & notWidth;
        int widthXor = (maskOr | notWidth) & ~widthAnd;
        int widthTerm = (widthXor & widthAnd | widthXor ^ widthAnd) * -490;
        int sumWithWidth = ((partialSum | widthTerm) << 1) - ~-(widthTerm ^ partialSum) - 1;
        int crossAnd = notAbsHeight & negHeight;
        int crossXor = (negHeight | notAbsHeight) & ~crossAnd;
        int crossNor = ~(crossXor & crossAnd | crossXor ^ crossAnd);
        int invertedHeight = ~absHeight;
        int heightWidthXor = ~containerWidth & invertedHeight | ~invertedHeight & containerWidth;
        int heightWidthAnd = containerWidth & invertedHeight;
        int heightWidthNor = ~(heightWidthAnd & heightWidthXor | heightWidthXor ^ heightWidthAnd);
        int pairAnd = crossNor & heightWidthNor;
        int pairXor = (crossNor | heightWidthNor) & ~pairAnd;
        int pairTerm = -(-((pairXor & pairAnd | pairXor ^ pairAnd) * 490));
        int sumAnd = sumWithWidth & pairTerm;
        int sumCarry = (sumWithWidth ^ pairTerm | sumAnd) << 1;
        int sumRest = -((pairTerm | sumWithWidth) & ~sumAnd);
        int total = (sumCarry & sumRest) + (sumRest | sumCarry);
        int correction = notNegHeight * 490;
        // offsetY combines fittedHeight, absHeight and containerWidth bits through the weighted
        // terms above, and halves the total like offsetX.
        int offsetY = ((total & correction) + (total | correction)) / 2;
        ScaledSize result = new ScaledSize(fittedWidth, fittedHeight, offsetX, offsetY);
        primaryCounter = (secondaryCounter + 71) % 128;
        return result;
    }

    /**
     * The float[] cast matches only the inline branch of dispatch, the one reached with selector
     * 1.
     */
    public static float[] toNormalizedRgb(int color) {
        Object[] args = {color};
        int beta = SessionCollector.nextSeed();
        int gamma = SessionCollector.nextSeed();
        return (float[]) dispatch(SessionCollector.nextSeed(), beta, args, gamma, -1243843188, SessionCollector.nextSeed(),
                1243843189);
    }
}
