package com.lorvarex.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import a.a.a.e.ConnectManager
import a.a.a.e.SdkPreferences
import backend.DocumentBackEnd
import com.lorvarex.sdk.api.core.Api
import com.lorvarex.sdk.activity.DocuCaptureActivity
import com.lorvarex.sdk.activity.FaceCaptureActivity
import com.lorvarex.sdk.activity.transitions.FaceTransitionViewActivity
import com.lorvarex.sdk.activity.EChipActivity
import com.lorvarex.sdk.api.flow.LorvarexFlow
import com.lorvarex.sdk.api.flow.LorvarexFlowCallback
import com.lorvarex.sdk.api.flow.builders.BaseLorvarexFlowRequestBuilder
import com.lorvarex.sdk.api.flow.builders.CredentialsBuilder
import com.lorvarex.sdk.api.flow.builders.ViewConfigurationBuilder
import com.lorvarex.sdk.api.flow.enums.BarcodeLocation
import com.lorvarex.sdk.api.flow.enums.DocumentShape
import com.lorvarex.sdk.api.flow.enums.FaceLocation
import com.lorvarex.sdk.api.flow.enums.MrzLocation
import com.lorvarex.sdk.api.flow.enums.TransactionType
import com.lorvarex.sdk.api.flow.model.AbstractFlowResponse
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials
import com.lorvarex.sdk.api.flow.view.ViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.CaptureControlViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FaceViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide
import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide
import com.lorvarex.view.R
import com.lorvarex.view.nhs.capturecontrol.DlCaptureControlFragment
import com.lorvarex.view.nhs.capturecontrol.PassportCaptureControlFragment
import com.lorvarex.view.nhs.documentpreview.dl.DlBackDocumentPreviewFragment
import com.lorvarex.view.nhs.documentpreview.dl.DlFrontDocumentPreviewFragment
import com.lorvarex.view.nhs.documentpreview.passport.PassportDocumentPreviewFragment
import com.lorvarex.view.nhs.finish.FinishTransitionFragment
import com.lorvarex.view.nhs.transition.DlBackTransitionFragment
import com.lorvarex.view.nhs.transition.DlFrontTransitionFragment
import com.lorvarex.view.nhs.transition.PassportTransitionFragment
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The host's part of a document-capture flow under Robolectric: the caller's credentials, request
 * and screens for a flow of the given type (a passport for DocuSure and VeriSure; the face screens of
 * FaceScreens.kt), the flow's callback, and the device and user around the SDK (it starts each screen
 * the SDK asks for, grants the camera, feeds camera frames, taps Next, Submit and Continue, shows
 * the face camera [face]; on the eChip screen it taps [chipButton] and holds the passport to the phone).
 */
class DocumentCaptureHost(val type: TransactionType = TransactionType.DOCUSURE) {
    val app = RuntimeEnvironment.getApplication()

    init {
        // Each Robolectric test is a new process: the SDK's singletons start again with its Application.
        LorvarexFlow.instance = null
        Api.instance = null
        ConnectManager.instance = null
        SdkPreferences.instance = null
    }

    /** The passport's MRZ, printed on its page (PassportPage.kt); null: a passport read without it. */
    var mrz: String? = null
    /** The request's optional external transaction reference. */
    var transactionReference: String? = "transaction-1"
    /** The document: a passport, or a two-sided driving licence with its barcode on the back. */
    var licence = false
    /** What the camera shows of the licence's back: its stripes unless a test says otherwise. */
    var back: (Camera.Size) -> ByteArray = { passportPage("", it.width, it.height).nv21() }
    /** Whether the request asks for the passport's chip (stubs/echip/PassportChip.kt holds its files). */
    var echip = false
    var chipButton = "Ready"
    val settingsOpened = mutableListOf<String>()
    private val acted = mutableSetOf<Any>()

    var success: AbstractFlowResponse? = null
    val failures = mutableListOf<FlowFailureResponse>()
    val screens = mutableListOf<Activity>()
    val callback = object : LorvarexFlowCallback {
        override fun onSuccess(flowResponse: AbstractFlowResponse) { success = flowResponse }
        override fun onFailure(failureResponse: FlowFailureResponse) { failures += failureResponse }
    }

    fun credentials(token: String = DocumentBackEnd.issueToken()): SessionTokenCredentials =
        CredentialsBuilder().token(token).hostUrl(DocumentBackEnd.hostUrl()).build()

    fun passport() =
        DocumentConfiguration(if (mrz != null) MrzLocation.FRONT else MrzLocation.NO, BarcodeLocation.NO, FaceLocation.NO,
            DocumentShape.PASSPORT, false, echip, false, "passport")

    fun document() = if (!licence) passport() else
        DocumentConfiguration(MrzLocation.NO, BarcodeLocation.BACK, FaceLocation.NO, DocumentShape.ID, true, false, false, "driving licence")

    /** The documents of the flow: none for the face-only ones (InstaSure, Enrolment). */
    fun documents() = if (type == TransactionType.DOCUSURE || type == TransactionType.VERISURE) listOf(document()) else null

    fun request() = BaseLorvarexFlowRequestBuilder().transactionType(type)
        .externalConsumerReference("consumer-1").externalTransactionReference(transactionReference)
        .documentConfigurationList(documents()).build()

    /**
     * The NHS-styled screens for a one-sided passport (or each side of the licence), and the face screens (the
     * MRZ-reading and eChip screens if [eChip]).
     */
    fun screens(eChip: Boolean = true): ViewConfiguration = ViewConfigurationBuilder().transactionType(type)
        .documentConfigurationList(documents())
        .documentViewConfigurations(mapOf(0 to sides().map { DocumentViewConfiguration().apply {
            documentSide = DocumentConfigurationSide.valueOf(it.name)
            screen = if (!licence) PassportTransitionFragment() else if (it == ConfigurationSide.FRONT) DlFrontTransitionFragment() else DlBackTransitionFragment() } }))
        .documentCaptureControlViewConfigurations(mapOf(0 to sides().map { DocumentCaptureControlViewConfiguration().apply {
            documentSide = it; screen = if (licence) DlCaptureControlFragment() else PassportCaptureControlFragment() } }))
        .documentPreviewViewConfigurations(mapOf(0 to sides().map { DocumentPreviewViewConfiguration().apply {
            previewSide = it
            screen = if (!licence) PassportDocumentPreviewFragment() else if (it == ConfigurationSide.FRONT) DlFrontDocumentPreviewFragment() else DlBackDocumentPreviewFragment() } }))
        .faceViewConfiguration(FaceViewConfiguration().apply { screen = FaceTransitionScreen() })
        .faceCaptureControlViewConfiguration(CaptureControlViewConfiguration().apply { screen = FaceControlScreen() })
        .eChipViewConfigurations(if (eChip) eChipScreens() else null)
        .finishViewConfiguration(FinishViewConfiguration().apply { screen = FinishTransitionFragment() })
        .build()

    private fun sides() = if (licence) listOf(ConfigurationSide.FRONT, ConfigurationSide.BACK) else listOf(ConfigurationSide.FRONT)

    fun start(credentials: SessionTokenCredentials = credentials(), options: FlowConfiguration = FlowConfiguration()) {
        // The device: a rear and a front camera (portrait sensors) that the app may use.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        LorvarexFlow.getInstance(app).start(credentials, request(), callback, options, screens())
    }

    fun finished() = success != null || failures.isNotEmpty()

    /** Android reports the network lost: the active network disconnected, and its connectivity broadcast. */
    fun loseNetwork() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs until the SDK asks for [screen], loses the network, then brings that screen up offline. */
    fun openOffline(screen: Class<out Activity>) {
        run { shadowOf(app).peekNextStartedActivity()?.component?.className == screen.name }
        loseNetwork()
        run { screens.lastOrNull()?.javaClass == screen }
    }

    /**
     * Runs the device until [done] or 30 s: starts the screens the SDK asks for, lets the main
     * thread's time go on, and does the user's part on the screen in front.
     */
    fun run(done: () -> Boolean = ::finished) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            // Robolectric hands the started intents back newest first; they start in the order the SDK asked,
            // all created before the first comes up (coming up lets the main thread's tasks run).
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            settingsOpened += started.filter { it.component == null }.map { it.action!! }
            started.filter { it.component != null }.map { intent ->
                val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume()
            }.forEach { screens += it.visible().topActivityResumed(true).get() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            screens.lastOrNull { !it.isFinishing }?.let(::actOn)
            Thread.sleep(10)
        }
    }

    /** What a user (and the camera) does on the screen in front. */
    private fun actOn(screen: Activity) {
        val next = screen.findViewById<View>(R.id.btnAllNext)
        val submit = screen.findViewById<View>(R.id.btnDocumentPreviewSubmit)
        when {
            submit != null && submit.isShown -> submit.performClick()
            next != null && next.isEnabled -> next.performClick()
            screen is DocuCaptureActivity && screen.camera != null -> feedFrame(screen)
            screen is FaceTransitionViewActivity -> screen.transitionFragment.view?.performClick()
            screen is FaceCaptureActivity && screen.camera != null -> {
                if (!screen.cameraPreview.surfaceReady) screen.cameraPreview.surfaceCreated(screen.cameraPreview.holder)
                shadowOf(screen.camera).invokePreviewCallback(face(screen.camera.parameters.previewSize))
            }
            screen is EChipActivity -> {
                val views = screen.window.decorView.all().filter { it.isShown }.filterIsInstance<TextView>()
                views.filterIsInstance<Button>().firstOrNull { it.text == chipButton }?.takeIf { acted.add(it) }?.performClick()
                if (views.any { it.text == "Reading your passport's chip" } && acted.add(screen)) {
                    screen.onNewIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, passportTag()))
                }
            }
        }
    }

    /** What the face camera shows, a frame for its preview size: a face unless a test says otherwise. */
    var face: (Camera.Size) -> ByteArray = { faceFrame(it.width, it.height, 0.3f, across = true) }

    /**
     * A camera frame (NV21) of a face: a bright oval [size] of the frame's height on a dark ground,
     * with a darker band [across] it or down it (two different faces), the rest of the image grey.
     */
    fun faceFrame(width: Int, height: Int, size: Float, across: Boolean): ByteArray {
        val frame = ByteArray(width * height * 3 / 2) { 128.toByte() }
        val rx = size * height * 0.75f
        val ry = size * height
        for (y in 0 until height) for (x in 0 until width) {
            val dx = (x - width / 2) / rx
            val dy = (y - height / 2) / ry
            val band = if (across) Math.abs(y - height / 2) < ry / 6 else Math.abs(x - width / 2) < rx / 6
            frame[y * width + x] = (if (dx * dx + dy * dy > 1) 40 else if (band) 90 else 200).toByte()
        }
        return frame
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    /** The passport held to the phone: a tag with IsoDep, whose APDUs the chip stand-in answers. */
    private fun passportTag(): Tag = ReflectionHelpers.callStaticMethod(Tag::class.java, "createMockTag",
        ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
        ClassParameter.from(IntArray::class.java, intArrayOf(TagTechnology.ISO_DEP)),
        ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L))

    /** The camera's surface comes up and delivers one frame: the passport's page (stripes, and the MRZ), or the licence's side. */
    private fun feedFrame(screen: DocuCaptureActivity) {
        if (!screen.cameraPreview.surfaceReady) {
            screen.cameraPreview.surfaceCreated(screen.cameraPreview.holder)
        }
        val size = screen.camera.parameters.previewSize
        shadowOf(screen.camera).invokePreviewCallback(
            if (screen.additionalDetails.isBackSide) back(size) else passportPage(mrz ?: "", size.width, size.height).nv21())
    }
}
