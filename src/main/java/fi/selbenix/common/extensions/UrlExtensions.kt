package fi.selbenix.common.extensions

import java.net.URL

/** One key of a URL's query, with its value or null for a bare key. */
data class QueryKeyValuePair(val key: String, val value: String?)

/** The URL's query as key-value pairs in their order, as written (not decoded); none without a query. */
fun URL.queryParams(): List<QueryKeyValuePair> =
    query.orEmpty().split('&').filter { it.isNotEmpty() }.map { param ->
        val separator = param.indexOf('=')
        if (separator < 0) QueryKeyValuePair(param, null)
        else QueryKeyValuePair(param.substring(0, separator), param.substring(separator + 1))
    }
