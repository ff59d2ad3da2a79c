/*
 * Supplies the meet point screen's view and presenter to Dagger, with the view fixed to the object
 * handed to the module's constructor.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenter
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenterImpl
import com.priravik.priravik.feature.other.meetpoint.MeetPointView
import dagger.Module
import dagger.Provides

@Module
class MeetPointActivityModule(private val meetPointView: MeetPointView) {

    @Provides
    fun provideMeetPointView(): MeetPointView = meetPointView

    /**
     * The view parameter resolves through provideMeetPointView, so the presenter receives that
     * same constructor-supplied object.
     */
    @Provides
    fun provideMeetPointPresenter(
        addressInteractor: AddressInteractor,
        view: MeetPointView
    ) : MeetPointPresenter {
        return MeetPointPresenterImpl(addressInteractor, view)
    }

}
