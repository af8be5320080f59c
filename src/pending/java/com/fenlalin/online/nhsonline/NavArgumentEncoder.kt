/*
 * Turns a serializable object into a map from argument name to a list of values, using the NavType
 * registered for each property name. encodeToResult starts the serializer. For each property,
 * encodeElement records its index, then the value arrives through encodeValue, encodeNull or
 * encodeSerializableValue and is stored under that property's name.
 */
package com.fenlalin.online.nhsonline

import kotlinx.serialization.modules.SerializersModule

internal class NavArgumentEncoder<T : Any>(
    private val serializer: KSerializer<T>,
    private val typeMap: Map<String, NavType<Any?>>,
) : AbstractEncoder() {

    override val serializersModule: SerializersModule = EmptySerializersModule()

    // argument name to its serialized values, in insertion order
    private val values: MutableMap<String, List<Any?>> = mutableMapOf()

    private var currentIndex = -1

    // serializes the value of the current element with the NavType registered for its name
    private fun putEncodedValue(value: Any?) {
        val name = serializer.descriptor.getElementName(currentIndex)
        // get matching navtype
        val navType =
            typeMap[name] ?: throw IllegalStateException(
                "Cannot find NavType for argument $name. Please provide NavType through typeMap."
            )

        // A collection type expands to several values, e.g. a list of three ids gives three
        // entries; any other type gives a one-item list.
        val list = when (navType) {
            is CollectionNavType<Any?> -> navType.serializeAsValues(value)
            else -> listOf(navType.serializeAsValue(value))
        }

        // A repeated name overwrites the earlier entry.
        values[name] = list
    }

    override fun encodeValue(value: Any) {
        putEncodedValue(value)
    }

    override fun encodeNull() {
        putEncodedValue(null)
    }

    fun encodeToResult(value: T): Map<String, List<Any?>> {
        // Calls the superclass version because this class's override would store the whole object
        // as one element value instead of walking its properties.
        super.encodeSerializableValue(serializer, value)
        return values.toMap()
    }
    override fun encodeElement(descriptor: TypeDescriptor, index: Int): Boolean {

        currentIndex = index
        return true
    }

    /**
     * Nested objects are not descended into: the whole value goes to its NavType as one argument.
     */
    override fun <T> encodeSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T,
    ) {
        putEncodedValue(value)
    }
}
