package com.lorvarex.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvarex.sdk.api.flow.view.configuration.EChipViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType
import com.lorvarex.sdk.api.flow.view.screen.EChipErrorViewFragment
import com.lorvarex.sdk.api.flow.view.screen.EChipHintViewFragment
import com.lorvarex.sdk.api.flow.view.screen.EChipNoNfcViewFragment
import com.lorvarex.sdk.api.flow.view.screen.EChipProcessingViewFragment
import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment

/** The example's MRZ-reading and eChip screens: the plainest a caller writes for the SDK's abstract ones. */
private fun screen(fragment: androidx.fragment.app.Fragment, text: String, vararg buttons: Pair<String, () -> Unit>): View =
    LinearLayout(fragment.requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { this.text = text })
        buttons.forEach { (label, action) -> addView(Button(context).apply { this.text = label; setOnClickListener { action() } }) }
    }

class MrzReadingScreen : TransitionViewFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = screen(this, "Reading your passport")
    override fun onSubmissionFinished() {}
}

class ChipHintScreen : EChipHintViewFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        screen(this, "Hold your passport to the back of the phone", "Ready" to ::ready, "Skip" to ::skip)
}

class ChipProcessingScreen : EChipProcessingViewFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = screen(this, "Reading your passport's chip")
    override fun onEChipReadingFinished() {}
}

class ChipErrorScreen : EChipErrorViewFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        screen(this, "Your passport's chip could not be read", "Try again" to ::retry)
}

class ChipNoNfcScreen : EChipNoNfcViewFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        screen(this, "This phone can't read your passport's chip", "Skip" to ::skip)
}

/** The eChip view configurations of a request whose passport has an MRZ (and maybe a chip). */
fun eChipScreens(): Map<EChipScreenType, EChipViewConfiguration> = mapOf(
    EChipScreenType.MRZ_READING to MrzReadingScreen(), EChipScreenType.HINT to ChipHintScreen(),
    EChipScreenType.PROCESSING to ChipProcessingScreen(), EChipScreenType.ERROR to ChipErrorScreen(),
    EChipScreenType.NO_NFC to ChipNoNfcScreen(),
).mapValues { (type, fragment) -> EChipViewConfiguration().apply { screenType = type; screen = fragment } }
