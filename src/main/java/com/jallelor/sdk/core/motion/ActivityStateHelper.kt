package com.jallelor.sdk.core.motion

/** A session's saved screen state; config/SessionFactory.SessionCreator gives each session a new one. */
class ActivityStateHelper
