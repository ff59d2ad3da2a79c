/*
 * Robolectric tests of UI pieces outside any activity: city search, favourites dragging, debounced
 * clicks, review checkboxes and map taps. Each test builds the component with the application
 * context and callbacks that record what it reports, drives it with direct calls or touch events,
 * and compares the recorded list or count. The review list is measured and laid out by hand, so
 * its rows exist without a window.
 */
package com.priravik.priravik.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.prefs.Translit
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Template
import com.priravik.priravik.ui.adapters.CitiesAdapter
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.adapters.RideReviewAdapter
import com.priravik.priravik.ui.interfaces.DebouncedClickListener
import com.priravik.priravik.ui.widgets.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.api.IGeoPoint
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UiRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun city(name: String) = City().apply { this.name = name; region = "R" }
    private fun country(name: String, vararg cities: String) =
        Country().apply { this.name = name; this.cities = cities.map { city(it) }.toTypedArray() }

    /**
     * Each match becomes an item titled with the city name and subtitled with the country name, so
     * the assertions can read both the match and its country.
     */
    private val mapper = object : CitiesAdapter.CityMapper {
        override fun toCityItem(country: Country, city: City) = CitiesAdapter.CityItem(city, city.name, country.name)
    }

    @Test
    fun citySearchPutsPrefixMatchesFirstAndFindsTransliteratedNames() {
        val countries = mutableListOf(country("A", "Кимовск", "Москва"), country("B", "Мостовской"))

        // The Latin query passes through Translit.lat2cyr first; the expected order puts the two
        // names that start with the query before Кимовск, which only contains it.
        val found = CitiesAdapter.filter(countries, Translit.lat2cyr("Mo"), mapper).map { it.title }

        assertEquals(listOf("Москва", "Мостовской", "Кимовск"), found)
        // The uppercase query "ТОВ" finds the lowercase part of Мостовской, so case is ignored and
        // matches may lie mid-name; only country B is reported.
        assertEquals(listOf("B"), CitiesAdapter.filter(countries, "ТОВ", mapper).map { it.subtitle })
        // A query that no city contains gives an empty list.
        assertTrue(CitiesAdapter.filter(countries, "Тула", mapper).isEmpty())
    }

    private fun template(id: Int) = Template().apply { this.id = id; name = "T$id"; markerColor = "#FF0000" }

    @Test
    fun favoritesDragMovesTheTemplateReportsItsTargetAndCanBeUndone() {
        val dragged = ArrayList<Pair<Int, Int>>()
        val adapter = FavoritesAdapter(context, ArrayList(), object : FavoritesAdapter.Callbacks {
            override fun onEdit(favoriteId: Int, favoriteType: Int) {}
            override fun onItemDragged(templateId: Int, targetTemplateId: Int) { dragged += templateId to targetTemplateId }
            override fun onItemClick(favoriteId: Int, favoriteType: Int) {}
            override fun onShortcutCreated() {}
            override fun onClear() {}
        })
        adapter.setItems(listOf(template(1), template(2), template(3)))

        // Moving position 0 to position 2 gives the order 2, 3, 1 and reports template 1 with
        // target 3, the template that was at the drop position.
        adapter.onMoveItem(0, 2)
        assertEquals(listOf(2, 3, 1), adapter.items.map { it.id })
        assertEquals(listOf(1 to 3), dragged)

        // Undoing puts back the order from before the last move.
        adapter.cancelLastDrag()
        assertEquals(listOf(1, 2, 3), adapter.items.map { it.id })

        // the clear-history row after the templates is never dragged, nor is anything while locked
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0)
        assertEquals(4, adapter.itemCount)
        assertFalse(adapter.onCheckCanStartDrag(row, 3, 0, 0))
        adapter.setDragEnabled(false)
        assertFalse(adapter.onCheckCanStartDrag(row, 0, 0, 0))
    }

    @Test
    fun debouncedClickDropsASecondClickWithinTheInterval() {
        var clicks = 0
        // Clicks closer together than 1000 ms after an accepted one are dropped.
        val listener = object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View) { clicks++ }
        }
        val view = View(context)

        listener.onClick(view)
        listener.onClick(view)
        assertEquals(1, clicks)
        // SystemClock.sleep advances Robolectric's clock, so the third click falls outside the
        // interval without any real wait.
        SystemClock.sleep(1000)
        listener.onClick(view)
        assertEquals(2, clicks)
    }

    @Test
    fun reviewReportsTheCheckedReasonsAndTheComment() {
        val keys = HashSet<String>()
        var comment: String? = null
        val adapter = RideReviewAdapter(object : RideReviewAdapter.ReviewListener {
            override fun onKeysChanged(keys: HashSet<String>) {}
            override fun onCommentChanged(c: String) { comment = c }
        }, listOf(KeyValue("late", "Late"), KeyValue("rude", "Rude")), keys, null)
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // A fixed 1000 by 2000 measure and layout makes the RecyclerView bind its rows: the two
        // reason checkboxes, then the comment field.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)

        (list.getChildAt(1) as CheckBox).performClick()
        (list.getChildAt(0) as CheckBox).performClick()
        (list.getChildAt(0) as CheckBox).performClick()
        (list.getChildAt(2) as EditText).setText("slow")

        // Checking "rude", then checking and unchecking "late", leaves only "rude" in the set
        // passed to the adapter, which it edits in place.
        assertEquals(setOf("rude"), keys)
        // The comment reaches the test only through onCommentChanged.
        assertEquals("slow", comment)
    }

    @Test
    fun mapSelectsAPointOnATapButNotAfterADrag() {
        val events = ArrayList<String>()
        val map = MapView(context)
        map.setOnUserInteractionListener(object : MapView.UserInteractionListener {
            override fun onInteractionStarted() { events += "start" }
            override fun onPointSelected(point: IGeoPoint) { events += "point" }
            override fun onInteractionFinished() { events += "end" }
        })
        // Sends a single-pointer event at y 10 with the given action and x.
        fun touch(action: Int, x: Float) = map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))

        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_UP, 10f)
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        touch(MotionEvent.ACTION_UP, 300f)

        // The tap yields start, point and end; the drag from x 10 to x 300 yields start and end
        // with no point.
        assertEquals(listOf("start", "point", "end", "start", "end"), events)
    }
}
