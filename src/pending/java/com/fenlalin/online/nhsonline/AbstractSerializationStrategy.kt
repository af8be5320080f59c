package com.fenlalin.online.nhsonline

/**
 * [SerialStrategy] that serializes a value [T] by writing the name of the serializer chosen for it
 * at index 0 and the value itself at index 1.
 */
abstract class AbstractSerializationStrategy<T : Any> : SerialStrategy<T> {

    abstract fun getSerializer(): SerialBuilder<T>

    open fun selectSerializer(encoder: Encoder, value: T) : SerializationStrategy<T?> =
        encoder.serializersModule.findSerializer(getSerializer(), value)

    /**
     * Final, so subclasses choose the serializer but cannot change the two-element layout.
     */
    final override fun serialize(encoder: Encoder, value: T) {
        val actualSerializer = findActualSerializer(encoder, value)
        val structureDescriptor = descriptor
        val structureEncoder = encoder.beginStructure(structureDescriptor)
        // The serializer name goes at index 0 before the value at index 1, so a decoder can pick
        // the matching serializer.
        structureEncoder.encodeStringElement(descriptor, 0, actualSerializer.descriptor.name)
        structureEncoder.encodeSerializableElement(descriptor, 1, actualSerializer, value)
        structureEncoder.endStructure(structureDescriptor)
    }
}
