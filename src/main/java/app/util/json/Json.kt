package app.util.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON text of stored settings, written and read with Gson.
 */
val gson = Gson()

fun Any.toJson(): String = gson.toJson(this)

inline fun <reified T> String.fromJson(): T = gson.fromJson(this, object : TypeToken<T>() {}.type)
