/*
 * Holds small extension helpers, chiefly for turning a FaceState into a ClientMotionPacket proto.
 * The packet takes its version and elapsed time from the state, then up to four vector series and
 * a claim-state series built from the state's samples. Each series keeps the order of its input
 * list, and each motion state is translated through a fixed table. The remaining helpers map log
 * levels, check for an instant app, describe exceptions and copy lists.
 */
package com.jallelor.sdk.core.motion

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.feedback.Feedback.FaceState
import com.jallelor.sdk.core.feedback.Feedback.MotionSample
import com.jallelor.sdk.core.feedback.Feedback.MotionState
import com.jallelor.sdk.core.feedback.Feedback.MotionVector
import com.jallelor.sdk.core.logging.model.LogLevel
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass
import com.jallelor.sdk.core.network.model.proto.ClientMotion
import java.util.Collections

/**
 * Copying first means later changes to the source list do not show through, and the wrapper
 * rejects mutation.
 */
internal fun <T> List<T>.unmodifiableCopy(): List<T> = Collections.unmodifiableList(this.toList())

/**
 * Rounds to two decimals in the default locale, so 3.14159 gives "3.14" or "3,14" depending on the
 * device.
 */
fun Double.format(): String = String.format("%.2f", this)

/**
 * The when has no else, so adding a LogLevel value without a branch fails to compile.
 */
internal fun LogLevel.toLogLevel(): ClientLogOuterClass.LogLevel {
    return when (this) {
        LogLevel.DEBUG -> ClientLogOuterClass.LogLevel.DEBUG
        LogLevel.WARN -> ClientLogOuterClass.LogLevel.WARN
        LogLevel.ERROR -> ClientLogOuterClass.LogLevel.ERROR
        LogLevel.LOG -> ClientLogOuterClass.LogLevel.LOG
    }
}

internal fun Context.isRunningInAnInstantApp(): Boolean {
    return packageManager.isInstantApp
}

internal fun FaceState.toProto(): ClientMotion.ClientMotionPacket =
    ClientMotion.ClientMotionPacket.newBuilder()
        .setVersion(sequence)
        .setElapsedMs(startTime.toDouble())
        // Absent sensor series are passed on as null.
        .setAccelerometer(acceleration?.toVectorSeries())
        .setGyroscope(orientation?.toVectorSeries())
        .setMagnetometer(gravity?.toVectorSeries())
        .setRotation(rotation?.toVectorSeries())
        .setClaimStateSeries(samples.toClaimStateSeries())
        .build()

private fun List<MotionVector>.toVectorSeries(): ClientMotion.VectorSeries = toVectorSeries(false)

// The flag does not affect the mapping.
@Suppress("UNUSED_PARAMETER")
private fun List<MotionVector>.toVectorSeries(isSufficientDataCollected: Boolean): ClientMotion.VectorSeries =
    ClientMotion.VectorSeries.newBuilder()
        .addAllSamples(map { it.toVectorDataSample() })
        .build()

/**
 * Reads the first three entries of samples as x, y and z, so fewer than three throws and any
 * extras are dropped.
 */
private fun MotionVector.toVectorDataSample(): ClientMotion.VectorDataSample =
    ClientMotion.VectorDataSample.newBuilder()
        .setTimestamp(timestamp)
        .setX(samples[0])
        .setY(samples[1])
        .setZ(samples[2])
        .build()

/**
 * Emits one ClaimStateSample per MotionSample, carrying its timestamp and translated state.
 */
private fun List<MotionSample>.toClaimStateSeries(): ClientMotion.ClaimStateSeries =
    ClientMotion.ClaimStateSeries.newBuilder()
        .addAllSamples(map {
            ClientMotion.ClaimStateSample.newBuilder()
                .setTimestamp(it.timestamp)
                .setState(it.state.getMotionPhase())
                .build()
        })
        .build()

private fun MotionState.getMotionPhase(): ClientMotion.MotionStatus =
when (this) {
    MotionState.Initialized -> ClientMotion.MotionStatus.INITIALIZED
    MotionState.NoFaceFound -> ClientMotion.MotionStatus.NO_FACE_FOUND
    MotionState.MoveCloser -> ClientMotion.MotionStatus.MOVE_CLOSER
    MotionState.MoveFurther -> ClientMotion.MotionStatus.MOVE_FURTHER
    MotionState.TooBright -> ClientMotion.MotionStatus.TOO_BRIGHT
    MotionState.Ready -> ClientMotion.MotionStatus.READY
    MotionState.Flashing -> ClientMotion.MotionStatus.FLASHING
    // Supposedly this code should never be reached.
    else -> ClientMotion.MotionStatus.UNRECOGNIZED
}

/**
 * The class part is the runtime simple name, so subclasses report their own name before the
 * reason.
 */
internal fun JalleLorException.describe(): String = "Exception: ${this::class.java.simpleName} ${this.reason}"
