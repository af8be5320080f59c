package com.jallelor.sdk.core.sensor

import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** The light sensor reading that the capture gives as its score. */
@RunWith(RobolectricTestRunner::class)
class SensorListenerTest {

    @Test
    fun theLatestLightReadingIsKeptWhileRegistered() {
        val context = RuntimeEnvironment.getApplication()
        val manager = shadowOf(context.getSystemService(SensorManager::class.java))
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        manager.addSensor(light)
        val listener = SensorListener(context)
        assertEquals(-1f, listener.lastValue)
        listener.register()
        assertTrue(manager.hasListener(listener))
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, floatArrayOf(120f)).build())
        assertEquals(120f, listener.lastValue)
        listener.unregister()
        assertFalse(manager.hasListener(listener))
    }
}
