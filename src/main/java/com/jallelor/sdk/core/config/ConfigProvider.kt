package com.jallelor.sdk.core.config

import com.jallelor.sdk.core.encoding.Encoder

/**
 * The engine's session configuration source (state2/AuthenticationFlow's `sessionConfig`): the one
 * JSONObject-typed dependency, which the engine calls as its JSON encoder (`jsonEncoder`).
 */
interface ConfigProvider<T> : Encoder<T>
