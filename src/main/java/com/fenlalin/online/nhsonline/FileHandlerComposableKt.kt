/*
 * Bridges a MediaCaptureViewModel's state flows to Android permission requests, dialogs and
 * activity launches for camera capture and gallery picking, then supplies that view model to the
 * wrapped content through LocalMediaCaptureViewModel. The view model raises a flag, the flag's
 * collected state recomposes one of the private handlers below, and the handler launches a
 * permission request or an intent. The launcher callback feeds the result back through an
 * on...Result method. Each intent-launching handler clears its flag with a dismiss call right
 * after launching, because the launch runs in the composition body and would otherwise repeat on
 * every recomposition.
 */
package com.fenlalin.online.nhsonline

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat

/** The file handler above a WebView: its WebChromeClient hands file choosers to it. */
val LocalMediaCaptureViewModel = staticCompositionLocalOf<MediaCaptureViewModel?> { null }

@Composable
fun FileHandler(mediaViewModel: MediaCaptureViewModel, loginViewModel: LoginViewModel, content: @Composable () -> Unit) =
    FileHandlerComposable(mediaViewModel, loginViewModel, content = content)

@Composable
fun FileHandlerComposable(
    fileHandlerViewModel: MediaCaptureViewModel,
    currentScreenViewModel: ScreenViewModel,
    isStorageFilePickingAllowed: Boolean = false,
    content: @Composable () -> Unit
) {
    // May be null; it is handed unchanged to the capture intents as their EXTRA_OUTPUT.
    val fileCaptureUri by fileHandlerViewModel.getPendingUriFlow().collectAsState()
    FileHandlerPermissionDialogs(fileHandlerViewModel)
    FileHandlerPermissionLaunchers(
        fileHandlerViewModel,
        currentScreenViewModel,
        isStorageFilePickingAllowed
    )
    FileHandlerCaptureHandlers(fileHandlerViewModel, fileCaptureUri)
    FileHandlerPickHandlers(fileHandlerViewModel)
    // The handlers above are composed before the content, so their launchers are registered
    // wherever the content can trigger a request.
    CompositionLocalProvider(LocalMediaCaptureViewModel provides fileHandlerViewModel, content)
}

@Composable
private fun FileHandlerPermissionDialogs(
    fileHandlerViewModel: MediaCaptureViewModel
) {
    // Each dialog shows while its flag is true, and both can show at once. Cancel calls
    // resetPickerState, and Allow hands off to the matching request method.
    val isCameraDialogShown by fileHandlerViewModel.getCaptureInProgressFlow().collectAsState()
    val isStorageDialogShown by fileHandlerViewModel.getGalleryPickerFlow().collectAsState()
    if (isCameraDialogShown)
        BasicAlertDialog(
            title = stringResource(id = R.string.camera_title),
            message = stringResource(id = R.string.camera_alert),
            dismissLabel = stringResource(id = R.string.cancel),
            confirmLabel = stringResource(id = R.string.allow),
            onDismiss = { fileHandlerViewModel.resetPickerState() },
            onConfirm = { fileHandlerViewModel.requestCameraCapture() }
        )

    if (isStorageDialogShown)
        BasicAlertDialog(
            title = stringResource(id = R.string.file_storage_title),
            message = stringResource(id = R.string.file_storage_alert_msg),
            dismissLabel = stringResource(id = R.string.cancel),
            confirmLabel = stringResource(id = R.string.allow),
            onDismiss = { fileHandlerViewModel.resetPickerState() },
            onConfirm = { fileHandlerViewModel.requestGalleryImage() }
        )
}

@Composable
private fun FileHandlerPermissionLaunchers(
    fileHandlerViewModel: MediaCaptureViewModel,
    currentScreenViewModel: ScreenViewModel,
    isStorageFilePickingAllowed: Boolean
) {

    val storagePermission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // A screen with no storage access to ask for gives no flow and gets a constant false, so only a
    // screen that has one (WebViewModel, for downloads) can start a storage request this way.
    val webViewModel = currentScreenViewModel

    // These stay State objects, not delegates, which is why the effect keys and checks read
    // .value.
    val isStoragePermissionGranted =
        webViewModel.observeStorageAccess()?.collectAsState()
            ?: remember { mutableStateOf(false) }

    // Likewise, a screen with no ToS flag gets a constant false.
    val isToSRead = currentScreenViewModel
        .observeIsToSRead()?.collectAsState() ?: remember { mutableStateOf(false) }

    // When this flow is true, the effect below launches the CAMERA permission request, and the
    // result goes to onPermissionResult.
    val isCameraPermissionGranted by fileHandlerViewModel.getCameraPermissionFlow()
        .collectAsState()

    val launcherCameraPermission =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            fileHandlerViewModel.onPermissionResult(it)
        }

    val launcherStoragePermissions =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val isAllPermissionsGranted = (permissions.values.all { isGranted -> isGranted })
            // The result is dropped unless picking is allowed.
            if (isStorageFilePickingAllowed) {
                webViewModel.apply {
                    onStoragePermissionsResult(
                        isAllPermissionsGranted
                    )
                }
            }
        }

    // Runs on first composition and again whenever any of the three keys changes, so each change
    // that leaves a condition true launches that request again.
    LaunchedEffect(
        isStoragePermissionGranted.value,
        isToSRead.value,
        isCameraPermissionGranted,
    ) {
        if (isCameraPermissionGranted) {
            launcherCameraPermission.launch(Manifest.permission.CAMERA)
        }
        if ((isStoragePermissionGranted.value && isStorageFilePickingAllowed) || isToSRead.value) {
            launcherStoragePermissions.launch(storagePermission)
        }
    }
}

@Composable
private fun FileHandlerCaptureHandlers(
    fileHandlerViewModel: MediaCaptureViewModel,
    fileCaptureUri: Uri?
) {
    val context = LocalContext.current
    val isCaptureImageRequested by fileHandlerViewModel.getCameraImageFlow().collectAsState()
    val isCaptureVideoRequested by fileHandlerViewModel.getCameraVideoFlow().collectAsState()

    val captureImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileHandlerViewModel.onCameraResult(result)
        }

    val captureVideoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileHandlerViewModel.onVideoCaptureResult(result)
        }

    // The permission is checked during composition. If it is not granted, the flag stays set and
    // nothing launches until a later recomposition finds it granted.
    if (isCaptureImageRequested &&
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // When no camera app resolves the intent, a null result is reported in place of a
            // launch, so the pending request still gets an answer.
            if (captureIntent.resolveActivity(context.packageManager) != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileCaptureUri)
                captureImageLauncher.launch(captureIntent)
            } else {
                fileHandlerViewModel.onCameraResult(null)
            }
            // Cleared on both branches. Clearing it only after a launch would leave the no-camera
            // case asking again on every recomposition.
            fileHandlerViewModel.dismissCameraImageRequest()
        } catch (e: Exception) {
            // A thrown launch is handled like a missing camera: null result, flag cleared, and the
            // error logged if a logger is present.
            fileHandlerViewModel.onCameraResult(null)
            fileHandlerViewModel.dismissCameraImageRequest()
            LoggerProvider.getLogger()?.log(
                "Home Screen" + "Unexpected error happened while capturing image.",
                e.toString()
            )
        }
    }

    // Same sequence as the image case, but with the video intent and the video result and dismiss
    // methods.
    if (isCaptureVideoRequested &&
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        try {
            if (captureIntent.resolveActivity(context.packageManager) != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileCaptureUri)
                captureVideoLauncher.launch(captureIntent)
            } else {
                fileHandlerViewModel.onVideoCaptureResult(null)
            }
            fileHandlerViewModel.dismissCameraVideoRequest()
        } catch (e: Exception) {
            fileHandlerViewModel.onVideoCaptureResult(null)
            fileHandlerViewModel.dismissCameraVideoRequest()
            LoggerProvider.getLogger()?.log(
                "Home Screen" + "Unexpected error happened while capturing video.",
                e.toString()
            )
        }
    }
}

@Composable
private fun FileHandlerPickHandlers(fileHandlerViewModel: MediaCaptureViewModel) {
    val isPickImageRequested by fileHandlerViewModel.getGalleryImageFlow().collectAsState()
    val isPickVideoRequested by fileHandlerViewModel.getGalleryVideoFlow().collectAsState()

    val pickImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileHandlerViewModel.onImagePickResult(result)
        }

    val pickVideoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileHandlerViewModel.onVideoPickResult(result)
        }

    if (isPickImageRequested) {
        val intent = Intent()
        if (fileHandlerViewModel.isGooglePhotoPickerAvailable()) {
            intent.apply {
                data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                action = Intent.ACTION_PICK
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
        } else {
            intent.type = "*/*"
            intent.action = Intent.ACTION_GET_CONTENT
        }
        try {
            pickImageLauncher.launch(intent)
            // Cleared right after launching, since the launch happens in composition and a
            // still-true flag would relaunch the picker.
            fileHandlerViewModel.dismissGalleryImageRequest()
        } catch (e: Exception) {
            fileHandlerViewModel.onImagePickResult(null)
            fileHandlerViewModel.dismissGalleryImageRequest()
            LoggerProvider.getLogger()?.log(
                "Home Screen" + "Unexpected error happened while picking image.",
                e.toString()
            )
        }
    }

    // Video picking always uses ACTION_PICK on the video collection, with no GET_CONTENT fallback,
    // so only the catch block reports a null result.
    if (isPickVideoRequested) {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        )
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        try {
            pickVideoLauncher.launch(intent)
            fileHandlerViewModel.dismissGalleryVideoRequest()
        } catch (e: Exception) {
            fileHandlerViewModel.onVideoPickResult(null)
            fileHandlerViewModel.dismissGalleryVideoRequest()
            LoggerProvider.getLogger()?.log(
                "Home Screen" + "Unexpected error happened while picking video.",
                e.toString()
            )
        }
    }
}
