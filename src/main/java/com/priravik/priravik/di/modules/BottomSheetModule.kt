/*
 * Dagger module that keeps a bottom sheet fragment but provides no bindings.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import dagger.Module

@Module
class BottomSheetModule(private val baseFragment: BaseBottomSheetDialogFragment) {
}
