/*
 * Declares the template editor's analytics callbacks. onTemplateOpened takes a payment method that
 * may be null, onRoutePointClicked takes the whole point list with the clicked index, and
 * onTemplateDeleted takes a success string.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template

interface TemplateEditorAnalytics {
    fun onTemplateOpened(template: Template, paymentMethod: PaymentMethod?)
    fun onDeleteClicked()
    fun onMarkerColorChanged()
    fun onTemplateSaved()
    fun onRoutePointClicked(routePoints: List<RoutePointResponse?>, position: Int)
    fun onRoutePointRemoved()
    fun onRoutePointsReordered()
    fun onTemplateDeleted(success: String)
}
