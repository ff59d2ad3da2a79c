/*
 * Records the install referrer once per install: when the stored flag is unset, it sends the
 * referrer URL, timestamps, response code and saved install and referrer versions to the server,
 * then sets the flag so later calls do nothing.
 */
package com.priravik.priravik.domain.interactor

import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.api.Api
import com.priravik.priravik.prefs.AppConfig

class AnalyticsInteractorImpl(
    private val serverApi: Api,
) : AnalyticsInteractor {

    override fun hasInstallReferrer(): Boolean = AppConfig.isInstallReferrerSaved()

    override suspend fun saveInstallReferrer(responseCode: Int, referrerResponse: ReferrerDetails?) {
        if (!hasInstallReferrer()) {

            referrerResponse?.let {
                val referrerUrl = it.installReferrer
                val installBeginTime = it.installBeginTimestampSeconds
                val referrerClickTime = it.referrerClickTimestampSeconds
                val installVersion = AppConfig.getInstallVersion()
                val referrerVersion = AppConfig.getReferrerVersion()

                serverApi.sendInstallReferrer(referrerUrl, installBeginTime, referrerClickTime, responseCode, installVersion, referrerVersion)
            }
            // The flag is set even when referrerResponse is null, so a null response is never sent
            // or retried later.
            AppConfig.setInstallReferrerSaved(true)
        }
    }
}
