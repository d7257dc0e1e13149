/*
 * Turns any value into JSON text with one shared Gson.
 */
package json

import com.google.gson.Gson

object JsonEncoder {
    private val gson = Gson()

    fun encode(value: Any?): String = gson.toJson(value)
}
