/*
 * Shows the signed-in user's phone and editable profile fields, and sends the edited profile to be
 * saved. onCreate asks the presenter to load. showProfile keeps the received profile object and
 * fills the fields. save writes the field texts back into that same object before handing it to
 * the presenter. Success and failure both hide the loading panel that save shows.
 */
package com.priravik.priravik.feature.profile

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.data.ProfileUserData
import com.priravik.priravik.di.modules.ProfileActivityModule
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject

/** The signed-in user's phone and the profile fields to edit and save. */
class ProfileActivity : BaseActivity(), ProfileView {

    @Inject
    lateinit var profilePresenter: ProfilePresenter

    /**
     * Null until showProfile runs, so save does nothing before then.
     */
    private var profile: ProfileUserData? = null

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(ProfileActivityModule(this))?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        setTitle(R.string.profile_title)
        findViewById<TextView>(R.id.profile_save).setOnClickListener { save() }
        profilePresenter.loadProfile()
    }

    override fun showProfile(phone: String?, profile: ProfileUserData) {
        this.profile = profile
        findViewById<TextView>(R.id.profile_phone).text = phone
        field(R.id.profile_name).setText(profile.name)
        field(R.id.profile_surname).setText(profile.surname)
        field(R.id.profile_patronymic).setText(profile.patronymic)
        field(R.id.profile_birthday).setText(profile.birthday)
        field(R.id.profile_email).setText(profile.email)
    }

    private fun save() {
        val profile = profile ?: return
        // The object is changed in place, so the edits stay in it even if saving fails.
        profile.name = field(R.id.profile_name).text.toString()
        profile.surname = field(R.id.profile_surname).text.toString()
        profile.patronymic = field(R.id.profile_patronymic).text.toString()
        profile.birthday = field(R.id.profile_birthday).text.toString()
        profile.email = field(R.id.profile_email).text.toString()
        showLoadingPanel(getString(R.string.loadingData))
        profilePresenter.saveProfile(profile)
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    override fun onProfileSaved(message: String?) {
        hideLoadingPanel()
        // The server's message wins; the built-in text is used only when the message is null.
        showResultMessage(message ?: getString(R.string.profile_saved), true)
    }

    override fun onError(e: Exception?) {
        hideLoadingPanel()
        showError(findViewById(R.id.profile_phone), getString(R.string.ProgramErrorMsg))
    }
}
