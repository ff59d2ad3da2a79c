/*
 * Reads both links from authInteractor.authData. Missing data, a missing link or an empty string
 * each give null, which makes the about screen hide that button.
 */
package com.priravik.priravik.feature.about

import com.priravik.priravik.domain.interactor.AuthInteractor

class AboutPresenterImpl(private val authInteractor: AuthInteractor) : AboutPresenter {

    override fun getServiceRulesUrl(): String? = authInteractor.authData?.serviceRulesUrl?.takeIf { it.isNotEmpty() }

    override fun getPersonalDataUrl(): String? = authInteractor.authData?.personalDataUrl?.takeIf { it.isNotEmpty() }
}
