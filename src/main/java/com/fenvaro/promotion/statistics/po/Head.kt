package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

/**
 * The status part of a statistics answer; code 200 means the server took the data.
 */
data class Head(
    @Json(name = "code")
    val code: Int,
    @Json(name = "msg")
    val message: String? = null
)
