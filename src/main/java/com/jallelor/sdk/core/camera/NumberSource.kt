package com.jallelor.sdk.core.camera

/** The animation timers that config/CoreComponent.createDependencies takes. */
class NumberSource
