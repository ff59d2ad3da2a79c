/*
 * Fetches the tariffs of a category from the auth data repository and passes the result to the
 * tariffs view.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.feature.presenter.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

/** Requests run in the view's scope. */
class TariffsPresenterImpl(val authDataRepository: AuthDataRepository, tariffsView: TariffsView) : Presenter<TariffsView>(tariffsView.asReference(), tariffsView), TariffsPresenter {

    override fun getTariffs(tariffCategory: Int) {
        // getTariffs returns at once, and the view is called later, when the fetch finishes.
        launch {
            // A null result is passed on unchecked.
            view().onTariffs(authDataRepository.getTariffs(tariffCategory))
        }
    }
}
