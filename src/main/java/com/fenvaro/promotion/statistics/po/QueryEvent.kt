/*
 * Holds one event's app id, name and integer value, mapped by Moshi from the JSON keys given.
 */
package com.fenvaro.promotion.statistics.po

import com.squareup.moshi.Json

data class QueryEvent(
    @param:Json(name = "app_id")
    val appId: String,
    @param:Json(name = "ev_total")
    val eventName: String,
    @param:Json(name = "val")
    val value: Int
)
