/*
 * Builds and runs a collapsible panel of extra options, with a comment field and an "other phone"
 * field that report their edits through Callbacks. The constructor injects analytics and looks up
 * every view under parent. init() must then be called to attach the text watchers. Option rows
 * come from OptionViewBuilder and carry their option id and a changed-visibility flag as view
 * tags. getOptions and changeVisibilityOptions read those tags back, and changedVisibilityIds
 * survives rebuilds so that forced-visible rows stay visible after inflateOptions.
 */
package com.priravik.priravik.ui.fragments

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics
import com.priravik.priravik.struct.Option
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.prefs.AppUtils
import com.priravik.priravik.prefs.PhoneFormatter
import com.priravik.priravik.ui.helpers.OptionViewBuilder
import com.priravik.priravik.ui.typeface.TypefaceHelper
import ru.priravik.tools.SimpleTextWatcher
import ru.priravik.tools.ViewUtils
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * blocked seeds the ids whose rows are built as blocked. readOnly only disables the comment field.
 * A null availableOtherPhone lets AppConfig decide whether the other-phone panel is shown each
 * time the panel is toggled.
 */
class ExtraOptionsPanel(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val parent: View,
    private val handler: Callbacks,
    blocked: List<Int>,
    private val readOnly: Boolean,
    private val availableOtherPhone: AtomicBoolean?
) : OptionViewBuilder.OptionChangeListener {

    /**
     * Filled by the init block before initViews runs, so the listeners set up there and in init()
     * can use it.
     */
    @Inject
    lateinit var eopAnalytics: ExtraOptionsPanelAnalytics

    private var headerView: View? = null
    private var collapseIcon: ImageView? = null
    private var optionsPanel: LinearLayout? = null
    private var optionsLayout: View? = null
    private var optionsContainer: LinearLayout? = null
    private var commentField: EditText? = null
    private var otherPanel: View? = null
    private var otherPhoneField: EditText? = null
    private var addContactIcon: ImageView? = null

    /**
     * Makes init() run only once, so the text watchers are not attached twice and every edit is
     * not reported twice.
     */
    private var initialized: Boolean = false
    private var blockedIds: List<Int> = blocked
    private var options: List<Option> = ArrayList()
    /**
     * Ids that changeVisibilityOptions forces visible. addOptionsToContainer reapplies them on
     * every rebuild, so a new option list does not undo the forcing.
     */
    private val changedVisibilityIds = ArrayList<Int>()

    /**
     * Returns new Option objects built from the stored ones, with visible taken from the row on
     * screen. A row forced visible therefore reports visible true even when its option's own flag
     * is false.
     */
    fun getOptions(): List<Option> {
        val list = ArrayList(options.map { Option(it) })
        optionsContainer?.let { container ->
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                // Children without an Int id tag are skipped. Only rows added by
                // addOptionsToContainer carry one.
                val id = child.getTag(R.integer.option_id)
                if (id is Int) {
                    list.forEach {
                        if (it.id == id) {
                            it.visible = (child.visibility == View.VISIBLE)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Throws if the options layout was not found in parent.
     */
    val isOpened: Boolean
        get() = optionsLayout!!.visibility == View.VISIBLE

    /**
     * Injection must come first because eopAnalytics is lateinit and the listeners wired in
     * initViews read it.
     */
    init {
        PriravikApplication.appComponent().inject(this)
        initViews()
    }

    private inner class ExtraOptionsClick : View.OnClickListener {
        override fun onClick(v: View) {
            // A missing layout counts as hidden, so a click tries to open the panel.
            val isVisible = optionsLayout?.visibility == View.VISIBLE
            changeVisibility(!isVisible)
        }
    }

    fun setComment(s: String?) {
        commentField?.setText(s)
    }

    fun setOtherPhone(s: String?) {
        otherPhoneField?.setText(s)
    }

    interface Callbacks {
        fun onOpenPanel()
        fun onOrderCommentChanged(comment: String?)
        fun onOtherPhoneChanged(otherPhone: String?)
        fun onChangedOption(option: Option?)
        fun onGetContactClicked()
    }

    fun init() {
        if (initialized) {
            return
        }
        commentField?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The hint only shows while the field is empty, and it is cleared as soon as text
                // is typed.
                if (s.isEmpty()) {
                    commentField?.hint = context.getString(R.string.additional_information)
                } else {
                    commentField?.hint = ""
                }
                // Every change is reported, including the change to an empty string.
                handler.onOrderCommentChanged(s.toString())
            }
        })
        otherPhoneField?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                eopAnalytics.onOtherPhoneInput(s.toString())
                if (s.isEmpty()) {
                    otherPhoneField!!.hint = context.getString(R.string.other_phone_hint)
                } else {
                    otherPhoneField!!.hint = ""
                }
                // The handler gets the formatted number, while the field itself keeps the
                // normalized text set in afterTextChanged.
                handler.onOtherPhoneChanged(PhoneFormatter.formatPhone(s.toString()))

            }

            // Calling setText here re-enters this watcher. The nested pass only writes again if
            // normalizePhone changes the text once more.
            override fun afterTextChanged(s: Editable) {
                val selectionStart = otherPhoneField!!.selectionStart
                val value = s.toString()
                // Normalized text before the cursor, used to put the cursor back in place
                var normalizedBeforeCursor: String? = null
                if (selectionStart >= 0) {
                    // The prefix length is clamped to the text length in case the selection lies
                    // past the end.
                    normalizedBeforeCursor = PhoneFormatter.normalizePhone(value.substring(0, Math.min(selectionStart, value.length)))
                }
                val normalized = PhoneFormatter.normalizePhone(value)
                if (normalized != value) {
                    otherPhoneField!!.setText(normalized)
                    // With no cursor (selectionStart below zero) normalizedBeforeCursor stays null,
                    // so the cursor lands at the end. Otherwise it goes after the normalized
                    // prefix: if the text before the cursor normalizes to 5 characters, the cursor
                    // is set to 5, clamped to the new length.
                    var sel = normalizedBeforeCursor?.length ?: Int.MAX_VALUE
                    sel = Math.min(sel, otherPhoneField!!.length())
                    otherPhoneField!!.setSelection(sel)
                }
            }
        })
        initialized = true
    }

    private fun initViews() {
        optionsPanel = parent.findViewById(R.id.extra_options_panel)
        headerView = optionsPanel?.findViewById(R.id.extra_options_header)
        headerView?.setOnClickListener(ExtraOptionsClick())
        collapseIcon = optionsPanel?.findViewById(R.id.extra_options_collapse_icon)
        optionsLayout = optionsPanel?.findViewById(R.id.extra_options_layout)
        optionsContainer = optionsPanel?.findViewById(R.id.extra_options_container)
        commentField = optionsPanel?.findViewById(R.id.extra_comment)
        commentField?.isEnabled = !readOnly
        commentField?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                eopAnalytics.onCommentFocused()
            }
        }

        otherPanel = optionsPanel?.findViewById(R.id.other_panel)
        // Throws if other_panel is missing, unlike the optional lookups around it.
        otherPhoneField = otherPanel!!.findViewById(R.id.other_phone)
        addContactIcon = otherPanel?.findViewById(R.id.add_contact)
        // The add-contact icon is made visible unconditionally. Its click reports to analytics
        // before asking the handler for a contact.
        ViewUtils.setVisibility(addContactIcon, View.VISIBLE)
        addContactIcon?.setOnClickListener {
            eopAnalytics.onAddContactClicked()
            handler.onGetContactClicked()
        }
        // The cast throws if the header or its add-text view is missing.
        val addText: TextView = headerView?.findViewById<View>(R.id.extra_options_add_text) as TextView
        TypefaceHelper.applyMedium(addText)
        val description: TextView = otherPanel?.findViewById<View>(R.id.other_phone_description) as TextView
        TypefaceHelper.applyRegularViews(otherPhoneField, commentField, description)
    }

    fun setEnabled(enabled: Boolean) {
        optionsPanel?.isEnabled = enabled
    }

    private fun setOptions(v: List<Option>?) {
        // A null list is replaced by the shared empty list. Otherwise a mutable copy of the
        // incoming list is kept.
        options = v?.toMutableList() ?: emptyOptions
    }

    fun inflateOptions(options: List<Option>?) {
        setOptions(options)
        addOptionsToContainer()
    }

    /**
     * The blocked ids are replaced before the rebuild so the new rows pick them up.
     */
    fun inflateAndBlockedOptions(options: List<Option>?, blockedOptions: List<Int>) {
        blockedIds = blockedOptions
        inflateOptions(options)
    }

    /**
     * Drops all existing rows and builds one per stored option. Each row gets the tags that
     * getOptions and changeVisibilityOptions later rely on.
     */
    private fun addOptionsToContainer() {
        optionsContainer?.let { container ->
            container.removeAllViews()
            val optionsBuilder = OptionViewBuilder(context, inflater, this)
            for (option in options) {
                val optionView = optionsBuilder.createOptionView(container, option, blockedIds.contains(option.id), true)
                // Ids forced by an earlier changeVisibilityOptions call override the option's own
                // visible flag.
                if (changedVisibilityIds.contains(option.id)) {
                    optionView.visibility = View.VISIBLE
                    optionView.setTag(R.integer.option_changed_visibility, true)
                } else {
                    optionView.visibility = if (option.visible) View.VISIBLE else View.GONE
                    optionView.setTag(R.integer.option_changed_visibility, false)
                }
                optionView.setTag(R.integer.option_id, option.id)
                container.addView(optionView)
            }
        }
    }

    /**
     * A null list clears every forced id, so previously forced rows fall back to their option's
     * flag.
     */
    fun changeVisibilityOptions(orderOptions: List<Int>?) {
        changedVisibilityIds.clear()
        if (orderOptions != null) {
            changedVisibilityIds.addAll(orderOptions)
        }
        optionsContainer?.let { container ->
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                // The cast assumes every child has an Int id tag and a Boolean changed flag, which
                // rows built by addOptionsToContainer always do.
                val id = child.getTag(R.integer.option_id) as Int
                // Listed ids are forced visible and marked as changed. A child marked by an
                // earlier call but no longer listed gets its option's own visibility back and its
                // mark cleared.
                if (changedVisibilityIds.contains(id)) {
                    child.visibility = View.VISIBLE
                    child.setTag(R.integer.option_changed_visibility, true)
                } else {
                    val changed = child.getTag(R.integer.option_changed_visibility) as Boolean
                    if (changed) {
                        // A row whose id no longer matches any stored option becomes GONE.
                        child.visibility = if (options.find { it.id == id }?.visible == true) View.VISIBLE else View.GONE
                        child.setTag(R.integer.option_changed_visibility, false)
                    }
                }
            }
        }
    }

    override fun onOptionChanged(option: Option, newValue: String?) {
        // Blank to blank is ignored. A blank new value clears a non-blank value; otherwise the
        // callback fires only when the text differs, e.g. "a" to "a" is skipped and "a" to "b" is
        // reported.
        if (newValue.isNullOrBlank() && option.value.isNullOrBlank()) return
        if (newValue.isNullOrBlank() || newValue != option.value) {
            // The option is updated in place before analytics and the handler run, so both see the
            // new value.
            option.value = newValue
            eopAnalytics.onOptionChanged(option)
            handler.onChangedOption(option)
        }
    }

    fun changeVisibility(visible: Boolean) {
        // This must run before the visibility change, because the animation reads the current
        // visibility to choose its direction and background.
        animateOpenOrClosePanel()
        ViewUtils.setVisibility(optionsLayout, if (visible) View.VISIBLE else View.GONE)
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (!visible && imm != null)
            // The keyboard is hidden only when closing, using the layout's window token.
            imm.hideSoftInputFromWindow(optionsLayout!!.windowToken, 0)
        // The AtomicBoolean is read on each toggle, so later changes to it take effect at the next
        // open or close.
        val isOtherPhoneAvailable = if (availableOtherPhone == null) AppConfig.isOtherPhoneAvailable() else availableOtherPhone.get()
        ViewUtils.setVisibility(otherPanel, if (isOtherPhoneAvailable) View.VISIBLE else View.GONE)

        if (visible) {
            handler.onOpenPanel()
        }
    }

    /**
     * If the layout is currently visible, the icon rotates from 45 to 0 degrees and a collapse is
     * logged. Otherwise it rotates from 0 to 45 and an expand is logged. The pivot is half the
     * drawable bounds, for example 24,24 for a 48 by 48 drawable.
     */
    private fun animateOpenOrClosePanel() {
        val collapseAnimation: RotateAnimation
        if (optionsLayout != null && optionsLayout!!.visibility == View.VISIBLE) {
            collapseAnimation = RotateAnimation(
                45f,
                0f,
                (collapseIcon!!.drawable.bounds.width() / 2).toFloat(),
                (collapseIcon!!.drawable.bounds.height() / 2).toFloat()
            )
            eopAnalytics.onPanelCollapsed()
        } else {
            collapseAnimation = RotateAnimation(
                0f,
                45f,
                (collapseIcon!!.drawable.bounds.width() / 2).toFloat(),
                (collapseIcon!!.drawable.bounds.height() / 2).toFloat()
            )
            eopAnalytics.onPanelExpanded(AppUtils.getTopActivitySimpleName(context))
        }
        collapseAnimation.interpolator = LinearInterpolator()
        collapseAnimation.duration = 300
        // Keeps the icon at its end angle after the 300 ms run instead of snapping back.
        collapseAnimation.fillAfter = true
        // Uses the state before the toggle, so a currently hidden layout gets the expanded
        // background.
        if (optionsLayout?.visibility != View.VISIBLE) {
            headerView?.setBackgroundResource(R.drawable.btn_extra_options_selector_expanded)
        } else {
            headerView?.setBackgroundResource(R.drawable.btn_extra_options_selector)
        }
        collapseIcon?.startAnimation(collapseAnimation)
    }

    companion object {
        /**
         * One shared empty list, stored by setOptions whenever it receives null.
         */
        private val emptyOptions = ArrayList<Option>()
    }
}
