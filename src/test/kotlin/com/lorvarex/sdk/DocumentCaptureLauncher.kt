package com.lorvarex.sdk

import backend.BackEndServer
import backend.DocumentBackEnd
import com.lorvarex.sdk.api.flow.enums.TransactionType
import com.lorvarex.sdk.api.flow.model.DocuSureFlowResponse
import com.lorvarex.sdk.api.flow.model.EnrolmentFlowResponse
import com.lorvarex.sdk.api.flow.model.InstaSureFlowResponse
import com.lorvarex.sdk.api.flow.model.VeriSureFlowResponse
import com.lorvarex.sdk.api.flow.model.FlowConfiguration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The document-capture SDK's example, run by README's command (not part of the test suite): the
 * host starts the stand-in back end, builds credentials for it, a request of the transaction type
 * given as -DtransactionType (DOCUSURE by default; VERISURE, INSTASURE, ENROLMENT) with a passport
 * whose MRZ its page carries (PassportPage.kt) for the document flows, the NHS-styled screens and the
 * face screens, starts the flow and does the host's part (DocumentCaptureHost) until the flow's
 * callback, whose result it prints.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCaptureLauncher {

    @Test
    fun start() {
        val server = BackEndServer()
        server.start()
        val host = DocumentCaptureHost(TransactionType.valueOf(System.getProperty("transactionType", "DOCUSURE")))
        host.mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"
        host.start(options = FlowConfiguration().apply { receiveMrzData = true; displayDocumentPreview = false })
        host.run()
        host.screens.forEach { println("Screen: ${it.javaClass.simpleName}") }
        when (val response = host.success) {
            is DocuSureFlowResponse -> {
                println("onSuccess: DocuSure, submitted ${response.isSubmitSucceeded}, transaction ${response.transactionId}")
                response.mrzData.mrz?.run { println("MRZ: $documentNumber, $surname, $givenNames, born $dateOfBirth, expires $dateOfExpiry") }
                DocumentBackEnd.transaction(response.transactionId).documents.forEach {
                    println("The back end keeps a ${it.shape()} ${it.side()} image of ${it.jpeg().size} bytes on it")
                }
            }
            is VeriSureFlowResponse -> println("onSuccess: VeriSure, transaction ${response.transactionId}")
            is InstaSureFlowResponse -> println("onSuccess: InstaSure, face matched ${response.isFaceMatched}, transaction ${response.transactionId}")
            is EnrolmentFlowResponse -> println("onSuccess: Enrolment, result ${response.enrolmentResult}")
            null -> println("onFailure: ${host.failures}")
            else -> println("onSuccess: $response")
        }
        server.stop()
    }
}
