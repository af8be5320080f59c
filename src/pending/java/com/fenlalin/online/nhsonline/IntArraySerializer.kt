/*
 * Serializes an IntArray element by element. getSize and write cast the untyped value to IntArray,
 * and writeContent encodes the first size entries as indexed elements of the descriptor; a size
 * larger than the array throws ArrayIndexOutOfBoundsException.
 */
package com.fenlalin.online.nhsonline

object IntArraySerializer : PrimitiveArraySerializer(BuiltinSerializers.serializer(IntCompanion.INSTANCE)), SerialStrategy {
    override fun getSize(value: Any): Int {
        return sizeOf(value as IntArray)
    }

    override fun write(encoder: CompositeEncoder, value: Any, size: Int) {
        writeContent(encoder, value as IntArray, size)
    }

    fun sizeOf(array: IntArray): Int = array.size

    fun writeContent(encoder: CompositeEncoder, content: IntArray, size: Int) {
        for (index in 0 until size) {
            encoder.encodeIntElement(descriptor, index, content[index])
        }
    }
}
