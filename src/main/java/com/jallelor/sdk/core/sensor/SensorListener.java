/*
 * Keeps the latest reading of the device's default sensor of type 5 (Sensor.TYPE_LIGHT), obtained
 * from the system sensor service. Registration, unregistration and accuracy changes all go through
 * the static route method. route computes a selector from a key, an offset and sampled TimeSampler
 * values, then runs one of three operations on the listener in args[0]. onSensorChanged stores the
 * first value of each event and getLastValue reads it; both are synchronized on the instance, so a
 * read never overlaps a write. Every instance shares and updates two static counters along each
 * path.
 */
package com.jallelor.sdk.core.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jallelor.sdk.core.defaults.TimeSampler;

public final class SensorListener implements SensorEventListener {
    // Counters that only feed the control-flow checks below.
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    /**
     * This can be null, since getDefaultSensor returns null when the device has no sensor of that
     * type. It is passed to registerListener and unregisterListener as it is.
     */
    private final Sensor sensor;
    private final SensorManager sensorManager;
    /**
     * This stays at -1.0f until the first sensor event arrives.
     */
    private float lastValue = -1.0f;

    public SensorListener(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            this.sensorManager = sensorManager;
            // A missing sensor service throws Entropy here, and the catch below passes it on
            // unchanged through sneakyThrow.
            if (sensorManager == null) {
                throw new Entropy();
            }
            this.sensor = sensorManager.getDefaultSensor(5);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the constructor as it was thrown, without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes the key arguments to pick the operation to run.
    public static Object route(int noise4, int noise2, int noise1, Object[] args, int key, int noise3, int offset) {
        int notNoise1 = ~noise1;
        int maskOne = ~offset | notNoise1;
        int maskTwo = ~(offset | noise1) | ~(maskOne | key);
        int maskThree = notNoise1 | offset;
        int maskFour = ~maskOne | key;
        int linear = key + offset + noise2 + -1587644119 * noise3 + 1302866265 * noise4;
        int squared = linear * linear;
        int polynomial = key * -855313886 - 1253577507 + offset * -855313886 + maskTwo * -13 + maskThree * 13 + maskFour * 13
                + noise2 * -855313873 + noise3 * -1467678585 + noise4 * 593082711 + squared * 74579968;
        int selector = key * -1579585154 + 1163788288 + -1579585154 * offset + -914001539 * maskTwo + maskThree * 914001539
                + 914001539 * maskFour + -665583616 * noise2 + 1500774400 * noise3 + -1456209920 * noise4
                + -2144468992 * squared + polynomial * polynomial * -1668153344;
        // A selector of 1 runs the branch that reads a sensor and an accuracy from args, 2
        // unregisters the listener, and any other value registers it with the sensor manager.
        if (selector != 1) {
            if (selector != 2) {
                // Every branch casts args[0] to SensorListener, so a caller must put the listener
                // first.
                SensorListener listener = (SensorListener) args[0];
                int value = primaryCounter;
                int shared = value & 31;
                int sum = shared + (value ^ 31 | shared);
                secondaryCounter = sum % 128;
                SensorManager manager;
                Sensor sensor;
                int delay;
                // Both parities pass 3, the normal delay, as the sampling value to
                // registerListener.
                if (sum % 2 != 0) {
                    manager = listener.sensorManager;
                    sensor = listener.sensor;
                    delay = 3;
                } else {
                    manager = listener.sensorManager;
                    sensor = listener.sensor;
                    delay = 3;
                }
                manager.registerListener(listener, sensor, delay);
                secondaryCounter = (primaryCounter + 35) % 128;
                return null;
            }
            SensorListener listener = (SensorListener) args[0];
            int value = primaryCounter;
            int toggled = value ^ 65;
            secondaryCounter = (((value & 65 | toggled) << 1) - ~-toggled - 1) % 128;
            listener.sensorManager.unregisterListener(listener, listener.sensor);
            int next = primaryCounter;
            secondaryCounter = ((next ^ 46) + ((next & 46) << 1) - 1) % 128;
            return null;
        }
        SensorListener listener = (SensorListener) args[0];
        Sensor changedSensor = (Sensor) args[1];
        ((Number) args[2]).intValue();
        // Apart from reading its arguments, the selector-1 branch only advances primaryCounter.
        primaryCounter = (secondaryCounter + 91) % 128;
        return null;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The accuracy is boxed into the array so that route can read it back as a Number.
        Object[] args = {this, sensor, accuracy};
        int sample1 = TimeSampler.sampleTime();
        int sample2 = TimeSampler.sampleTime();
        int sample3 = TimeSampler.sampleTime();
        // The four TimeSampler samples are passed in a different order from the one they are taken
        // in: the last goes in as noise4 and the first as noise1.
        route(TimeSampler.sampleTime(), sample2, sample1, args, -652725091, sample3, 652725092);
    }

    @Override // android.hardware.SensorEventListener
    public final synchronized void onSensorChanged(SensorEvent event) {
        int value = primaryCounter;
        int shared = value & 13;
        int reduced = (shared + (value ^ 13 | shared)) % 128;
        secondaryCounter = reduced;
        // Only values[0] is kept. For a light sensor that value is the illuminance in lux.
        this.lastValue = event.values[0];
        // Both counter updates add a constant: reduced is primaryCounter + 13, then primaryCounter
        // becomes reduced + 3. From the initial 1 they become 14 and 17.
        primaryCounter = (((reduced ^ 3 | reduced & 3) << 1) - (reduced & ~3 | ~reduced & 3)) % 128;
    }

    public final synchronized float getLastValue() {
        int seed = TimeSampler.sampleTime();
        int step1 = 0xbfbacebe & seed;
        int step2 = (0xbfbacebe | seed) & ~step1;
        int step3 = step2 & step1 | step2 ^ step1;
        int step4 = ((step3 | ~step3) & ~step3 | 0x682048c) * 501;
        int step5 = 0x798fd3cc & step4;
        int step6 = -(-(step4 ^ 0x798fd3cc | step5));
        int step7 = (step5 ^ step6) + ((step6 & step5) << 1);
        int step8 = (seed | ~seed) & ~seed;
        int step9 = step8 & 0xb6b244bc | (~step8 & 0xb6b244bc | 0x494dbb43 & step8);
        int step10 = step9 & 0xf8a8e8e;
        int step11 = (step9 | 0xf8a8e8e) & ~step10;
        int left = (step7 ^ 0x5b6c2bd4) + ((0x5b6c2bd4 & step7) << 1) + ~(step11 & step10 | step11 ^ step10) * 501;
        int secondSeed = TimeSampler.sampleTime();
        int step12 = ~secondSeed & (~secondSeed | secondSeed);
        int step13 = ~step12 & 0x9b64bb8 | 0xf649b447 & step12;
        int step14 = step12 & 0x9b64bb8;
        int step15 = ~(step14 & step13 | step13 ^ step14);
        int step16 = 0xa6400007 & step15;
        int step17 = (step15 | 0xa6400007) & ~step16;
        int step18 = -(-((step17 & step16 | step17 ^ step16) * 446));
        int step19 = (0x48a434ca ^ step18) + ((step18 & 0x48a434ca) << 1);
        int step20 = ~(secondSeed & 0xaff64bbf | 0xaff64bbf ^ secondSeed);
        int step21 = 0x1804820 ^ step20;
        int step22 = step20 & 0x1804820;
        int step23 = -(-((step22 & step21 | step21 ^ step22) * 446));
        int right = ((step19 ^ step23 | step19 & step23) << 1) - (step23 & ~step19 | ~step23 & step19);
        // This compares two values derived from fresh TimeSampler samples. The stored reading is
        // returned only when left is greater.
        if (left > ((right | 0xa3800c32) << 1) - ~-(0xa3800c32 ^ right) - 1) {
            float f = this.lastValue;
            secondaryCounter = (primaryCounter + 25) % 128;
            return f;
        }
        throw null;
    }

    public final void register() {
        Object[] args = {this};
        int sample1 = TimeSampler.sampleTime();
        int sample2 = TimeSampler.sampleTime();
        int sample3 = TimeSampler.sampleTime();
        // register and unregister differ only in the key and offset they pass, and those values
        // decide which branch route takes.
        route(TimeSampler.sampleTime(), sample2, sample1, args, 81725472, sample3, -81725472);
    }

    public final void unregister() {
        Object[] args = {this};
        int sample1 = TimeSampler.sampleTime();
        int sample2 = TimeSampler.sampleTime();
        int sample3 = TimeSampler.sampleTime();
        route(TimeSampler.sampleTime(), sample2, sample1, args, 255475495, sample3, -255475493);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler
        // treats that path as ending there.
        throw (T) thrown;
    }
}
