package app.headers

import java.io.File

/** File helpers of the chat attachment views. */
object FileUtils {

    /** Writes [bytes] to the file at [path], creating its folders first; an existing file is replaced. */
    @JvmStatic
    fun writeToFile(path: String, bytes: ByteArray) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }
}
