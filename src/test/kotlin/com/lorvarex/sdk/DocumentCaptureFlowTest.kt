package com.lorvarex.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Parcel
import a.a.a.d.b.FailureInfo
import backend.BackEndServer
import backend.DocumentBackEnd
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.pdf417.PDF417Writer
import com.lorvarex.sdk.activity.DocuCaptureActivity
import com.lorvarex.sdk.api.ApiCallback
import com.lorvarex.sdk.api.core.Api
import com.lorvarex.sdk.api.core.TransactionManager
import com.lorvarex.sdk.api.flow.builders.BaseLorvarexFlowRequestBuilder
import com.lorvarex.sdk.api.flow.builders.CredentialsBuilder
import com.lorvarex.sdk.api.flow.builders.ViewConfigurationBuilder
import com.lorvarex.sdk.api.flow.enums.BarcodeLocation
import com.lorvarex.sdk.api.flow.enums.BarcodeSide
import com.lorvarex.sdk.api.flow.enums.DocumentShape
import com.lorvarex.sdk.api.flow.enums.FaceLocation
import com.lorvarex.sdk.api.flow.enums.MrzLocation
import com.lorvarex.sdk.api.flow.enums.TransactionType
import com.lorvarex.sdk.api.flow.model.DocuSureFlowResponse
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import com.lorvarex.sdk.api.model.BarcodeDetails
import com.lorvarex.sdk.exceptions.ConfigurationViewBuilderException
import com.lorvarex.sdk.exceptions.RequestBuilderException
import com.lorvarex.sdk.model.ExtendedBarcodeDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** A DocuSure passport flow from LorvarexFlow.start to the caller's callback, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCaptureFlowTest {

    private val server = BackEndServer()
    private lateinit var host: DocumentCaptureHost

    @Before
    fun startServer() {
        server.start()
        host = DocumentCaptureHost()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aPassportIsCapturedAndStoredOnTheTransaction() {
        host.transactionReference = null
        host.start()
        host.run()

        val response = host.success as? DocuSureFlowResponse ?: throw AssertionError("${host.failures} after ${host.screens}")
        assertTrue(response.isSubmitSucceeded)
        val transaction = DocumentBackEnd.transaction(response.transactionId)
        val document = transaction.documents.single()
        assertEquals("PASSPORT" to "FRONT", document.shape() to document.side())
        assertTrue(document.jpeg().size > 100)
        assertEquals("consumer-1", transaction.request.get("consumerReference").asString)
        assertFalse(transaction.request.has("transactionReference"))
        assertFalse(transaction.request.toString(), transaction.request.toString().contains("OrBuilder"))
        assertEquals(listOf("TransitionViewActivity", "DocuCaptureActivity", "FinishTransitionViewActivity"),
            host.screens.map { it.javaClass.simpleName })
        // The capture screen may still draw the previewed still while it finishes.
        host.screens[1].window.decorView.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aDrivingLicencesBarcodeIsReadFromItsBack() {
        // An AAMVA record (one DL subfile), as a PDF417 on the licence's back.
        val record = "@\n\u001e\rANSI 636000100001DL00310057DLDAQD1234567\nDCSERIKSSON\nDACANNA\nDBB08121974\r"
        host.licence = true
        host.back = { size ->
            val code = PDF417Writer().encode(record, BarcodeFormat.PDF_417, size.width - 80, size.height / 3)
            passportPage("", size.width, size.height).nv21().also { frame ->
                for (y in 0 until code.height) for (x in 0 until code.width) frame[(y + 40) * size.width + x + 40] = (if (code[x, y]) 0 else 255).toByte()
            }
        }
        val receiveBarcode = FlowConfiguration().apply { isReceiveBarcodeData = true }
        host.start(options = receiveBarcode)
        host.run()
        val barcode = (host.success as DocuSureFlowResponse).barcodeData.single().single()
        assertEquals(record, barcode.raw)
        assertEquals(BarcodeSide.BACK, barcode.side)
        assertEquals(listOf("ERIKSSON", "ANNA", "08121974"), barcode.barcode.run { listOf(lastName, firstName, dateOfBirth) })
        // The capture screen's result holds the barcode as Android parcels it.
        Parcel.obtain().writeParcelable(shadowOf(host.screens.last { it is DocuCaptureActivity }).resultIntent, 0)
        // Submitted to the transaction, the barcode's content reaches the back end.
        val transaction = DocumentBackEnd.transaction(host.success!!.transactionId)
        val details = BarcodeDetails().apply { transactionId = transaction.id; barcodeData = ExtendedBarcodeDataModel().apply { rawData = barcode.raw } }
        Api.getInstance(host.app).submit(host.credentials(transaction.token), details, object : ApiCallback<Any> {
            override fun onFailure(apiError: FailureInfo) = fail("barcode refused: ${apiError.code}")
            override fun onSuccess(t: Any) {}
        })
        host.run { transaction.submissions["barcode"] != null }
        assertEquals(record, JsonParser.parseString(transaction.submissions["barcode"]).asJsonObject["rawData"].asString)

        // Plain frames: the barcode step ends by its timeout, with no barcode data.
        host = DocumentCaptureHost().apply { licence = true }
        host.start(options = receiveBarcode)
        host.run()
        assertNull((host.success as DocuSureFlowResponse).barcodeData)
    }

    @Test
    fun backOnTheCaptureScreenCancelsTheTransaction() {
        host.start()
        host.run { host.screens.lastOrNull() is DocuCaptureActivity }
        host.screens.last().onBackPressed()
        val transaction = DocumentBackEnd.transaction(TransactionManager.getInstance().currentTransaction.transactionId)
        host.run { transaction.ended }
        assertTrue(transaction.ended)
        assertEquals(listOf(919), host.failures.map { it.failureCode })
        assertTrue(transaction.documents.isEmpty())
    }

    @Test
    fun losingTheNetworkOnTheCaptureScreenShowsTheNoConnectionDialog() {
        host.start()
        host.run { host.screens.lastOrNull() is DocuCaptureActivity }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        host.loseNetwork()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(host.app.getString(R.string.error_exception_no_connectivity), shadowOf(dialog).message)
    }

    @Test
    fun aCaptureScreenThatOpensOfflineShowsTheNoConnectionDialog() {
        host.start()
        host.openOffline(DocuCaptureActivity::class.java)
        assertTrue(host.screens.last() is DocuCaptureActivity)
        assertEquals(host.app.getString(R.string.error_exception_no_connectivity), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aFlowStartedWhileOneRunsIsRefused() {
        host.start()
        host.start()
        assertEquals(917, host.failures.single().failureCode)
        assertTrue(host.failures.single().failureMsg.isNotEmpty())
    }

    @Test
    fun failuresBeforeTheTransactionMapToTheirCodes() {
        host.start(host.credentials("not-issued"))
        host.run()
        assertEquals(listOf(401), host.failures.map { it.failureCode })
        assertNull(host.success)

        host = DocumentCaptureHost()
        host.start(options = FlowConfiguration().apply { isGeoLocationRequired = true })
        host.run()
        assertEquals(listOf(918), host.failures.map { it.failureCode })

        val refused = host.credentials()
        server.stop()
        host = DocumentCaptureHost()
        host.start(refused)
        host.run()
        assertEquals(listOf(915), host.failures.map { it.failureCode })

        host = DocumentCaptureHost()
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.start(refused)
        assertEquals(listOf(905), host.failures.map { it.failureCode })
        server.start()
    }

    @Test
    fun theBuildersRefuseWhatTheirRulesForbid() {
        assertRefused<RequestBuilderException> { CredentialsBuilder().token("token").build() }
        assertRefused<RequestBuilderException> {
            BaseLorvarexFlowRequestBuilder().transactionType(TransactionType.DOCUSURE).documentConfigurationList(listOf(host.passport())).build()
        }
        val chipWithoutMrz = DocumentConfiguration(MrzLocation.NO, BarcodeLocation.NO, FaceLocation.NO, DocumentShape.PASSPORT, false, true, false, "passport")
        assertRefused<RequestBuilderException> {
            BaseLorvarexFlowRequestBuilder().transactionType(TransactionType.DOCUSURE).externalConsumerReference("consumer-1")
                .documentConfigurationList(listOf(chipWithoutMrz)).build()
        }
        assertRefused<ConfigurationViewBuilderException> {
            ViewConfigurationBuilder().transactionType(TransactionType.DOCUSURE).documentConfigurationList(listOf(host.passport())).build()
        }
        host.mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
        assertRefused<ConfigurationViewBuilderException> { host.screens(eChip = false) }
    }

    private inline fun <reified T : Throwable> assertRefused(build: () -> Unit) {
        try {
            build()
            fail("built")
        } catch (e: Throwable) {
            if (e !is T) throw e
        }
    }
}
