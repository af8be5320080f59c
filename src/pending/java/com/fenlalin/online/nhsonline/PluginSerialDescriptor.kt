/*
 * Describes a serializable type by name, kind and elements, copying the builder's element names,
 * descriptors, annotations and optional flags into collections indexed by element position. Index
 * lookups read those arrays directly, so an index outside their range throws. Equality checks
 * name, type parameters, size and each element descriptor's name and kind, not element names or
 * annotations. The hash is computed once on first use.
 */
package com.fenlalin.online.nhsonline

public class PluginSerialDescriptor(
    private val serialName: String,
    override val kind: SerialKind,
    private val elementsCount: Int,
    typeParameters: List<TypeDescriptor>,
    builder: SerialBuilder
) : TypeDescriptor, GeneratedSerializer<Any> {

    override val name: String get() = serialName

    private val annotations: List<Annotation> = builder.annotations()

    /**
     * As a set, duplicate names collapse to one entry.
     */
    private val elementNameSet: Set<String> = builder.elementNames().toSet()

    internal val elementNames: Array<String> = builder.elementNames().toTypedArray()

    internal val elementDescriptors: Array<TypeDescriptor> =
        DescriptorArrays.fromList(builder.elementDescriptors())

    internal val elementAnnotations: Array<List<Annotation>> =
        builder.elementAnnotations().toTypedArray()

    private val elementOptional: BooleanArray = builder.elementOptional().toBooleanArray()

    /**
     * With duplicate names the last index wins, so names [a, b, a] map a to 2.
     */
    private val elementIndices: Map<String, Int> =
        elementNames.withIndex().associate { it.value to it.index }

    private val typeParameterDescriptors = DescriptorArrays.fromList(typeParameters)

    /**
     * Comes from the constructor argument, not the builder lists; equals and toString index the
     * element arrays over 0 until size, so both must agree.
     */
    override val size: Int get() = elementsCount

    override fun getElementNames(): Set<String> = elementNameSet

    override fun getElementName(index: Int): String = elementNames[index]

    override fun getElementDescriptor(index: Int): TypeDescriptor = elementDescriptors[index]

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PluginSerialDescriptor) return false
        if (this.name != other.name) return false
        // contentEquals compares the arrays element by element with equals.
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (size != other.size) return false
        for (i in 0 until size) {
            if (this.getElementDescriptor(i).name != other.getElementDescriptor(i).name) return false
            if (this.getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }
        return true
    }

    /**
     * Computed on the first hashCode call and reused after that.
     */
    private val hashCode: Int by lazy {
        DescriptorHashing.hashOf(this, typeParameterDescriptors)
    }

    override fun hashCode(): Int = hashCode

    /**
     * For name User and one element id whose descriptor is named Int, this gives "User(id: Int)";
     * with no elements it gives "User()".
     */
    override fun toString(): String = (0 until size).joinToString(", ", "$name(", ")") {
        "${getElementName(it)}: ${getElementDescriptor(it).name}"
    }
}
