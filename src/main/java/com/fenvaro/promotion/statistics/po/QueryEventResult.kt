/*
 * Moshi-generated model of a response: a head object plus the QueryEvent list under the data key.
 */
package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QueryEventResult(
    @Json(name = "head")
    val head: Head,
    @Json(name = "data")
    val events: List<QueryEvent>
)
