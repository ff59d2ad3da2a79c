package com.priravik.priravik.di.components

import com.priravik.priravik.ui.fragments.BaseFragment

/**
 * Obtained through AppComponent.plus with a FragmentModule; binds the fragment as AuthView and
 * its AuthPresenter.
 */
interface FragmentComponent {
    fun inject(fragment: BaseFragment)
}
