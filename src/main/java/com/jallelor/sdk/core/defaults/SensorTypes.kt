/*
 * Holds a set of integers; equality compares the sets, ignoring duplicates and order.
 */
package com.jallelor.sdk.core.defaults

data class SensorTypes(val types: Set<Int>)
