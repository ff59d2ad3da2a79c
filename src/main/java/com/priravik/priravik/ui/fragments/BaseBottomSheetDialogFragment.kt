package com.priravik.priravik.ui.fragments

import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.feature.presenter.BaseView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/** A bottom sheet as its presenter sees it: usable while it has a view, its coroutines end with it. */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), BaseView, CoroutineScope by MainScope() {

    /** Hiding the sheet (STATE_HIDDEN) closes it. */
    val behavior: BottomSheetBehavior<FrameLayout>
        get() = (dialog as BottomSheetDialog).behavior

    fun eventBus(): EventBus = EventBus.getDefault()

    override fun isValidView() = view != null

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
