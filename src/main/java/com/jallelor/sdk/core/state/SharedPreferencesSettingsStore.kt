package com.jallelor.sdk.core.state

import android.content.Context
import android.content.SharedPreferences
import com.jallelor.sdk.core.controller.ErrorStore

/**
 * The SDK's settings over the app's SharedPreferences (file [FILE_NAME]): each value under its
 * getter's name, absent ones null (the flags false). The string set is the error store:
 * AuthenticationFlow.storeError adds to it, JalleLorController.flushStoredErrors sends and clears it.
 */
class SharedPreferencesSettingsStore(context: Context) : SettingsStore, ErrorStore {
    private val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    override fun clear() = prefs.edit().clear().apply()

    override fun getStringSet(): Set<String>? = prefs.getStringSet(STRING_SET, null)?.toSet()

    override fun setStringSet(set: Set<String>?) {
        if (set == null) prefs.edit().remove(STRING_SET).apply() else prefs.edit().putStringSet(STRING_SET, set).apply()
    }

    override fun getErrors(): Set<String>? = getStringSet()

    override fun saveErrors(errors: Set<String>) = setStringSet(errors)

    override fun getDoubleArray(): DoubleArray? =
        prefs.getString("doubleArray", null)?.split(',')?.map { it.toDouble() }?.toDoubleArray()

    override fun isEnabled(): Boolean = prefs.getBoolean("enabled", false)
    override fun getInteger1(): Int? = int("integer1")
    override fun getInteger2(): Int? = int("integer2")
    override fun getFloat(): Float? = float("float")
    override fun getInteger3(): Int? = int("integer3")
    override fun getInteger4(): Int? = int("integer4")
    override fun getInteger5(): Int? = int("integer5")
    override fun getInteger6(): Int? = int("integer6")
    override fun getInteger7(): Int? = int("integer7")
    override fun getInteger8(): Int? = int("integer8")
    override fun getInteger9(): Int? = int("integer9")
    override fun getBoolean1(): Boolean? = bool("boolean1")
    override fun getBoolean2(): Boolean? = bool("boolean2")
    override fun getString1(): String? = string("string1")
    override fun getBoolean3(): Boolean? = bool("boolean3")
    override fun getString2(): String? = string("string2")
    override fun minInterocular(): Int? = int("minInterocular")
    override fun minNoseWidth(): Int? = int("minNoseWidth")
    override fun minMouthToEye(): Int? = int("minMouthToEye")
    override fun maxHeadAngle(): Int? = int("maxHeadAngle")
    override fun maxAngleRatio(): Float? = float("maxAngleRatio")
    override fun getString3(): String? = string("string3")
    override fun getString4(): String? = string("string4")
    override fun getString5(): String? = string("string5")
    override fun getString6(): String? = string("string6")
    override fun getString7(): String? = string("string7")
    override fun getString8(): String? = string("string8")
    override fun getDouble1(): Double? = double("double1")
    override fun getDouble2(): Double? = double("double2")
    override fun isFlag1(): Boolean = prefs.getBoolean("flag1", false)
    override fun isFlag2(): Boolean = prefs.getBoolean("flag2", false)
    override fun isFlag3(): Boolean = prefs.getBoolean("flag3", false)
    override fun getInteger10(): Int? = int("integer10")
    override fun getInteger11(): Int? = int("integer11")
    override fun getDouble3(): Double? = double("double3")
    override fun getDouble4(): Double? = double("double4")
    override fun getDouble5(): Double? = double("double5")
    override fun getInteger12(): Int? = int("integer12")
    override fun getInteger13(): Int? = int("integer13")
    override fun getDouble6(): Double? = double("double6")
    override fun getDouble7(): Double? = double("double7")
    override fun getBoolean4(): Boolean? = bool("boolean4")
    override fun getDouble8(): Double? = double("double8")
    override fun getDouble9(): Double? = double("double9")
    override fun getDouble10(): Double? = double("double10")
    override fun getString9(): String? = string("string9")
    override fun getDouble11(): Double? = double("double11")
    override fun getString10(): String? = string("string10")
    override fun getDouble12(): Double? = double("double12")
    override fun getInteger14(): Int? = int("integer14")
    override fun getDouble13(): Double? = double("double13")

    private fun int(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null

    private fun float(key: String): Float? = if (prefs.contains(key)) prefs.getFloat(key, 0f) else null

    private fun bool(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null

    private fun string(key: String): String? = prefs.getString(key, null)

    private fun double(key: String): Double? = prefs.getString(key, null)?.toDouble()

    companion object {
        const val FILE_NAME = "com.jallelor.sdk.settings"
        private const val STRING_SET = "stringSet"
    }
}
