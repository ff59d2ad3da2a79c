package com.priravik.priravik.feature.main

/**
 * Implemented by fragments that may handle a back press themselves.
 */
interface FragmentCallbacks {

    /**
     * @return false, если событие обработано, иначе true
     */
    fun onBackPressed(): Boolean
}
