package app.ads

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import callback.AdsAppConfig
import com.fenvaro.promotion.ads.helper.FilterCategoryAdapter
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import app.util.ContextHelper

// Checks whether the given activity is the top activity of the running task
fun Context.isActivityOnTop(activityClass: Class<out Activity>): Boolean {
    return try {
        val am = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfoList = am.getRunningTasks(1)
        // Assumes at least one running task with a top activity; an empty list or null top
        // activity throws and ends up returning false.
        taskInfoList[0].topActivity!!.className == activityClass.name
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure, including a missing system service, counts as not on top.
        false
    }
}

// Get consent status and load form if needed
fun Activity.gatherConsent(callback: FilterCategoryAdapter?) {
    val builder = ConsentRequestParameters.Builder()
        .setTagForUnderAgeOfConsent(false)
    var debugMode = false
    if (application is AdsAppConfig) {
        // Debug mode is only read when the application implements AdsAppConfig; otherwise it stays
        // false and no debug settings are applied.
        debugMode = (application as AdsAppConfig).isDebugMode()
    }
    // In debug mode, register this device for consent testing
    if (debugMode) {
        // Debug geography and the hashed test device id only take effect for this device, so the
        // form can be tested outside the region it normally targets.
        builder.setConsentDebugSettings(
            ConsentDebugSettings.Builder(this)
                .setDebugGeography(1)
                .addTestDeviceHashedId(ContextHelper.getHashedDeviceId(this))
                .build()
        )
    }

    // Request consent info update
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(this)
    // Exactly one of the two lambdas runs; both paths end by calling onConsentComplete, except the
    // dismissal path below.
    consentInformation.requestConsentInfoUpdate(
        this,
        builder.build(),
        { onConsentInfoUpdated(consentInformation, this, callback) },
        { requestConsentError: FormError -> onConsentInfoUpdateError(callback, requestConsentError) }
    )
}

// Handle consent info update success
private fun onConsentInfoUpdated(
    consentInformation: ConsentInformation,
    activity: Activity,
    callback: FilterCategoryAdapter?
) {
    // Check if a consent form is available
    if (consentInformation.isConsentFormAvailable) {
        // Load the consent form
        loadConsentForm(activity, consentInformation, callback)
    } else {
        // No form available, consent gathering complete
        callback?.onConsentComplete()
    }
}

// Handle consent info update error
private fun onConsentInfoUpdateError(callback: FilterCategoryAdapter?, requestConsentError: FormError) {
    Log.d("UMP", "requestConsentInfoUpdate error: code: " + requestConsentError.errorCode + " msg: " + requestConsentError.message)
    // A failed info update still completes, so the caller is never left waiting on consent.
    callback?.onConsentComplete()
}

// Load the consent form
private fun loadConsentForm(
    activity: Activity,
    consentInformation: ConsentInformation,
    callback: FilterCategoryAdapter?
) {
    UserMessagingPlatform.loadConsentForm(
        activity,
        { consentForm -> onConsentFormLoaded(consentInformation, activity, callback, consentForm) },
        { formError -> onConsentFormLoadError(callback, formError) }
    )
}

// Handle consent form loaded successfully
private fun onConsentFormLoaded(
    consentInformation: ConsentInformation,
    activity: Activity,
    callback: FilterCategoryAdapter?,
    consentForm: ConsentForm
) {
    // Status is read again here because it may have changed since the info update.
    Log.d("UMP", "loadConsentForm: consentStatus: " + consentInformation.consentStatus)
    // Check if consent is still required
    if (consentInformation.consentStatus == 2) {
        // Show the consent form
        consentForm.show(activity) { formError: FormError? ->
            onConsentFormDismissed(callback, consentInformation, formError)
        }
    } else {
        // Form not needed, proceed
        callback?.onConsentComplete()
    }
}

// Handle consent form dismissed
private fun onConsentFormDismissed(
    callback: FilterCategoryAdapter?,
    consentInformation: ConsentInformation,
    formError: FormError?
) {
    // A show or dismiss error completes just like success, so the app proceeds without consent.
    if (formError != null) {
        Log.d("UMP", "show/dismiss ConsentForm error: code: " + formError.errorCode + " msg: " +
                formError.message)
        // Consent form error, proceed anyway
        callback?.onConsentComplete()
    } else {
        Log.d("UMP", "dismiss consentForm: consentStatus: " + consentInformation.consentStatus)
        // Without an error, completion fires only when status is 3; any other status after
        // dismissal leaves the callback uncalled.
        if (consentInformation.consentStatus == 3) {
            // Consent obtained, proceed
            callback?.onConsentComplete()
        }
    }
}

// Handle consent form load error
private fun onConsentFormLoadError(callback: FilterCategoryAdapter?, formError: FormError) {
    // A load failure also completes, so the caller is not blocked by a missing form.
    Log.d("UMP", "loadConsentForm error: code: " + formError.errorCode + " msg: " + formError.message)
    // Form load error, proceed anyway
    callback?.onConsentComplete()
}
