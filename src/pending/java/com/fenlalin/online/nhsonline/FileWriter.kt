/*
 * Serializes a value into the storage file: it ensures the parent directory exists, then, inside
 * FileAccess.withFile, opens a new stream, writes through a sink, syncs and closes.
 */
package com.fenlalin.online.nhsonline

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class FileWriter(
    file: File,
    serializer: Serializer
) : FileStorage(file, serializer),
    FileWriterContract {

    override suspend fun writeTo(value: Any?) {
        // Done first because FileOutputStream fails with FileNotFoundException when the parent
        // folder is missing.
        ensureParentDirectory()
        FileAccess.withFile(file) {
            try {
                // Opening this way truncates any existing contents of the file.
                val output = FileOutputStream(file)
                output.use {
                    serializer.write(value, OutputStreamSink(it))
                    // flush the written bytes to disk before the stream is closed
                    it.fd.sync()
                }
            } catch (ex: FileNotFoundException) {
                throw FileErrors.parentNotFound(file.parent, ex)
            }
        }
    }
}
