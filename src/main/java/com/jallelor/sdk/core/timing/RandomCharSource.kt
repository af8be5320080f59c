package com.jallelor.sdk.core.timing

/** A source the capture reports to capture/ResultObserver. */
class RandomCharSource
