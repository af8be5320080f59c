package com.jallelor.sdk.core.motion

import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.defaults.SessionRequest

/** What the client tells the server as a session starts (defaults/ClientSession). */
interface MessageEvent {
    fun getToken(): String
    fun getFeatures(): Array<String>
    fun getSubject(): String?
    fun getNonce(): String?
    fun getChecks(): Array<AuthMode>
    fun getMode(): SessionRequest
    fun isSupported(): Boolean
    fun getCount(): Int
    fun getStates(): IntArray
    fun getFeatureEnabled(): Boolean?
    fun getConfig(): ActivityStateHelper
}
