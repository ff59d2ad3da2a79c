/*
 * Supplies the feedback screen's view and presenter to Dagger. The FeedBackActivity doubles as
 * FeedBackView, and FeedBackPresenterImpl is built from that view and a FeedbackInteractor found
 * in the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.FeedBackPresenter
import com.priravik.priravik.feature.feedback.FeedBackPresenterImpl
import com.priravik.priravik.feature.feedback.FeedBackView
import dagger.Module
import dagger.Provides

@Module
class FeedBackActivityModule(private val feedBackView: FeedBackActivity) {

    @Provides
    fun provideFeedBackView(): FeedBackView = feedBackView

    /**
     * The view parameter is satisfied by provideFeedBackView, so the presenter holds this module's
     * activity.
     */
    @Provides
    @PerActivity
    fun provideFeedBackPresenter(feedbackInteractor: FeedbackInteractor,
                                 view: FeedBackView): FeedBackPresenter = FeedBackPresenterImpl(feedbackInteractor, view)
}
