/*
 * Turns each template editor callback into one IAnalytics event. Only the opened, route point and
 * deleted events carry parameters: the template type and payment code, the point's place in the
 * route, and the success string as given.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.EventParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.OrderDetailsMapper
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template

class TemplateEditorAnalyticsImpl constructor(
    private val analytics: IAnalytics
) : TemplateEditorAnalytics {

    /** "p" is the payment type code, left out when there is none. */
    override fun onTemplateOpened(template: Template, paymentMethod: PaymentMethod?) {
        analytics.trackEvent("pTemplate", EventParams.fillParams(
            LinkedHashMap(),
            "type" to template.type.toString(),
            "p" to OrderDetailsMapper.toPaymentType(paymentMethod).takeIf { it != -1 }?.toString()
        ))
    }

    override fun onDeleteClicked() {
        analytics.trackEvent("bTemplateDelete")
    }

    override fun onMarkerColorChanged() {
        analytics.trackEvent("cMarkerColor")
    }

    override fun onTemplateSaved() {
        analytics.trackEvent("sTemplateSaved")
    }

    /** "name" tells the start ("from"), the destination ("to") and the stops between ("via"). */
    override fun onRoutePointClicked(routePoints: List<RoutePointResponse?>, position: Int) {
        // Position 0 is tested first, so the single point of a one-point list reports from. In a
        // three-point list, positions 0, 1 and 2 give from, via and to.
        val name = when (position) {
            0 -> "from"
            routePoints.size - 1 -> "to"
            else -> "via"
        }
        analytics.trackEvent("bRoutePoint", "name", name)
    }

    override fun onRoutePointRemoved() {
        analytics.trackEvent("bRoutePointDelete")
    }

    override fun onRoutePointsReordered() {
        analytics.trackEvent("cRoutePointsOrder")
    }

    override fun onTemplateDeleted(success: String) {
        analytics.trackEvent("sTemplateDeleted", "success", success)
    }
}
