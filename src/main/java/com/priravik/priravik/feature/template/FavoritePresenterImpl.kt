/*
 * Loads a favorite in a coroutine and delivers it to the view, and looks up payment methods
 * directly through the payments interactor.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.presenter.Presenter
import com.priravik.priravik.struct.PaymentMethod
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.experimental.asReference

class FavoritePresenterImpl(val repository: FavoritesRepository, val paymentsInteractor: PaymentsInteractor, favoriteView: FavoriteView) : Presenter<FavoriteView>(favoriteView.asReference(), favoriteView), FavoritePresenter {

    /**
     * Runs synchronously on the caller's thread, and a null id is forwarded unchanged.
     */
    override fun getPaymentMethodById(id: Int?) : PaymentMethod? = paymentsInteractor.getPaymentMethodById(id)

    override fun getFavorite(favoriteId: Int) {
        launch {
            val favorite = repository.getFavorite(favoriteId)
            // A missing favorite is dropped, so the view is never called with null even though
            // onFavorite accepts it.
            if (favorite != null) {
                view().onFavorite(favorite)
            }
        }
    }
}
