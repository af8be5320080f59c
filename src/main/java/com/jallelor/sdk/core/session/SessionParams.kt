package com.jallelor.sdk.core.session

/** A session's parameters, as config/CoreComponent.createDependencies takes them. */
class SessionParams
