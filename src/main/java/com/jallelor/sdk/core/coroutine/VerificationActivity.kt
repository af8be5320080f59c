package com.jallelor.sdk.core.coroutine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.ui.FullScreenViewBinding

/**
 * The verification screen. Each orientation has its own subclass (PortraitOrientation,
 * LandscapeOrientation, ...), which the manifest locks to that orientation.
 */
abstract class VerificationActivity : AppCompatActivity() {
    abstract fun getOrientation(): Orientation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FullScreenViewBinding.inflate(layoutInflater).root)
    }
}
