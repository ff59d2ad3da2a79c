/*
 * Builds the menu rows in code inside menu_items: the fixed ITEMS first, then one row for each
 * link in the latest login answer. updateView redraws the user panel and the links whenever the
 * presenter delivers user info. onResume and every login answer ask for that info. Old link rows
 * are removed before new ones are added, so they never pile up. Every click goes to the activity,
 * which must implement MenuCallbacks.
 */
package com.priravik.priravik.feature.main.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.di.modules.MenuFragmentModule
import com.priravik.priravik.struct.LoginResponse
import com.priravik.priravik.ui.fragments.BaseFragment
import javax.inject.Inject

/**
 * The Menu tab: the user (the profile, or sign-in when nobody is signed in), the app's items and
 * the links the login brings, each handed to the activity's MenuCallbacks.
 */
class MenuFragment : BaseFragment(), MenuView {

    @Inject
    lateinit var menuPresenter: MenuPresenter

    /**
     * The link rows now shown, kept so that updateView removes exactly these and no fixed item.
     */
    private var links = emptyList<View>()

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(MenuFragmentModule(this))?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for ((itemId, textRes) in ITEMS) {
            // The row's view id is the one passed to menuItemClick, so the activity tells items
            // apart by it.
            addRow().apply { id = itemId; setText(textRes); setOnClickListener { callbacks().menuItemClick(itemId) } }
        }
        // Info the presenter already holds is shown at once; onResume asks for fresh info
        // afterwards.
        menuPresenter.getUserInfo()?.let { updateView(it) }
    }

    // Also on the way back from the profile, which may have changed the name.
    override fun onResume() {
        super.onResume()
        menuPresenter.updateUserInfo()
    }

    override fun onAuthData(loginResponse: LoginResponse?) {
        super.onAuthData(loginResponse)
        menuPresenter.updateUserInfo()
    }

    override fun updateView(loginResponse: LoginResponse) {
        // Info can arrive while the fragment has no view; it is skipped then.
        val view = view ?: return
        val authorized = loginResponse.authorized
        view.findViewById<TextView>(R.id.user_name).text =
            if (authorized) listOfNotNull(loginResponse.name, loginResponse.surname).joinToString(" ") else getString(R.string.sign_in)
        // A signed-out user shows no phone at all.
        view.findViewById<TextView>(R.id.user_phone).text = if (authorized) loginResponse.phone else null
        view.findViewById<View>(R.id.user_panel).setOnClickListener {
            // Uses the authorized state of this update; the next update sets a new listener.
            if (authorized) callbacks().profileClick() else callbacks().authClick("menu")
        }
        val items = view.findViewById<LinearLayout>(R.id.menu_items)
        links.forEach { items.removeView(it) }
        // A null link list gives no link rows; they follow the fixed items because addRow always
        // appends.
        links = loginResponse.links.orEmpty().map { link ->
            addRow().apply { text = link.title; setOnClickListener { callbacks().customUrlClick(link) } }
        }
    }

    /**
     * Throws ClassCastException when the activity does not implement MenuCallbacks.
     */
    private fun callbacks() = activity as MenuCallbacks

    /** A row of item_simple at the end of the menu. */
    private fun addRow(): TextView {
        val items = requireView().findViewById<LinearLayout>(R.id.menu_items)
        // Inflated with the list as parent for its layout params but not attached, then added at
        // the end.
        val row = layoutInflater.inflate(R.layout.item_simple, items, false) as TextView
        items.addView(row)
        return row
    }

    companion object {
        /**
         * The list order is the order of the rows on screen.
         */
        private val ITEMS = listOf(
            R.id.promocode to R.string.menu_promo_code,
            R.id.non_cash to R.string.menu_non_cash,
            R.id.preferences to R.string.menu_preferences,
            R.id.feedback to R.string.menu_feedback,
            R.id.about to R.string.menu_about,
            R.id.share to R.string.Share,
            R.id.exit to R.string.menu_exit
        )
    }
}
