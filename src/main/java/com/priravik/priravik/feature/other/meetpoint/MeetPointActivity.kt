/*
 * Lets the user type a meeting point or pick a suggestion for a route point, and returns the
 * choice to the caller as an activity result. start passes the current text and the point.
 * onCreate fills the input, shows cached suggestions at once and asks the presenter for fresh
 * ones, which arrive in updateSuggestedMeetPoints. The Done button and a tapped suggestion both
 * end in done, which sets RESULT_OK with the text. Leaving through the Up button finishes without
 * setting a result.
 */
package com.priravik.priravik.feature.other.meetpoint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.idrive.android.R
import com.priravik.priravik.di.modules.MeetPointActivityModule
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.activities.BaseActivity
import javax.inject.Inject

/** The meeting point at the pickup: typed, or one suggested for the address; the result is "extra_meet_point". */
class MeetPointActivity : BaseActivity(), MeetPointView {

    companion object {
        /** For request 17; grows out of the view tapped. The text is the current meeting point (else the point's comment). */
        @JvmStatic
        fun start(activity: Activity, meetPoint: String?, point: RoutePointResponse?, view: View) {
            val intent = Intent(activity, MeetPointActivity::class.java)
                    .putExtra("extra_meet_point", meetPoint ?: point?.comment)
                    .putExtra("point", point)
            // Zero offsets with the view's full width and height make the new screen scale up from
            // the tapped view's bounds.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
            // The caller must match request code 17 in its result handler.
            ActivityCompat.startActivityForResult(activity, intent, 17, options.toBundle())
        }
    }

    @Inject
    lateinit var meetPointPresenter: MeetPointPresenter

    private lateinit var meetPointInput: EditText
    private lateinit var suggestionsView: ListView

    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.plus(MeetPointActivityModule(this))?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meet_point)

        toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.meeting_point_hint)

        meetPointInput = findViewById(R.id.meet_point_input)
        // A null extra leaves the input empty.
        meetPointInput.setText(intent.getStringExtra("extra_meet_point"))
        suggestionsView = findViewById(R.id.meet_point_suggestions)
        findViewById<View>(R.id.meet_point_done).setOnClickListener { done(meetPointInput.text.toString()) }

        val point = intent.getParcelableExtra<RoutePointResponse>("point")
        updateSuggestedMeetPoints(meetPointPresenter.getCachedMeetPoints(point))
        meetPointPresenter.updateMeetPoints(point)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        // No setResult here, so the caller gets RESULT_CANCELED and keeps its old meeting point.
        finish()
        return true
    }

    override fun updateSuggestedMeetPoints(list: List<String>?) {
        val meetPoints = list.orEmpty()
        suggestionsView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, meetPoints)
        // The click handler reads the same list the adapter was built from, so a position maps to
        // the text shown; each update replaces both.
        suggestionsView.setOnItemClickListener { _, _, position, _ -> done(meetPoints[position]) }
    }

    private fun done(meetPoint: String) {
        setResult(RESULT_OK, Intent().putExtra("extra_meet_point", meetPoint))
        finish()
    }
}
