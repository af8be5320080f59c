package com.lorvarex.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.BackEndServer
import backend.DocumentBackEnd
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
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse
import com.lorvarex.sdk.api.flow.view.ViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration
import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide
import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide
import com.lorvarex.sdk.exceptions.RequestBuilderException
import com.lorvarex.view.nhs.capturecontrol.PassportCaptureControlFragment
import com.lorvarex.view.nhs.documentpreview.passport.PassportDocumentPreviewFragment
import com.lorvarex.view.nhs.finish.FinishTransitionFragment
import com.lorvarex.view.nhs.transition.PassportTransitionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's part of a document-capture flow, and what the flow hands back to the caller. */
@RunWith(RobolectricTestRunner::class)
class DocumentCaptureFlowTest {

    private val server = BackEndServer()
    private val app = RuntimeEnvironment.getApplication()
    private var success: AbstractFlowResponse? = null
    private var failures = mutableListOf<FlowFailureResponse>()
    private val callback = object : LorvarexFlowCallback {
        override fun onSuccess(flowResponse: AbstractFlowResponse) { success = flowResponse }
        override fun onFailure(failureResponse: FlowFailureResponse) { failures += failureResponse }
    }

    @Before
    fun startServer() {
        server.start()
        LorvarexFlow.instance = null
    }

    @After
    fun stopServer() = server.stop()

    private fun passport() =
        DocumentConfiguration(MrzLocation.NO, BarcodeLocation.NO, FaceLocation.NO, DocumentShape.PASSPORT, false, false, false, "passport")

    private fun request() = BaseLorvarexFlowRequestBuilder().transactionType(TransactionType.DOCUSURE)
        .externalConsumerReference("consumer-1").documentConfigurationList(listOf(passport())).build()

    private fun screens(): ViewConfiguration = ViewConfigurationBuilder().transactionType(TransactionType.DOCUSURE)
        .documentConfigurationList(listOf(passport()))
        .documentViewConfigurations(mapOf(0 to listOf(DocumentViewConfiguration().apply {
            documentSide = DocumentConfigurationSide.FRONT; screen = PassportTransitionFragment() })))
        .documentCaptureControlViewConfigurations(mapOf(0 to listOf(DocumentCaptureControlViewConfiguration().apply {
            documentSide = ConfigurationSide.FRONT; screen = PassportCaptureControlFragment() })))
        .documentPreviewViewConfigurations(mapOf(0 to listOf(DocumentPreviewViewConfiguration().apply {
            previewSide = ConfigurationSide.FRONT; screen = PassportDocumentPreviewFragment() })))
        .finishViewConfiguration(FinishViewConfiguration().apply { screen = FinishTransitionFragment() })
        .build()

    /** Starts each screen the SDK asks for and lets the main thread run until [done] or 20 s. */
    private fun host(done: () -> Boolean): List<Activity> {
        val started = mutableListOf<Activity>()
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            val intent: Intent? = shadowOf(app).nextStartedActivity
            if (intent != null) {
                val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                started += Robolectric.buildActivity(type, intent).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return started
    }

    @Test
    fun anUnknownTokenEndsInUnauthorized() {
        val credentials = CredentialsBuilder().token("not-issued").hostUrl(DocumentBackEnd.hostUrl()).build()
        LorvarexFlow.getInstance(app).start(credentials, request(), callback, screens())
        host { failures.isNotEmpty() }
        assertEquals(listOf(401), failures.map { it.failureCode })
        assertNull(success)
    }

    @Test
    fun aFlowStartedWhileOneRunsIsRefused() {
        val credentials = CredentialsBuilder().token(DocumentBackEnd.issueToken()).hostUrl(DocumentBackEnd.hostUrl()).build()
        val flow = LorvarexFlow.getInstance(app)
        flow.start(credentials, request(), callback, screens())
        flow.start(credentials, request(), callback, screens())
        assertEquals(917, failures.single().failureCode)
        assertTrue(failures.single().failureMsg.isNotEmpty())
    }

    @Test(expected = RequestBuilderException::class)
    fun credentialsWithoutAHostAreRefused() {
        CredentialsBuilder().token("token").build()
    }
}
