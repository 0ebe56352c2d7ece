/*
 * Builds header and query strings. One function makes a Basic Authorization value from a username
 * and password, and the other joins query pairs with "&", where a null value leaves a bare key.
 */
@file:JvmName("NetworkUtils")

package fi.selbenix.common.networking

import android.util.Base64
import fi.selbenix.common.extensions.QueryKeyValuePair

const val BASIC_AUTH_PREFIX = "Basic "

fun encodeBasicAuthorization(username: String, password: String): String {
    val userAndPassword = "$username:$password"
    // NO_WRAP keeps the value on one line.
    val credentials = Base64.encodeToString(userAndPassword.toByteArray(), Base64.NO_WRAP)
    return "$BASIC_AUTH_PREFIX$credentials"
}

fun queryStringFromQueryParams(queryParams: List<QueryKeyValuePair>): String {
    var paramsString = ""
    for (param in queryParams) {
        val (key, value) = param

        val separator = if (paramsString.isNotEmpty()) "&" else ""
        paramsString += separator + key
        // For example, (a,1),(b,null) gives "a=1&b", and an empty list gives an empty string; keys
        // and values are not URL-encoded.
        if (value != null) {
            paramsString += "=$value"
        }
    }
    return paramsString
}
