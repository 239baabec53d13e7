package app.core.util

import com.google.gson.Gson

/**
 * The JSON text of any object, as the network client sends it (EbookApiClient imports it from
 * here). Same as app.util2.toJson, which sits in a file that isn't in the build yet.
 */
fun Any.toJson(): String = Gson().toJson(this)
