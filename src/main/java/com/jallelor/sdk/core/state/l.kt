package com.jallelor.sdk.core.state

/** The value SessionManager keeps beside its session (native__2 / if__5); nothing reads its members. */
class l
