package com.jallelor.sdk.api

/** The device key's public half that a state/Signer gives. */
class PublicKey
