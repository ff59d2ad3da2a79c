package com.priravik.priravik.feature.about

/** The links the server's login answer gives for the about screen; null without one. */
interface AboutPresenter {

    fun getServiceRulesUrl(): String?

    fun getPersonalDataUrl(): String?
}
