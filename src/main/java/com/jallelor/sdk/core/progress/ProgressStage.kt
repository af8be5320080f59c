package com.jallelor.sdk.core.progress

/** The stage of a session's progress (progress/ProgressState); the engine hands it to progress/ProgressMessages. */
interface ProgressStage
