package com.jallelor.sdk.core.video

/** The colour source a capture was taken under; carried as it is. */
class ColorSource
