package com.jallelor.sdk.core.config

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.animation2.ContextHolder
import com.jallelor.sdk.core.defaults.ActivityContextProvider
import com.jallelor.sdk.core.defaults.SessionController
import com.jallelor.sdk.core.defaults.SessionRequest
import com.jallelor.sdk.core.keys.EcdsaSigner
import com.jallelor.sdk.core.keystore.JcaKeyStoreFactory
import com.jallelor.sdk.core.keystore.KeyStoreSigner
import com.jallelor.sdk.core.keystore2.KeyPairFactory
import com.jallelor.sdk.core.keystore2.KeyStoreChecker
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.session.SessionStarter
import com.jallelor.sdk.core.state.SharedPreferencesSettingsStore
import com.jallelor.sdk.core.state.SignedKeySource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The SDK's [SessionFactory], created by its integration (api/NativeBridge) with the context the
 * screen starts from and the integration's listener. [createSession] gives the one
 * [JalleLor.Session], a [SessionController] whose scope function is the session manager's
 * startSession ([SessionStarter]); [createCoreComponent] gives that session's engine,
 * [SdkCoreComponent], with the launch options and the session it was created with.
 */
internal class SdkSessionFactory(
    private val context: Context,
    private val listener: JalleLor.Listener,
) : SessionFactory {

    private val crypto = ActivityContextProvider(context)

    private var launchConfig: JalleLor.LaunchConfig? = null

    private var session: SessionController? = null

    /** The device key (state/SignedKeySource): the Keystore's key under the SDK's alias, opened or created at first use. */
    private val deviceKey: SignedKeySource by lazy {
        KeyStoreSigner(context, JcaKeyStoreFactory(), KeyPairFactory(), KeyStoreChecker(SharedPreferencesSettingsStore(context)), EcdsaSigner())
    }

    override fun getCrypto(): ContextHolder = crypto

    override fun getTimer(): SignedKeySource = deviceKey

    override fun getContext(): Context = context

    // first is the verification server's streaming URL, second the session's token, in the order
    // SessionLauncher hands them to createCoreComponent.
    @Suppress("UNCHECKED_CAST")
    override fun createSession(cfg: JalleLor.LaunchConfig, first: String, second: String, activityStateHelper: ActivityStateHelper): JalleLor.Session {
        launchConfig = cfg
        return SessionController(
            this, listener, first, second, activityStateHelper,
            MutableStateFlow(JalleLor.State.NotStarted), MutableStateFlow(JalleLor.UIState.NotStarted),
            SessionStarter(SessionManager) as suspend (Context, JalleLor.Session, () -> Any?) -> Unit,
        ).also { session = it }
    }

    override fun createCoreComponent(first: String, second: String, sessionRequest: SessionRequest, activityStateHelper: ActivityStateHelper, scope: Job): CoreComponent =
        SdkCoreComponent(this, first, second, sessionRequest, activityStateHelper, scope, launchConfig, checkNotNull(session))
}
