/*
 * Copies an input stream's bytes into a file, and does nothing when the stream is null.
 */
package com.zoho.support.util

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object IOUtil {
    fun copy(stream:InputStream?, destination: File) {
        stream?.apply {
            val output = FileOutputStream(destination)
            copyTo(output)
        }
    }
}
