package com.jallelor.sdk.core.motion

internal object StateDispatcher {

    /**
     * Reads the size of [bytes]; has no other effect.
     * @param bytes byte array
     */
    @JvmStatic
    fun validateBytes(bytes: ByteArray) {
        checkBytes(bytes)
    }

    /**
     * Reads the absolute path of [file]; [name] is only checked for null.
     * @param file the file to check
     * @param name name argument
     */
    @JvmStatic
    fun validateFile(file: java.io.File, name: String) {
        checkFileAccess(file, name)
    }

    private fun checkFileAccess(file: java.io.File, name: String) {
        // The path is read and dropped; name is never used beyond the caller's null check.
        file.absolutePath
    }

    private fun checkBytes(bytes: ByteArray) {
        // The size is read and dropped, so any array passes, including an empty one.
        bytes.size
    }
}
