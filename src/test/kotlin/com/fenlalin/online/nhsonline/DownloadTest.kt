package com.fenlalin.online.nhsonline

import android.Manifest
import android.content.Intent
import android.os.Build
import android.util.Base64
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private val letter = """{"fileName":"letter:1.pdf","mimeType":"application/pdf","base64Data":"aGVsbG8="}"""

    @Before
    fun forgetProviderRoots() = TestFiles.forgetFileProviderRoots()

    private fun awaitOpened(page: HomePage): Intent {
        ScreenText.awaitMain { shadowOf(page.app).peekNextStartedActivity() != null }
        return shadowOf(page.app).nextStartedActivity
    }

    @Test
    fun pageFileIsSavedAndOpenedOnceTheUserConfirms() {
        val page = HomePage()
        page.calls { onDownloadRequested(letter) }
        assertTrue("The file will be saved to your device." in page.dialogTexts())
        page.clickInDialog("Download")

        val opened = awaitOpened(page)
        assertEquals("hello", File(page.app.cacheDir, "letter_1.pdf").readText())
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
    }

    @Test
    fun beforeAndroid10TheDownloadWaitsForStoragePermission() {
        val page = HomePage()
        shadowOf(page.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.calls { onDownloadRequested(letter) }
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            page.clickInDialog("Download")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        awaitOpened(page)
        assertEquals("hello", File(page.app.cacheDir, "letter_1.pdf").readText())
    }

    @Test
    fun pdfBlobOpensInTheViewerWhichCanSaveIt() {
        val page = HomePage()
        val pdf = javaClass.getResource("/two-pages.pdf")!!.readBytes()
        val request = """{"fileName":"results.pdf","mimeType":"application/pdf","base64Data":"${Base64.encodeToString(pdf, Base64.NO_WRAP)}"}"""
        page.calls { onBlobDownload(request) }
        // The PDF reaches the viewer. Robolectric's PdfRenderer has no PDF library to draw pages
        // with (it fails on opening the file), so the viewer says it could not open it.
        assertTrue(pdf.contentEquals(page.webViewModel.pdfDataFlow.value))
        assertEquals(listOf("Back", "results.pdf", "Download", "The file could not be opened."), page.dialogTexts())

        page.clickInDialog("Download")
        assertTrue("Download this file?" in page.dialogTexts())
        page.clickInDialog("Download")
        awaitOpened(page)
        assertTrue(pdf.contentEquals(File(page.app.cacheDir, "results.pdf").readBytes()))

        page.clickInDialog("Back")
        assertNull(page.webViewModel.pdfDataFlow.value)
        assertTrue(page.dialogTexts().isEmpty())
    }

    @Test
    fun refusedTypesBadDataAndNoAppToOpenTheFileAreReported() {
        val page = HomePage()
        page.calls { onDownloadRequested(letter.replace("application/pdf", "application/vnd.android.package-archive")) }
        assertEquals(FileDownloadError.GenericException, page.webViewModel.downloadOperationFlow.value.error)
        assertEquals(listOf("Cannot download file", "The file could not be downloaded.", "Close"), page.dialogTexts())
        page.clickInDialog("Close")
        page.calls { onDownloadRequested(letter.replace("aGVsbG8=", "not base64!")) }
        assertEquals(FileDownloadError.IllegalArgumentException, page.webViewModel.downloadOperationFlow.value.error)
        page.clickInDialog("Close")
        page.calls { onDownloadRequested("not json") }
        assertEquals(FileDownloadError.JsonSyntaxException, page.webViewModel.downloadOperationFlow.value.error)
        page.clickInDialog("Close")

        // No app on the device opens the saved file.
        shadowOf(page.app).checkActivities(true)
        page.calls { onDownloadRequested(letter) }
        page.clickInDialog("Download")
        ScreenText.awaitMain { page.webViewModel.downloadUnsupportedFlow.value }
        assertEquals(FileDownloadError.ActivityNotFoundException, page.webViewModel.downloadOperationFlow.value.error)
        assertTrue("Cannot open file" in page.dialogTexts())
    }
}
