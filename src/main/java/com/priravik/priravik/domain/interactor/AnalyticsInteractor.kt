package com.priravik.priravik.domain.interactor

import com.android.installreferrer.api.ReferrerDetails

/** The install referrer, sent to the server once per install. */
interface AnalyticsInteractor {

    fun hasInstallReferrer(): Boolean

    suspend fun saveInstallReferrer(responseCode: Int, referrerResponse: ReferrerDetails?)
}
