package com.jallelor.sdk.core.progress

/** The hint shown with a session's progress (progress/ProgressState); the engine hands it to progress/ProgressMessages. */
interface ProgressHint
