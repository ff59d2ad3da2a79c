/*
 * Declares the options panel's analytics callbacks; onPanelExpanded takes a screen name that may
 * be null.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.struct.Option

interface ExtraOptionsPanelAnalytics {
    fun onOtherPhoneInput(text: String)
    fun onCommentFocused()
    fun onAddContactClicked()
    fun onOptionChanged(option: Option)
    fun onPanelCollapsed()
    fun onPanelExpanded(screen: String?)
}
