/*
 * Exposes plus, turning a TicketTypesModule into a TicketTypesComponent, and inject, which takes a
 * BaseBottomSheetDialogFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.TicketTypesModule
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment

interface BottomSheetComponent {
    fun plus(module: TicketTypesModule): TicketTypesComponent
    fun inject(fragment: BaseBottomSheetDialogFragment)
}
