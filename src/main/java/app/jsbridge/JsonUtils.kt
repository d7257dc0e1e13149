package app.jsbridge

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lorvetor.jsbridge.model.ResInfo

object JsonUtils {
    private val gson = Gson()

    /** Null when the text is not JSON of that type. */
    fun <T> fromJson(text: String?, type: Class<T>): T? {
        return try {
            gson.fromJson(text, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    object ResInfoParser {
        /** Null for text that is not a resource list. */
        fun parseResInfo(text: String): ResInfo? = fromJson(text, ResInfo::class.java)
    }
}
