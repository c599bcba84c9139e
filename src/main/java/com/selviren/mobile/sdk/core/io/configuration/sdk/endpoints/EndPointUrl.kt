/*
 * Builds a java.net.URL, or its string form, from an EndPointUrl's scheme, host and path, and
 * gives null when the path is empty or any exception is thrown.
 */
package com.selviren.mobile.sdk.core.io.configuration.sdk.endpoints

import com.selviren.mobile.sdk.a.h.b as logError
import java.net.URL

internal fun EndPointUrl.toUrl(): URL? {
    return try {
        if (path.isNotEmpty()) {
            val firstChar = "/".toCharArray().first()
            // A path of "v1" becomes "/v1", while "/v1" is kept unchanged.
            val prefix = if (path[0] == firstChar) "" else "/"

            URL(scheme, host, prefix + path)
        } else {
            null
        }
    } catch (throwable: Throwable) {
        logError(this, "Failed to create url from endpoint object, exception: ${throwable.message}")
        null
    }
}

internal fun EndPointUrl.toUrlString(): String {
    // When toUrl returns null, this yields an empty string.
    return toUrl()?.toString().orEmpty()
}
