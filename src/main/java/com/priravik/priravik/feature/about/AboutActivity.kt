/*
 * Shows the app version and up to two link buttons under the screen's own toolbar. A subcomponent
 * built with AboutActivityModule fills aboutPresenter. onCreate then sets up the layout, toolbar
 * and version text, and passes each link from the presenter to showLink.
 */
package com.priravik.priravik.feature.about

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.idrive.android.R
import com.priravik.priravik.di.modules.AboutActivityModule
import com.priravik.priravik.prefs.AppConfig
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject

/** The app's version and the server's terms of service and personal data policy. */
class AboutActivity : BaseActivity() {

    @Inject
    lateinit var aboutPresenter: AboutPresenter

    /**
     * aboutPresenter is lateinit and onCreate reads it, so this injection has to fill it first.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(AboutActivityModule())?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        setTitle(R.string.about_title)
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, AppConfig.getReferrerVersion())
        showLink(R.id.about_service_rules, aboutPresenter.getServiceRulesUrl())
        showLink(R.id.about_personal_data, aboutPresenter.getPersonalDataUrl())
    }

    private fun showLink(id: Int, url: String?) {
        val button = findViewById<Button>(id)
        // A GONE button cannot be clicked, so the url!! in the listener runs only when url is
        // non-null.
        button.visibility = if (url == null) View.GONE else View.VISIBLE
        button.setOnClickListener { openUrl(url!!) }
    }
}
