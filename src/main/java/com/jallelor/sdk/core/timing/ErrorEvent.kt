package com.jallelor.sdk.core.timing

/** An error the capture reports to capture/ResultObserver. */
class ErrorEvent
