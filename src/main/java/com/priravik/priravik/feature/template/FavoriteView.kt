/*
 * Callback through which the favorite view receives a loaded template.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.feature.presenter.BaseView
import com.priravik.priravik.struct.Template

interface FavoriteView: BaseView {

    fun onFavorite(favorite : Template?)
}
