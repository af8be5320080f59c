package com.lorvarex.sdk

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.provider.Settings
import backend.BackEndServer
import backend.DocumentBackEnd
import com.google.gson.JsonParser
import com.lorvarex.sdk.activity.DocuCaptureActivity
import com.lorvarex.sdk.activity.EChipActivity
import com.lorvarex.sdk.api.flow.model.DocuSureFlowResponse
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

/** A passport's MRZ read from its captured page, and its chip read over NFC, from LorvarexFlow.start. */
@RunWith(RobolectricTestRunner::class)
class PassportMrzChipTest {
    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
    private val server = BackEndServer()
    private val host = DocumentCaptureHost().also { it.mrz = mrz }
    private val chipScreens = mutableSetOf<String>()

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() {
        server.stop()
        ShadowNfcAdapter.setNfcHardwareExists(true)
    }

    /** The phone's NFC, on or off. */
    private fun nfc(enabled: Boolean) {
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(host.app)!!).setEnabled(enabled)
    }

    /** The chip of the passport whose page the camera sees: its MRZ in DG1 and a face in DG2. */
    private fun holdChip() {
        val face = ByteArrayOutputStream().also { passportPage("FACE", 64, 80).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val image = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, intArrayOf(0, 0, 0), intArrayOf(0, 0, 0),
            1, 0, 64, 80, 0, arrayOf(), 64, 80, face.inputStream(), face.size, 0)
        PassportChip.files = mapOf(0x0101 to DG1File(MRZInfo(host.mrz!!.replace("\n", ""))).encoded,
            0x0102 to DG2File(listOf(FaceInfo(listOf(image)))).encoded)
    }

    /** Starts the flow (the MRZ in the response, the chip if [echip]) and runs the host until [done], noting the eChip screens shown. */
    private fun run(echip: Boolean, done: () -> Boolean = host::finished) {
        host.echip = echip
        host.start(options = FlowConfiguration().apply { receiveMrzData = true; displayDocumentPreview = false })
        host.run {
            host.screens.filterIsInstance<EChipActivity>().forEach { chip -> chipScreens += chip.supportFragmentManager.fragments.map { it.javaClass.simpleName } }
            done()
        }
    }

    private fun response() = host.success as DocuSureFlowResponse

    @Test
    fun aPassportWithAnMrzEndsWithTheMrzReadFromItsPage() {
        run(echip = false)
        assertEquals(listOf<FlowFailureResponse>(), host.failures)
        assertEquals(mrz, response().mrzData.raw)
        with(response().mrzData.mrz) {
            assertEquals("L898902C3" to "UTO", documentNumber to nationality)
            assertEquals("740812" to "120415", dateOfBirth to dateOfExpiry)
            assertEquals("ERIKSSON" to "ANNA MARIA", surname to givenNames)
        }
    }

    @Test
    fun theChipIsReadAfterTheHintAndProcessingScreensAndTheBackEndGetsItsDataAndFace() {
        nfc(enabled = true)
        // A holder born in 1944 whose passport expires in 2032.
        host.mrz = mrz.replace("7408122F1204159ZE184226B<<<<<10", "4407227F3204153ZE184226B<<<<<10")
        holdChip()
        run(echip = true)
        assertEquals(listOf<FlowFailureResponse>(), host.failures)
        assertEquals(setOf("ChipHintScreen", "ChipProcessingScreen"), chipScreens)
        val transaction = DocumentBackEnd.transaction(response().transactionId)
        val chip = JsonParser.parseString(transaction.submissions["echip"]).asJsonObject
        assertEquals("L898902C3", chip["documentNumber"].asString)
        assertEquals("ANNA MARIA ERIKSSON", chip["nameOfHolder"].asString)
        assertEquals("1944-07-22" to "2032-04-15", chip["dateOfBirth"].asString to chip["dateOfExpiration"].asString)
        assertTrue(transaction.submissions["echip/face"]!!.contains("\"image\""))
    }

    @Test
    fun aPageWhoseCheckDigitsDontHoldGivesNoChipKeySoTheErrorScreenHasThePageCapturedAgainThenTheChipSkipped() {
        nfc(enabled = true)
        holdChip()
        val badBirthDate = mrz.replace("7408122", "7408123")
        host.mrz = badBirthDate
        host.chipButton = "Try again"
        run(echip = true)
        assertEquals(listOf<FlowFailureResponse>(), host.failures)
        assertEquals(setOf("ChipErrorScreen"), chipScreens)
        assertEquals(2, host.screens.count { it is DocuCaptureActivity })
        assertNull(DocumentBackEnd.transaction(response().transactionId).submissions["echip"])
        assertEquals(badBirthDate, response().mrzData.raw)
        assertNull(response().mrzData.mrz)
    }

    @Test
    fun withoutNfcTheNoNfcScreenShowsAndSkipGoesOnWithoutTheChip() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        host.chipButton = "Skip"
        run(echip = true)
        assertEquals(listOf<FlowFailureResponse>(), host.failures)
        assertEquals(setOf("ChipNoNfcScreen"), chipScreens)
        assertNull(DocumentBackEnd.transaction(response().transactionId).submissions["echip"])
    }

    @Test
    fun withNfcOffReadyOpensTheNfcSettings() {
        nfc(enabled = false)
        run(echip = true) { host.settingsOpened.isNotEmpty() || host.finished() }
        assertEquals(listOf(Settings.ACTION_NFC_SETTINGS), host.settingsOpened)
    }
}
