/*
 * Inflates the sheet's layout and keeps its title, progress view and list for subclasses to fill.
 * The component is built in onCreate before super, so by the time a subclass's own onCreate
 * continues after super, bottomSheetComponent() is already set. The list gets its layout manager
 * here, so a subclass only has to attach an adapter.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.components.BottomSheetComponent
import com.priravik.priravik.di.modules.BottomSheetModule

/** A bottom sheet with a title over a list, and a progress in the list's place while it loads. */
abstract class BottomSheetListDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set in onCreateView; reading any of these three before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vTitle: TextView
    lateinit var vProgress: View
    lateinit var vRecyclerView: RecyclerView

    private var component: BottomSheetComponent? = null

    /**
     * Null before onCreate, or when the application returns no app component.
     */
    fun bottomSheetComponent(): BottomSheetComponent? = component

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    open fun injectDependencies() {
        component = PriravikApplication.appComponent()?.plus(BottomSheetModule(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_list, container, false)
        vTitle = view.findViewById(R.id.bottom_sheet_title)
        vProgress = view.findViewById(R.id.bottom_sheet_progress)
        vRecyclerView = view.findViewById(R.id.bottom_sheet_list)
        // Vertical linear layout by default.
        vRecyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }
}
