/*
 * Sends one IAnalytics event for each panel callback, with at most one name parameter. Its only
 * state, otherPhonePending, stops the other-phone event after the first non-empty input.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.Option

class ExtraOptionsPanelAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : ExtraOptionsPanelAnalytics {

    /** Lets "cOtherPhone" fire once per instance, on the first non-empty text. */
    private var otherPhonePending = true

    override fun onOtherPhoneInput(text: String) {
        // Input "9" sends cOtherPhone, but "98", or new text after the field is emptied, sends
        // nothing more from this instance.
        if (otherPhonePending && text.isNotEmpty()) {
            otherPhonePending = false
            analytics.trackEvent("cOtherPhone")
        }
    }

    override fun onCommentFocused() {
        analytics.trackEvent("cComment")
    }

    override fun onAddContactClicked() {
        analytics.trackEvent("bAddContact")
    }

    override fun onOptionChanged(option: Option) {
        analytics.trackEvent("cOption", "name", option.key)
    }

    override fun onPanelCollapsed() {
        analytics.trackEvent("bOptionsClose")
    }

    override fun onPanelExpanded(screen: String?) {
        // A null screen is passed to IAnalytics unchanged.
        analytics.trackEvent("bOptionsOpen", "name", screen)
    }
}
