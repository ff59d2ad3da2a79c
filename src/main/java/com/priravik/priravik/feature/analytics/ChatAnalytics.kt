/*
 * An empty interface and an implementation with no members, built from an IAnalytics.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

interface ChatAnalytics

class ChatAnalyticsImpl(analytics: IAnalytics) : ChatAnalytics
