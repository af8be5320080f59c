/*
 * Turns the login redirect URI into UI state. parseRedirectUrl reads the query parameters and
 * either raises a navigation flag or stores an error key, which screens observe through read-only
 * StateFlows. A StateFlow keeps its last value, so each one-shot signal has a reset method the
 * observer should call once it has acted. Web errors reported through WebErrorInterface set an
 * error type and a visibility flag.
 */
package com.fenlalin.online.nhsonline.features.vm

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.fenlalin.online.nhsonline.NhsApplication
import com.fenlalin.online.nhsonline.data.error.enum_.WebErrorType
import com.fenlalin.online.nhsonline.data.network.NHSLoginErrorType
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.nhslogin.getCodeVerifier
import com.fenlalin.online.nhsonline.data.utils.NHSLoggerProvider
import com.fenlalin.online.nhsonline.features.intefaces.WebErrorInterface
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The default codeVerifier is computed from the environment each time an instance is built without
 * one, so every LoginViewModel gets its own verifier.
 */
class LoginViewModel(val nhsEnvironment: NhsEnvironment, var codeVerifier:String = getCodeVerifier(nhsEnvironment), val application: Application) :
    ViewModel(), WebErrorInterface {

    companion object {

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException if the host application is not an
                // NhsApplication.
                val application = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as NhsApplication)
                LoginViewModel(application.nhsEnvironment, application = application)
            }
        }
    }

    /**
     * Reading authCode or integrationReferrer before parseRedirectUrl has run with a non-null URI
     * throws UninitializedPropertyAccessException.
     */
    lateinit var authCode: String
    /**
     * An empty string means there is no error to show. Any other value is the toString of an
     * NHSLoginErrorType.
     */
    private val _requiresShowError = MutableStateFlow("")
    val requiresShowError: StateFlow<String> = _requiresShowError.asStateFlow()

    lateinit var integrationReferrer: String

    var errorCode: String? = null
    private val _navigateToPreHome = MutableStateFlow(false)
    val navigateToPreHome: StateFlow<Boolean> = _navigateToPreHome.asStateFlow()

    private var _showWebError = MutableStateFlow(false)
    var showWebError: StateFlow<Boolean> = _showWebError.asStateFlow()

    private var _webErrorType = MutableStateFlow<WebErrorType?>(null)
    var webErrorType: StateFlow<WebErrorType?> = _webErrorType.asStateFlow()

    private var _requireToInvalidateBiometricLogin = MutableStateFlow<Boolean>(false)
    var requireToInvalidateBiometricLogin: StateFlow<Boolean> = _requireToInvalidateBiometricLogin.asStateFlow()

    fun resetNavigateToPreHome() {
        _navigateToPreHome.value = false
    }

    fun parseRedirectUrl(uri: Uri?) {
        // A null URI leaves all state unchanged.
        uri?.let {
            // Cleared first so that a reference from an earlier generic failure does not survive a
            // later success or a specific error.
            errorCode = null
            val desc = it.getQueryParameter("error_description")
            val statusCode = it.getQueryParameter("error")
            authCode = it.getQueryParameter("code").orEmpty()
            integrationReferrer = it.getQueryParameter("referrer").orEmpty()
            // A non-blank code wins, even when error parameters are also present.
            if (authCode.isNotBlank()) {
                _navigateToPreHome.value = true
            } else {
                // Checks run in order: a description containing ConsentNotGiven, then an error
                // containing signature_invalid, and otherwise the generic case.
                if (!desc.isNullOrBlank() && desc.contains("ConsentNotGiven")) {
                    _requiresShowError.value = NHSLoginErrorType.CONSENT_NOT_GIVEN.toString()
                    NHSLoggerProvider.getNHSLogger()?.log(statusCode + " || " + desc + " ", "Nhs login Auth redirection failure")
                } else if (!statusCode.isNullOrBlank() && statusCode.contains("signature_invalid")){
                    _requiresShowError.value = NHSLoginErrorType.SIGNATURE_INVALID.toString()
                    // Nothing in this class resets this flag to false.
                    _requireToInvalidateBiometricLogin.value = true
                    NHSLoggerProvider.getNHSLogger()?.log(statusCode + " || " + desc + " ", "Nhs login Auth redirection failure")
                }  else {
                    // Gives a six-character reference such as "3wk7ax", made of the prefix plus
                    // four characters drawn from the set.
                    val generatedErrorCode =
                        "3w" + generateString(4, "acefghjkmnorstuwxyz3456789")
                    _requiresShowError.value = NHSLoginErrorType.GENERIC.toString()
                    errorCode = generatedErrorCode
                    NHSLoggerProvider.getNHSLogger()?.log(statusCode + " || " + generatedErrorCode + " || " + desc + " ", "Nhs login Auth redirection failure")
                }
            }
        }
    }

    fun resetShowError() {
        _requiresShowError.value = ""
    }

    /**
     * errorDescription is not used. Only the type is kept.
     */
    override fun handleWebError(errorType: WebErrorType, errorDescription: String?) {
        _webErrorType.value = errorType
        _showWebError.value = true
    }


    /**
     * Only hides the error. The last webErrorType value stays.
     */
    fun resetErrorFlags(){
        _showWebError.value = false
    }

    // Builds a random string of the given size from the supplied characters
    fun generateString(size: Int, characters: String): String {
        // An empty character set makes nextInt(0) throw IllegalArgumentException, and a negative
        // size throws NegativeArraySizeException. A size of zero returns an empty string.
        val indices = IntArray(size)
        val random = SecureRandom()
        for (i in 0 until size) {
            indices[i] = random.nextInt(characters.length)
        }
        val chars = CharArray(size)
        for (i in 0 until size) {
            chars[i] = characters[indices[i]]
        }
        return String(chars)
    }

}
