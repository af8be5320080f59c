/*
 * Runs a WebView file-chooser request through camera capture, gallery picking or a camera
 * permission prompt, then returns the chosen URIs to the page. handleFileChooser sorts the request
 * into a media type and a capture mode. It raises one boolean request flag that the UI observes
 * through the getter flows, then parks a coroutine on pickerReady. The UI launches the matching
 * activity and reports back through an on...Result method. That method stores filePathResult and
 * raises pickerReady, which lets the coroutine pass the result to the WebView callback. Stored
 * user preferences decide whether a request goes ahead directly or first shows a dialog flag.
 */
package com.fenlalin.online.nhsonline

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MediaCaptureViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userPreferences: UserPreferences,
) : ViewModel() {
    /**
     * Overwritten on every handleFileChooser call and read back only through getJallelorSession.
     */
    private var jallelorSession = false

    private val cameraPermission = Manifest.permission.CAMERA

    /**
     * Gate for the coroutine started in handleFileChooser. Every result handler, a denied
     * permission and resetPickerState set it true, and the coroutine sets it back to false after
     * delivering.
     */
    private val pickerReady = MutableStateFlow(false)
    private val pickerReadyFlow = pickerReady.asStateFlow()

    private val cameraPermissionPending = MutableStateFlow(false)
    private val cameraPermissionPendingFlow = cameraPermissionPending.asStateFlow()

    /**
     * Set true when capture mode is chosen but camera access is turned off in preferences.
     * requestCameraCapture and resetPickerState clear it.
     */
    private val captureInProgress = MutableStateFlow(false)
    private val captureInProgressFlow = captureInProgress.asStateFlow()

    /**
     * Each request flag, when true, asks the UI to launch the matching activity. The matching
     * result handler or dismiss method clears it again.
     */
    private val cameraImageRequest = MutableStateFlow(false)
    private val cameraImageRequestFlow = cameraImageRequest.asStateFlow()

    private val cameraVideoRequest = MutableStateFlow(false)
    private val cameraVideoRequestFlow = cameraVideoRequest.asStateFlow()

    private val galleryImageRequest = MutableStateFlow(false)
    private val galleryImageRequestFlow = galleryImageRequest.asStateFlow()

    private val galleryVideoRequest = MutableStateFlow(false)
    private val galleryVideoRequestFlow = galleryVideoRequest.asStateFlow()

    /**
     * The value handed to the WebView callback. Null covers a cancelled, failed or denied request.
     */
    private val filePathResult : MutableStateFlow<Array<Uri>?> = MutableStateFlow(null)
    /**
     * FileProvider URI of the temporary file the camera writes into. Both camera result handlers
     * clear it.
     */
    private val pendingCaptureUri = MutableStateFlow<Uri?>(null)
    private val pendingCaptureUriFlow: StateFlow<Uri?> = pendingCaptureUri

    /**
     * Set true when pick mode is chosen but file access is turned off in preferences.
     */
    private val galleryPickerVisible = MutableStateFlow(false)
    private val galleryPickerVisibleFlow = galleryPickerVisible.asStateFlow()

    private val captureMode : MutableStateFlow<CaptureMode?> =
        MutableStateFlow(null)

    /**
     * Set by handleFileChooser and read later by requestCameraCapture, requestGalleryImage and
     * onPermissionResult to choose between image and video.
     */
    private val mediaTypeState : MutableStateFlow<MediaType?> =
        MutableStateFlow(null)

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, cameraPermission) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Called after the user allows camera use. It stores that choice so later requests skip the
     * dialog, then raises the camera flag for the current media type or asks for the runtime
     * permission. A null media type counts as image here. Either branch clears captureInProgress.
     * The capture URI was already created in handleFileChooser.
     */
    fun requestCameraCapture() {
        userPreferences.setCameraAccessAllowed(true)

        if (hasCameraPermission()) {
            if (mediaTypeState.value == MediaType.VIDEO) cameraVideoRequest.value = true else cameraImageRequest.value = true
            captureInProgress.value = false
        } else {
            cameraPermissionPending.value = true
            captureInProgress.value = false
        }
    }

    /**
     * Stores the file-access choice, hides the dialog flag and raises the gallery flag. A null
     * media type counts as image.
     */
    fun requestGalleryImage() {
        userPreferences.setFileAccessAllowed(true)
        galleryPickerVisible.value = false
        if (mediaTypeState.value == MediaType.VIDEO) galleryVideoRequest.value = true else galleryImageRequest.value = true
    }

    /**
     * Maps each mode to its stored preference. Any CaptureMode value other than TAKE or PICK is
     * refused.
     */
    fun isModeAllowed(mediaMode: CaptureMode): Boolean {
        return when (mediaMode) {
            CaptureMode.TAKE -> userPreferences.isCameraAccessAllowed()
            CaptureMode.PICK -> userPreferences.isFileAccessAllowed()
            else -> false
        }
    }

    /**
     * The file name is the media type's string form plus a timestamp to the second. createTempFile
     * adds a random part, so two calls in the same second still get different files. When
     * externalCacheDir is null, createTempFile uses the default temporary directory. The authority
     * string must match a FileProvider declared in the manifest.
     */
    fun createCaptureUri(mediaType: MediaType) {
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
        val timestamp = formatter.format(LocalDateTime.now())
        val name = "${mediaType}_$timestamp"
        val extension = when (mediaType) {
            MediaType.IMAGE -> ".jpg"
            MediaType.VIDEO -> ".mp4"
        }
        val tempFile = File.createTempFile(name, extension, context.externalCacheDir)
        pendingCaptureUri.value = FileProvider.getUriForFile(
            context,
            "com.fenlalin.online.nhsonline.provider",
            tempFile
        )
    }

    /**
     * Read-only views that the UI collects to know which activity or dialog to show.
     */
    fun getCameraImageFlow(): StateFlow<Boolean> {
        return cameraImageRequestFlow
    }

    fun getCameraVideoFlow(): StateFlow<Boolean> {
        return cameraVideoRequestFlow
    }

    fun getGalleryImageFlow(): StateFlow<Boolean> {
        return galleryImageRequestFlow
    }

    fun getGalleryVideoFlow(): StateFlow<Boolean> {
        return galleryVideoRequestFlow
    }

    fun getCaptureInProgressFlow(): StateFlow<Boolean> {
        return captureInProgressFlow
    }

    fun getCameraPermissionFlow(): StateFlow<Boolean> {
        return cameraPermissionPendingFlow
    }

    fun getGalleryPickerFlow(): StateFlow<Boolean> {
        return galleryPickerVisibleFlow
    }

    fun getPendingUriFlow(): StateFlow<Uri?> {
        return pendingCaptureUriFlow
    }

    fun handleFileChooser(
        fileChooserParams: WebChromeClient.FileChooserParams,
        filePathCallback: ValueCallback<Array<Uri>>,
        isJallelor: Boolean = false
    ) {
        jallelorSession = isJallelor

        var mediaType = MediaType.IMAGE
        for (e in fileChooserParams.acceptTypes) {
            if (e.startsWith("video/", ignoreCase = true)) {
                mediaType = MediaType.VIDEO
                break
            }
        }
        mediaTypeState.value = mediaType

        val capture =
            if (fileChooserParams.isCaptureEnabled) CaptureMode.TAKE else CaptureMode.PICK

        captureMode.value = capture

        // The URI is created before the preference and permission checks, so it already exists
        // whichever path later starts the camera.
        if (captureMode.value == CaptureMode.TAKE) {
            mediaTypeState.value?.let { createCaptureUri(it) }
        }

        // If the user has disabled camera/file browser access, show them a dialog to that effect
        if (captureMode.value?.let { isModeAllowed(it) } ?: false) {
            // TAKE branches on both runtime permission and media type, while PICK branches on
            // media type alone. mediaTypeState was set just above, so exactly one branch matches.
            when {
                captureMode.value == CaptureMode.TAKE && hasCameraPermission() &&
                        mediaTypeState.value == MediaType.IMAGE -> {
                    cameraImageRequest.value = true
                }

                captureMode.value == CaptureMode.TAKE && !hasCameraPermission() &&
                        mediaTypeState.value == MediaType.IMAGE -> {
                    cameraPermissionPending.value = true
                }

                captureMode.value == CaptureMode.TAKE && !hasCameraPermission() &&
                        mediaTypeState.value == MediaType.VIDEO -> {
                    cameraPermissionPending.value = true
                }
                captureMode.value == CaptureMode.TAKE && hasCameraPermission() &&
                        mediaTypeState.value == MediaType.VIDEO -> {
                    cameraVideoRequest.value = true
                }
                captureMode.value == CaptureMode.PICK && mediaTypeState.value == MediaType.IMAGE -> {
                    galleryImageRequest.value = true
                }
                captureMode.value == CaptureMode.PICK && mediaTypeState.value == MediaType.VIDEO -> {
                    galleryVideoRequest.value = true
                }
            }
        } else {
            // The preference is off, so the UI is told to show the matching dialog instead of
            // launching anything.
            if (captureMode.value == CaptureMode.TAKE) {
                captureInProgress.value = true
            } else if (captureMode.value == CaptureMode.PICK) {
                galleryPickerVisible.value = true
            }
        }
        // Suspends until a result handler or resetPickerState raises the gate, hands
        // filePathResult to the WebView, then lowers the gate for the next request.
        viewModelScope.launch {
            pickerReadyFlow.first { it }
            filePathCallback.onReceiveValue(filePathResult.value)
            pickerReady.value = false
        }
    }

    /** Whether the system photo picker is on this device (the gallery pick then uses it). */
    fun isGooglePhotoPickerAvailable(): Boolean = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)

    fun getJallelorSession(): Boolean {
        return jallelorSession
    }

    /**
     * Releases any waiting callback with a null result and hides both dialog flags.
     */
    fun resetPickerState() {
        filePathResult.value = null
        pickerReady.value = true
        captureInProgress.value = false
        galleryPickerVisible.value = false
    }

    /**
     * On RESULT_OK this returns a one-element array holding the pending URI, or null if no URI was
     * created. A null result or any other code returns null and is logged. The pending URI and the
     * image flag are always cleared before the gate opens.
     */
    fun onCameraResult(result: ActivityResult?) {
        val finalResult = result
        if (finalResult != null && finalResult.resultCode == Activity.RESULT_OK) {
            filePathResult.value = pendingCaptureUri.value?.let { arrayOf(it) }
        } else {
            filePathResult.value = null
            LoggerProvider.getLogger()
                ?.log("${result.toString()}||TAKEIMAGE", "Activity Result - ", LogLevel.INFORMATION)
        }
        pendingCaptureUri.value = null
        cameraImageRequest.value = false
        pickerReady.value = true
    }

    /**
     * Only the result intent's single data URI is taken. A missing intent or data gives null.
     */
    fun onImagePickResult(result: ActivityResult?) {
        val finalResult = result
        if (finalResult != null && finalResult.resultCode == Activity.RESULT_OK) {
            val data = finalResult.data?.data
            filePathResult.value = data?.let { arrayOf(it) }
        } else {
            filePathResult.value = null
            LoggerProvider.getLogger()
                ?.log("${result.toString()}||PICKIMAGE", "Activity Result - ", LogLevel.INFORMATION)
        }
        galleryImageRequest.value = false
        pickerReady.value = true
    }

    /**
     * When granted, the capture is relaunched for the current media type. Unlike
     * requestCameraCapture, a null media type counts as video here. When denied, the WebView
     * callback is released with null.
     */
    fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            cameraPermissionPending.value = false
            if (mediaTypeState.value == MediaType.IMAGE) {
                cameraImageRequest.value = true
            } else {
                cameraVideoRequest.value = true
            }
        } else {
            cameraPermissionPending.value = false
            filePathResult.value = null
            pickerReady.value = true
        }
    }

    /**
     * Same flow as onCameraResult, but it clears the video flag instead.
     */
    fun onVideoCaptureResult(result: ActivityResult?) {
        val finalResult = result
        if (finalResult != null && finalResult.resultCode == Activity.RESULT_OK) {
            filePathResult.value = pendingCaptureUri.value?.let { arrayOf(it) }
        } else {
            filePathResult.value = null
            LoggerProvider.getLogger()
                ?.log("${result.toString()}||TAKEVIDEO", "Activity Result - ", LogLevel.INFORMATION)
        }
        pendingCaptureUri.value = null
        cameraVideoRequest.value = false
        pickerReady.value = true
    }

    /**
     * Same flow as onImagePickResult, but it clears the video flag instead.
     */
    fun onVideoPickResult(result: ActivityResult?) {
        val finalResult = result
        if (finalResult != null && finalResult.resultCode == Activity.RESULT_OK) {
            val data = finalResult.data?.data
            filePathResult.value = data?.let { arrayOf(it) }
        } else {
            filePathResult.value = null
            LoggerProvider.getLogger()
                ?.log("${result.toString()}||PICKVIDEO", "Activity Result - ", LogLevel.INFORMATION)
        }

        galleryVideoRequest.value = false
        pickerReady.value = true
    }

    /**
     * Dismissing clears only the flag. The gate stays closed, so a waiting callback is answered
     * only by a later result handler or resetPickerState.
     */
    fun dismissCameraImageRequest() {
        cameraImageRequest.value = false
    }

    fun dismissCameraVideoRequest() {
        cameraVideoRequest.value = false
    }

    fun dismissGalleryImageRequest() {
        galleryImageRequest.value = false
    }

    fun dismissGalleryVideoRequest() {
        galleryVideoRequest.value = false
    }
}
