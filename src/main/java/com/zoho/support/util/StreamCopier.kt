/*
 * Copies an input stream into a new file or into a given output stream. copyToFile closes both the
 * input and the file. copyToStream flushes and closes the destination but leaves the input open.
 */
package com.zoho.support.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamCopier {

    @JvmStatic
    @Throws(IOException::class)
    fun copyToFile(stream: InputStream?, destination: File) {
        try {
            // A null stream skips creating the file.
            stream?.let { input -> FileOutputStream(destination).use { input.copyTo(it) } }
        } finally {
            stream?.close()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyToStream(stream: InputStream?, destination: OutputStream) {
        // Kotlin's copyTo extension handles standard buffering
        try {
            stream?.copyTo(destination)

            destination.flush()
        } finally {
            destination.close()
        }
    }
}
