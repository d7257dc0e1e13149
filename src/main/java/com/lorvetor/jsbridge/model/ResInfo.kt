package com.lorvetor.jsbridge.model

import androidx.annotation.Keep

/**
 * 资源列表: the zip's url and MD5, whether it is an update, and whether pages are served from it.
 */
@Keep
data class ResInfo(
    val url: String,
    val md5: String?,
    val update: Boolean = false,
    val useCache: Boolean = false
) {
    fun noUpdate(): Boolean = !update

    fun useCache(): Boolean = useCache
}
