package com.zoho.support.util

import android.net.Uri
import androidx.core.net.toUri

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class UriTypeAdapter : TypeAdapter<Uri?>() {
    /**
     * A non-null Uri is written as its string form.
     */
    override fun write(out: JsonWriter, value: Uri?) {
        if (value != null) {
            out.value(value.toString())
        } else {
            out.nullValue()
        }
    }

    /**
     * A null token gives null; any other token must be a string, which is parsed back into a Uri.
     */
    override fun read(reader: JsonReader): Uri? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val s = reader.nextString()
        return s.toUri()
    }
}
