package com.lorvarex.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import backend.BackEndServer
import backend.DocumentBackEnd
import com.lorvarex.sdk.activity.DocuCaptureActivity
import com.lorvarex.sdk.activity.EChipActivity
import com.lorvarex.sdk.activity.transitions.TransitionViewActivity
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
import com.lorvarex.sdk.api.flow.model.DocuSureFlowResponse
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide
import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide
import com.lorvarex.view.nhs.capturecontrol.PassportCaptureControlFragment
import com.lorvarex.view.nhs.documentpreview.passport.PassportDocumentPreviewFragment
import com.lorvarex.view.nhs.finish.FinishTransitionFragment
import com.lorvarex.view.nhs.transition.PassportTransitionFragment
import echip.PassportChip
import java.io.ByteArrayOutputStream
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** A passport's MRZ read from its captured page, and its chip read over NFC, from LorvarexFlow.start. */
@RunWith(RobolectricTestRunner::class)
class PassportMrzChipTest {
    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
    private val server = BackEndServer()
    private val app = RuntimeEnvironment.getApplication()
    private var success: AbstractFlowResponse? = null
    private val failures = mutableListOf<FlowFailureResponse>()
    private val screensShown = mutableListOf<String>()
    private val settingsOpened = mutableListOf<String>()

    @Before
    fun startServer() {
        server.start()
        LorvarexFlow.instance = null
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
    }

    @After
    fun stopServer() {
        server.stop()
        ShadowNfcAdapter.setNfcHardwareExists(true)
    }

    private fun start(echip: Boolean) {
        val passport = DocumentConfiguration(MrzLocation.FRONT, BarcodeLocation.NO, FaceLocation.NO, DocumentShape.PASSPORT, false, echip, false, "passport")
        val request = BaseLorvarexFlowRequestBuilder().transactionType(TransactionType.DOCUSURE)
            .externalConsumerReference("consumer-1").externalTransactionReference("passport-1")
            .documentConfigurationList(listOf(passport)).build()
        val screens = ViewConfigurationBuilder().transactionType(TransactionType.DOCUSURE).documentConfigurationList(listOf(passport))
            .documentViewConfigurations(mapOf(0 to listOf(DocumentViewConfiguration().apply {
                documentSide = DocumentConfigurationSide.FRONT; screen = PassportTransitionFragment() })))
            .documentCaptureControlViewConfigurations(mapOf(0 to listOf(DocumentCaptureControlViewConfiguration().apply {
                documentSide = ConfigurationSide.FRONT; screen = PassportCaptureControlFragment() })))
            .documentPreviewViewConfigurations(mapOf(0 to listOf(DocumentPreviewViewConfiguration().apply {
                previewSide = ConfigurationSide.FRONT; screen = PassportDocumentPreviewFragment() })))
            .eChipViewConfigurations(eChipScreens())
            .finishViewConfiguration(FinishViewConfiguration().apply { screen = FinishTransitionFragment() })
            .build()
        val credentials = CredentialsBuilder().token(DocumentBackEnd.issueToken()).hostUrl(DocumentBackEnd.hostUrl()).build()
        val callback = object : LorvarexFlowCallback {
            override fun onSuccess(flowResponse: AbstractFlowResponse) { success = flowResponse }
            override fun onFailure(failureResponse: FlowFailureResponse) { failures += failureResponse }
        }
        LorvarexFlow.getInstance(app).start(credentials, request, callback,
            FlowConfiguration().apply { receiveMrzData = true; displayDocumentPreview = false }, screens)
    }

    /** The phone's NFC, on or off. */
    private fun nfc(enabled: Boolean) {
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)!!).setEnabled(enabled)
    }

    /** The chip of the passport whose page the camera sees: its MRZ in DG1 and a face in DG2. */
    private fun holdChip() {
        val face = ByteArrayOutputStream().also { passportPage("FACE", 64, 80).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val image = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, intArrayOf(0, 0, 0), intArrayOf(0, 0, 0),
            1, 0, 64, 80, 0, arrayOf(), 64, 80, face.inputStream(), face.size, 0)
        PassportChip.files = mapOf(0x0101 to DG1File(MRZInfo(mrz.replace("\n", ""))).encoded,
            0x0102 to DG2File(listOf(FaceInfo(listOf(image)))).encoded)
    }

    private val tag: Tag = ReflectionHelpers.callStaticMethod(Tag::class.java, "createMockTag",
        ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
        ClassParameter.from(IntArray::class.java, intArrayOf(TagTechnology.ISO_DEP)),
        ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L))

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun Activity.texts() = window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }

    /**
     * The host's part: starts each screen the SDK asks for, brings up the camera's surface and feeds
     * it the page, taps Next, taps [chipButton] on the eChip screen and holds the passport to the
     * phone while the chip is being read; until [done] or 60 s.
     */
    private fun host(page: String, chipButton: String, done: () -> Boolean): List<Activity> {
        val started = mutableListOf<Activity>()
        val acted = mutableSetOf<Any>()
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(app).nextStartedActivity?.let { intent ->
                if (intent.component == null) settingsOpened += intent.action!!
                else started += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            }
            for (activity in started.filter { !it.isFinishing && !it.isDestroyed }) {
                activity.texts().forEach { if (screensShown.lastOrNull() != it.text.toString()) screensShown += it.text.toString() }
                when (activity) {
                    is DocuCaptureActivity -> {
                        if (acted.add(activity)) shadowOf(activity.cameraPreview as SurfaceView).fakeSurfaceHolder.let { holder ->
                            holder.callbacks.forEach { it.surfaceCreated(holder) }
                        }
                        val size = activity.camera.parameters.previewSize
                        shadowOf(activity.camera).invokePreviewCallback(passportPage(page, size.width, size.height).nv21())
                    }
                    is TransitionViewActivity -> activity.findViewById<View>(com.lorvarex.view.R.id.btnAllNext)?.takeIf { it.isEnabled && it.isShown }?.performClick()
                    is EChipActivity -> {
                        val texts = activity.texts()
                        texts.filterIsInstance<Button>().firstOrNull { it.text == chipButton }?.takeIf { acted.add(it) }?.performClick()
                        if (texts.any { it.text == "Reading your passport's chip" } && acted.add(activity)) {
                            activity.onNewIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
                        }
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return started
    }

    private fun transaction() = DocumentBackEnd.transaction((success as DocuSureFlowResponse).transactionId)

    @Test
    fun aPassportWithAnMrzEndsWithTheMrzReadFromItsPage() {
        start(echip = false)
        host(mrz, "Ready") { success != null || failures.isNotEmpty() }
        assertEquals(listOf<FlowFailureResponse>(), failures)
        val read = (success as DocuSureFlowResponse).mrzData
        assertEquals(mrz, read.raw)
        with(read.mrz) {
            assertEquals("L898902C3" to "UTO", documentNumber to nationality)
            assertEquals("740812" to "120415", dateOfBirth to dateOfExpiry)
            assertEquals("ERIKSSON" to "ANNA MARIA", surname to givenNames)
        }
    }

    @Test
    fun theChipIsReadAfterTheHintAndProcessingScreensAndTheBackEndGetsItsDataAndFace() {
        nfc(enabled = true)
        holdChip()
        start(echip = true)
        host(mrz, "Ready") { success != null || failures.isNotEmpty() }
        assertEquals(listOf<FlowFailureResponse>(), failures)
        assertTrue(screensShown.toString(), screensShown.containsAll(listOf("Hold your passport to the back of the phone", "Reading your passport's chip")))
        val transaction = transaction()
        val chip = com.google.gson.JsonParser.parseString(transaction.submissions["echip"]).asJsonObject
        assertEquals("L898902C3", chip["documentNumber"].asString)
        assertEquals("ANNA MARIA ERIKSSON", chip["nameOfHolder"].asString)
        assertEquals("1974-08-12", chip["dateOfBirth"].asString)
        assertTrue(transaction.submissions["echip/face"]!!.contains("\"image\""))
    }

    @Test
    fun aPageWhoseCheckDigitsDontHoldGivesNoChipKeySoTheErrorScreenHasThePageCapturedAgainThenTheChipSkipped() {
        nfc(enabled = true)
        holdChip()
        start(echip = true)
        val badBirthDate = mrz.replace("7408122", "7408123")
        val started = host(badBirthDate, "Try again") { success != null || failures.isNotEmpty() }
        assertEquals(listOf<FlowFailureResponse>(), failures)
        assertTrue(screensShown.toString(), "Your passport's chip could not be read" in screensShown)
        assertEquals(2, started.count { it is DocuCaptureActivity })
        assertNull(transaction().submissions["echip"])
        val read = (success as DocuSureFlowResponse).mrzData
        assertEquals(badBirthDate, read.raw)
        assertNull(read.mrz)
    }

    @Test
    fun withoutNfcTheNoNfcScreenShowsAndSkipGoesOnWithoutTheChip() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        start(echip = true)
        host(mrz, "Skip") { success != null || failures.isNotEmpty() }
        assertEquals(listOf<FlowFailureResponse>(), failures)
        assertTrue(screensShown.toString(), "This phone can't read your passport's chip" in screensShown)
        assertNull(transaction().submissions["echip"])
    }

    @Test
    fun withNfcOffReadyOpensTheNfcSettings() {
        nfc(enabled = false)
        start(echip = true)
        host(mrz, "Ready") { settingsOpened.isNotEmpty() || failures.isNotEmpty() }
        assertEquals(listOf(Settings.ACTION_NFC_SETTINGS), settingsOpened)
    }
}
