package com.jallelor.sdk.core.feedback

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import com.jallelor.sdk.core.defaults.FrameData
import com.jallelor.sdk.core.defaults.HingeAngleMonitor
import com.jallelor.sdk.core.defaults.SensorMonitor
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.motion.toProto
import com.jallelor.sdk.core.network.model.proto.ClientMotion.MotionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager

/** Motion recording: device sensors through SensorMonitor into the buffers and out as ClientMotion packets. */
@RunWith(RobolectricTestRunner::class)
class MotionRecordingTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val events = MutableSharedFlow<FrameData>(extraBufferCapacity = 64)
    private val supported = MutableStateFlow(SensorTypes(emptySet()))
    private val samplingDelay = MutableStateFlow(20_000L)
    private val parent = Job()
    private val consumer = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var accelerometer: Sensor
    private lateinit var gyroscope: Sensor

    @Before
    fun addSensors() {
        accelerometer = sensor(Sensor.TYPE_ACCELEROMETER, "accel")
        gyroscope = sensor(Sensor.TYPE_GYROSCOPE, "gyro")
    }

    @After
    fun stop() {
        consumer.cancel()
        parent.cancel()
    }

    @Test
    fun deviceSamplesReachTheBuffersAndTheMotionPacket() {
        startMonitor()
        assertEquals(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE), supported.value.types)
        val recorder = SensorRecorder(System.currentTimeMillis(), SensorBuffers(10, 0), SampleBuffer())
        consumer.launch { events.collect { recorder.onEvent(it) } }

        feed(accelerometer, 0f, 0f, 19.62f)
        feed(gyroscope, 0.981f, 0f, 0f)
        recorder.handleCommand(Feedback.MotionState.Ready)
        val packet = recorder.snapshot().toProto()

        assertEquals(1, packet.version)
        val accel = packet.accelerometer.samplesList.single()
        assertEquals(listOf(0f, 0f, 2f), listOf(accel.x, accel.y, accel.z))
        assertEquals(0.1f, packet.gyroscope.samplesList.single().x, 1e-6f)
        assertEquals(listOf(MotionStatus.INITIALIZED, MotionStatus.READY), packet.claimStateSeries.samplesList.map { it.state })
        // The snapshot flushes the stores: the next one counts on, without the readings, and
        // repeats the state that still holds.
        val next = recorder.snapshot().toProto()
        assertEquals(2, next.version)
        assertEquals(0, next.accelerometer.samplesCount)
        assertEquals(listOf(MotionStatus.READY), next.claimStateSeries.samplesList.map { it.state })
    }

    @Test
    fun sensorsAreRegisteredWhileCollectedAtANonZeroDelay() {
        startMonitor()
        val shadow = shadowOf(sensorManager)
        assertTrue("nobody collects the samples yet", shadow.listeners.isEmpty())
        val collecting = consumer.launch { events.collect { } }
        assertTrue(registeredToBoth(shadow))

        samplingDelay.value = 0L
        assertTrue("a zero delay leaves the sensors off", shadow.listeners.isEmpty())
        samplingDelay.value = 60_000L
        assertTrue(registeredToBoth(shadow))

        collecting.cancel()
        assertTrue(shadow.listeners.isEmpty())
    }

    @Test
    fun slidingWindowKeepsTheLatestSamplesSpacedByTheThreshold() {
        val buffers = SensorBuffers(3, 50)
        for (time in listOf(0, 30, 60, 120, 180)) buffers.addSample(vector(Sensor.TYPE_ACCELEROMETER, time))
        buffers.addSample(vector(Sensor.TYPE_MAGNETIC_FIELD, 500))

        assertEquals(listOf(60, 120, 180), buffers.getSamples(SensorStore.SensorType.Accelerometer)!!.map { it.timestamp })
        assertEquals(emptyList<Feedback.MotionVector>(), buffers.getSamples(SensorStore.SensorType.Gyroscope))
        buffers.clear()
        assertEquals(emptyList<Feedback.MotionVector>(), buffers.getSamples(SensorStore.SensorType.Accelerometer))
    }

    @Test
    fun sampleBufferKeepsStateChangesOnly() {
        val buffer = SampleBuffer()
        assertEquals(listOf(Feedback.MotionState.None), buffer.getSamples().map { it.state })
        for (state in listOf(Feedback.MotionState.None, Feedback.MotionState.MoveCloser, Feedback.MotionState.MoveCloser, Feedback.MotionState.Ready)) {
            buffer.addSample(Feedback.MotionSample(state, 0))
        }
        assertEquals(listOf(Feedback.MotionState.MoveCloser, Feedback.MotionState.Ready), buffer.getSamples().map { it.state })
        buffer.clear()
        buffer.addSample(Feedback.MotionSample(Feedback.MotionState.Ready, 5))
        // The last kept sample is still the reference: the repeat is dropped and it stands alone.
        assertEquals(listOf(0), buffer.getSamples().map { it.timestamp })
    }

    @Test
    fun hingeBelow89DegreesIsClosed() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true)
        val hinge = sensor(Sensor.TYPE_HINGE_ANGLE, "hinge")
        val closed = MutableStateFlow(false)
        val monitor = HingeAngleMonitor(context, closed, parent)

        feed(hinge, 60f)
        assertTrue(closed.value)
        feed(hinge, 180f)
        assertFalse(closed.value)
        monitor.stop()
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
    }

    private fun registeredToBoth(shadow: ShadowSensorManager) = shadow.listeners.size == 1 &&
        shadow.hasListener(shadow.listeners[0], accelerometer) && shadow.hasListener(shadow.listeners[0], gyroscope)

    private fun startMonitor() = SensorMonitor(
        context, SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)),
        events, supported, MutableSharedFlow(extraBufferCapacity = 1), samplingDelay, parent, Dispatchers.Unconfined
    )

    private fun sensor(type: Int, name: String): Sensor = ShadowSensor.newInstance(type).also {
        shadowOf(it).setName(name)
        shadowOf(sensorManager).addSensor(it)
    }

    private fun feed(sensor: Sensor, vararg values: Float) =
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())

    private fun vector(type: Int, time: Int) = Feedback.MotionVector(type, "s", floatArrayOf(0f, 0f, 0f), time)
}
