package com.jallelor.sdk.core.coroutine

import androidx.appcompat.app.AppCompatActivity
import com.jallelor.sdk.core.camera.Orientation

/**
 * The verification screen. Each orientation has its own subclass (PortraitOrientation,
 * LandscapeOrientation, ...), which the manifest locks to that orientation.
 */
abstract class VerificationActivity : AppCompatActivity() {
    abstract fun getOrientation(): Orientation
}
