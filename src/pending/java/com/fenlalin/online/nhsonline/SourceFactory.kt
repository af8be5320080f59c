/*
 * Creates a FileSource for a path string by wrapping the path in a PathFileSource.
 */
package com.fenlalin.online.nhsonline

abstract class SourceFactory {
    companion object {
        @JvmStatic
        fun createFromPath(filePath: String): FileSource {
            return PathFileSource(filePath)
        }
    }
}
