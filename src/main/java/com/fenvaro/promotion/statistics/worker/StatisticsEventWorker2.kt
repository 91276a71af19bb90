/*
 * Uploads locally stored event counts and then deletes the uploaded rows. A missing user or a
 * missing or empty app_name input makes WorkManager retry; no event groups means immediate
 * success. Several groups go as one JSON object of group-to-count to the list endpoint, while a
 * single group goes to the single-event endpoint with its count as a string. Rows are deleted only
 * after an HTTP success whose body is an EventResult with head code 200. Anything else, including
 * an exception, returns failure, which WorkManager does not retry.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.po.EventResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import network.StatisticsApiClient
import utils.AppVersionUtils

class StatisticsEventWorker2(
    private val context: Context,
    private val parameters: WorkerParameters
) : Worker(context, parameters) {

    /**
     * Lazy, so the database is opened on first use inside doWork, on the worker's thread.
     */
    private val database: Lazy<StatisticsDatabase> = lazy {
        StatisticsDatabase.getInstance(context)
    }

    override fun doWork(): Result {
        Log.d("StatisticsEventWorker1", "doWork: $id")
        // Only the first stored user is used.
        val user = database.value.eventDao().queryUsers().getOrNull(0)

        if (user == null) {
            return Result.retry()
        } else {
            val map = database.value.eventDao().queryEventGroups()
            if (map.isEmpty()) {
                return Result.success()
            }
            val appName = parameters.inputData.getString("app_name")

            if (appName == null || TextUtils.isEmpty(appName)) {
                return Result.retry()
            }
            val appVer = AppVersionUtils.getVersionName(context)
            return try {
                val headers = hashMapOf(
                    Pair("Content-Type", "application/x-www-form-urlencoded"),
                    Pair("Accept", "application/json")
                )
                val listParams: MutableMap<String, String>
                if (map.size > 1) {
                    // Groups with empty lists are dropped, e.g. {a:[e1,e2], b:[]} becomes {a:2}.
                    val countsMap = map.entries
                        .filter { (it.value as List<*>).isNotEmpty() }
                        .associate { it.key to (it.value as List<*>).size }

                    // The raw Map adapter writes countsMap as a JSON object such as {"a":2}.
                    val data = Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(Map::class.java)
                        .toJson(countsMap)

                    listParams = hashMapOf(
                        Pair("uu", user.uuid),
                        Pair("ii", appName),
                        Pair("app_ver", appVer),
                        Pair("data", data)
                    )
                    val listResponse =
                        StatisticsApiClient.getApi(context).statisticsEventList(headers, listParams).execute()
                    if (listResponse.isSuccessful) {
                        val results = listResponse.body() as? EventResult
                        if (results == null) {
                            Result.failure()
                        } else {
                            if (results.head.code != 200) {
                                Result.failure()
                            } else {
                                // Success
                                map.values.forEach { database.value.eventDao().deleteEvents(it) }
                                Result.success()
                            }
                        }
                    } else Result.failure()
                } else {
                    val key = map.entries.firstOrNull()?.key ?: ""
                    val value = map.entries.firstOrNull()?.value ?: emptyList()
                    // With exactly one group, an empty list ends the run as success without a
                    // request.
                    if (value.isEmpty()) return Result.success()
                    // The count is sent as text, e.g. three rows give "3".
                    val data = value.size.toString()
                    // The first row's uuid is used unless empty; then the stored user's uuid is
                    // sent instead.
                    val eventParams = hashMapOf(
                        Pair("uu", if (TextUtils.isEmpty(value[0].uuid)) user.uuid else value[0].uuid),
                        Pair("evn", key),
                        Pair("ii", appName),
                        Pair("app_ver", appVer),
                        Pair("val", data)
                    )
                    val eventResponse =
                        StatisticsApiClient.getApi(context).statisticsEvent(headers, eventParams).execute()
                    if (eventResponse.isSuccessful) {
                        val results = eventResponse.body() as? EventResult
                        if (results == null) {
                            Result.failure()
                        } else {
                            if (results.head.code != 200) {
                                Result.failure()
                            } else {
                                database.value.eventDao().deleteEvents(value)
                                return Result.success()
                            }
                        }
                    } else Result.failure()
                }
            } catch (error: Exception) {
                // Network and parsing exceptions end here as failure, so the rows are kept.
                error.printStackTrace()
                Result.failure()
            }
        }
    }

}
