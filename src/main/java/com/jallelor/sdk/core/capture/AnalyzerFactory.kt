package com.jallelor.sdk.core.capture

/** The capture's analyzer factory that capture/CoreServices hands out. */
interface AnalyzerFactory
