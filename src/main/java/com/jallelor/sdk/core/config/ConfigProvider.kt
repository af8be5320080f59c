package com.jallelor.sdk.core.config

/** The engine's session configuration source (state2/AuthenticationFlow's `sessionConfig`); it calls none of its members. */
interface ConfigProvider<T>
