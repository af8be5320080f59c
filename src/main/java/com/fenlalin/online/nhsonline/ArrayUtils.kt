package com.fenlalin.online.nhsonline

// Creates an array of nulls with the same component type as the reference array
fun newArrayOfSameType(reference: Array<Any?>, size: Int): Array<Any?> {
    // The array keeps the reference's runtime component type. For example, a String[] reference
    // gives a String[], so storing a non-String later throws ArrayStoreException.
    val newInstance = java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size)
    return newInstance as Array<Any?>
}

fun deepHashCode(array: Array<Any?>?): Int {
    // A null array hashes to 0.
    return array.contentDeepHashCode()
}

fun checkToIndex(toIndex: Int, size: Int) {
    // toIndex equal to size is allowed, because the end index is exclusive.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
