package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.defaults.FrameData

/**
 * What a capture records beside its frames: the motion sensors' readings ([onEvent]) and the
 * guidance states shown to the user ([handleCommand]); [snapshot] hands over what was recorded
 * since the last one. feedback/SensorRecorder is the recorder.
 */
interface Feedback {
    fun onEvent(sensorEvent: FrameData)

    fun snapshot(): FaceState

    fun handleCommand(state: MotionState)

    /** One sensor reading: the sensor's type and name, its values, ms since the recording began. */
    class MotionVector(val code: Int, val name: String, val samples: FloatArray, val timestamp: Int) {
        companion object {
            /** The table SensorBuffers reads a reading through: its two keys sum to 3 for [code], 5 for [timestamp]. */
            @JvmStatic
            fun dispatch(seed: Int, key: Int, args: Array<Any?>, check: Int, seed1: Int, seed2: Int, seed3: Int): Any? {
                val vector = args[0] as MotionVector
                return when (key + check) {
                    3 -> vector.code
                    5 -> vector.timestamp
                    else -> throw IllegalArgumentException("no member for ${key + check}")
                }
            }
        }
    }

    /** The guidance state shown at [timestamp] ms since the recording began. */
    class MotionSample(val state: MotionState, val timestamp: Int) {
        companion object {
            /** The table SampleBuffer reads a sample's state through: its two keys sum to 0. */
            @JvmStatic
            fun dispatch(seed: Int, key: Int, args: Array<Any?>, seed1: Int, seed2: Int, check: Int, seed3: Int): Any? {
                val sample = args[0] as MotionSample
                return when (key + check) {
                    0 -> sample.state
                    else -> throw IllegalArgumentException("no member for ${key + check}")
                }
            }
        }
    }

    enum class MotionState { None, Initialized, NoFaceFound, MoveCloser, MoveFurther, TooBright, Ready, Flashing }

    /** What was recorded since the previous snapshot; [sequence] counts the snapshots from 1. */
    class FaceState(
        val sequence: Int,
        val startTime: Long,
        val gravity: List<MotionVector>?,
        val acceleration: List<MotionVector>?,
        val rotation: List<MotionVector>?,
        val orientation: List<MotionVector>?,
        val samples: List<MotionSample>,
    )
}
