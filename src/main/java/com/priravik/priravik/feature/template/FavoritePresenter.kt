/*
 * Contract for loading one saved favorite and resolving payment methods by id.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.struct.PaymentMethod

interface FavoritePresenter {

    fun getFavorite(favoriteId: Int)

    fun getPaymentMethodById(id: Int?) : PaymentMethod?
}
