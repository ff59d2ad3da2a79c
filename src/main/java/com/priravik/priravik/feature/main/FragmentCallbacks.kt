package com.priravik.priravik.feature.main

/**
 * Implemented by fragments that may handle a back press themselves.
 */
interface FragmentCallbacks {

    /**
     * @return True, если событие обработано, иначе false
     */
    fun onBackPressed(): Boolean
}
