/*
 * Navigation argument type that stores a List<Long> in a Bundle as a long array and parses string
 * values one element at a time. Parsing with a previous value appends to it, so repeated values
 * build up: [1, 2] followed by "3" gives [1, 2, 3].
 */
package com.fenlalin.online.nhsonline

import android.os.Bundle

/**
 * Navigation argument type for a [List] of [Long].
 */
public class LongListNavType : CollectionArgType<List<Long>>(true) {
    override val name: String
        get() = "List<Long>"

    override fun put(bundle: Bundle, key: String, value: List<Long>?) {
        val writer = BundleWriter(bundle)
        if (value != null) {
            writer.putLongArray(key, value.toLongArray())
            return
        }
        writer.putNull(key)
    }

    override fun get(bundle: Bundle, key: String): List<Long>? {
        val reader = BundleReader(bundle)
        // A missing key and a stored null both return null, not an empty list.
        if (reader.contains(key) && !reader.isNull(key)) {
            return reader.getLongArray(key).toList()
        }
        return null
    }

    override fun parseValue(value: String): List<Long> {
        return listOf(ArgType.LongType.parseValue(value))
    }

    override fun parseValue(value: String, previousValue: List<Long>?): List<Long> {
        return previousValue?.plus(parseValue(value = value)) ?: parseValue(value = value)
    }

    /**
     * A null list serializes to no strings, the same as an empty list does.
     */
    override fun serializeAsValue(value: List<Long>?): List<String> {
        return value?.map(transform = Long::toString) ?: emptyList()
    }

    /**
     * Two nulls compare equal, but null against an empty list does not.
     */
    override fun valueEquals(value: List<Long>?, other: List<Long>?): Boolean {
        return value?.toTypedArray() contentEquals other?.toTypedArray()
    }

    override fun emptyValue(): List<Long> {
        return emptyList()
    }
}
