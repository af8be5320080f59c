package com.jallelor.sdk.core.defaults
