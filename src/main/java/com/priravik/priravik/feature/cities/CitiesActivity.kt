/*
 * Lets the user pick a country and then a city from one shared list, with a search box that
 * filters whatever that list shows. The presenter hands over the countries through setCountries.
 * The spinner or a country tap swaps in a CitiesAdapter, and a city tap either finishes or starts
 * changeCity, which onAuth ends with RESULT_OK. showCountriesList and selectCountry each null the
 * other adapter, and the search watcher filters the one that is set. isLoading keeps the loading
 * panel up during a city change, and denyCloseActivity blocks back navigation.
 */
package com.priravik.priravik.feature.cities

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.di.components.CitiesActivityComponent
import com.priravik.priravik.di.modules.CitiesActivityModule
import com.priravik.priravik.feature.analytics.CitiesAnalytics
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.locale.Language
import com.priravik.priravik.prefs.Translit
import com.priravik.priravik.prefs.LanguageManager
import com.priravik.priravik.ui.typeface.TypefaceHelper
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.adapters.CitiesAdapter
import com.priravik.priravik.ui.adapters.CountriesAdapter
import com.priravik.priravik.ui.helpers.ItemSpacingDecoration
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import ru.priravik.tools.AbsTextWatcher
import javax.inject.Inject

class CitiesActivity : BaseActivity(), CitiesView {

    @Inject
    lateinit var citiesPresenter: CitiesPresenter

    @Inject
    lateinit var citiesAnalytics: CitiesAnalytics

    private var citiesActivityComponent: CitiesActivityComponent? = null

    private var citiesAdapter: CitiesAdapter? = null
    private var countriesAdapter: CountriesAdapter? = null

    private var countries: MutableList<Country>? = null
    private var selectedCountry: Country? = null

    private var isLoading: Boolean = false
    /**
     * When true, both the back button and the toolbar's up arrow do nothing; it is kept across
     * recreation through onSaveInstanceState.
     */
    private var denyCloseActivity = false

    override fun injectDependencies() {
        super.injectDependencies()
        // Injection happens only when appComponent is set; otherwise the lateinit presenter and
        // analytics fields stay unassigned.
        if (appComponent != null) {
            citiesActivityComponent = appComponent!!.plus(CitiesActivityModule(this))
            citiesActivityComponent!!.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cities)
        citiesAnalytics.screenShown(appState.user.cityId)

        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.title = ""
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
        }

        // Saved state takes priority over the intent extra, so a recreated screen keeps the flag
        // it started with; both sources default to false.
        if (savedInstanceState != null) {
            denyCloseActivity = savedInstanceState.getBoolean(BUNDLE_KEY_DENY_CLOSE, false)
        } else if (intent != null) {
            denyCloseActivity = intent.getBooleanExtra(BUNDLE_KEY_DENY_CLOSE, false)
        }

        //Spinner в Toolbar
        val spinner =
            LayoutInflater.from(this@CitiesActivity).inflate(R.layout.priravik_spinner, toolbar, false)
        // Gravity.END places the inflated spinner at the end of the toolbar.
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT,
            Gravity.END
        )
        toolbar.addView(spinner, layoutParams)

        val searchBar = findViewById<View>(R.id.search_bar) as EditText
        searchBar.addTextChangedListener(SearchTextWatcher())
        loadingPanel = findViewById(R.id.loading_panel)
        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).setEmptyView(findViewById(R.id.not_found_view))
        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).addItemDecoration(ItemSpacingDecoration(this))
        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag on the list hides the keyboard so it does not cover results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    hideSoftInput()
            }
        })

        // setCountries only stores the list and wires the spinner; showing a list is left to
        // showCountriesList or selectCountry.
        citiesPresenter.showCountries()

        TypefaceHelper.applyRegularViews(
            findViewById<View>(R.id.search_bar) as TextView,
            findViewById<View>(R.id.country_spinner) as TextView,
            loadingPanel.findViewById<View>(R.id.text_loading) as TextView)
    }

    override fun onDestroy() {
        super.onDestroy()
        citiesActivityComponent = null
    }

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    override fun onBackPressed() {
        if (!denyCloseActivity)
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is routed through onBackPressed so denyCloseActivity applies to it too.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_KEY_DENY_CLOSE, denyCloseActivity)
    }

    /**
     * This list backs both the country filter and the all-countries city fallback in
     * SearchTextWatcher.
     */
    override fun setCountries(countries: MutableList<Country>) {
        this.countries = countries
        (findViewById<View>(R.id.country_spinner) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                citiesAnalytics.countrySpinnerClicked()
                showCountriesList()
            }
        })
    }

    override fun showCountriesList() {
        val countrySpinner = findViewById<Button>(R.id.country_spinner)
        // The spinner is hidden while a country is being chosen and shown again by selectCountry.
        countrySpinner.visibility = View.GONE
        supportActionBar?.setTitle(R.string.select_country)

        hideSoftInput()
        (findViewById<View>(R.id.search_bar) as EditText).setText("")
        (findViewById<View>(R.id.search_bar) as EditText).clearFocus()
        citiesAdapter = null
        // Built from an empty query to match the search box that was just cleared.
        countriesAdapter = CountriesAdapter(
            CountriesAdapter.filter(countries, ""),
            CountrySelect())

        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).setAdapter(countriesAdapter)
    }

    /**
     * Called after a country tap; the country is stored before citiesAdapter exists, which the
     * watcher's selectedCountry!! relies on.
     */
    override fun selectCountry(country: Country) {
        supportActionBar?.setTitle(R.string.select_city)
        selectedCountry = country

        if (countries != null) {
            // With one country or fewer the spinner stays as it was, so a single country list
            // shows no way back to country selection.
            if (countries!!.size > 1) {
                val countrySpinner = findViewById<Button>(R.id.country_spinner)
                countrySpinner.visibility = View.VISIBLE
            }
        }

        (findViewById<View>(R.id.country_spinner) as Button).text = country.name
        (findViewById<View>(R.id.search_bar) as EditText).setText("")

        countriesAdapter = null
        // The list starts with the chosen country's cities only, showing region alone as the
        // secondary text.
        citiesAdapter = CitiesAdapter(
            CitiesAdapter.filter(mutableListOf(country), "", defaultCityMapper),
            CitySelect())

        (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).adapter = citiesAdapter

        (findViewById<View>(R.id.search_bar) as EditText).requestFocus()
        // Focus and keyboard are set so the user can type a city name at once.
        showKeyboard()
    }

    override fun startLoading() {
        // Set before the panel is shown so hideLoadingPanel calls made meanwhile are ignored.
        isLoading = true
        val countrySpinner = findViewById<Button>(R.id.country_spinner)
        countrySpinner.visibility = View.GONE
        showLoadingPanel(getString(R.string.loadingData))
    }

    override fun hideLoading() {
        isLoading = false
        hideLoadingPanel()
    }

    override fun hideLoadingPanel() {
        // While isLoading is true any call here is ignored; hideLoading clears the flag first, so
        // its call goes through.
        if (!isLoading)
            super.hideLoadingPanel()
    }

    override fun onAuth() {
        super.onAuth()
        hideLoading()
        // A completed change ends the screen with RESULT_OK for the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(e: Exception?) {
        super<BaseActivity>.onError(e)
        hideLoading()
        // The error message is anchored to the search bar after the loading state is cleared.
        showError(findViewById<View>(R.id.search_bar) as EditText, getString(R.string.ProgramErrorMsg))
    }

    override fun changeCity(newCity: Int) {
        // Marked as loading before the change starts so the panel cannot be hidden until
        // hideLoading runs.
        isLoading = true
        super.changeCity(newCity)
    }

    /**
     * For cities in the selected country the secondary text is the region alone.
     */
    private val defaultCityMapper = object : CitiesAdapter.CityMapper {
        override fun toCityItem(country: Country, city: City): CitiesAdapter.CityItem = CitiesAdapter.CityItem(city, city.name, city.region)
    }
    private val otherCountryCityMapper = object  : CitiesAdapter.CityMapper {
        // Cities found outside the selected country get their country prefixed, e.g. country "A"
        // and region "B" give "A, B".
        override fun toCityItem(country: Country, city: City): CitiesAdapter.CityItem = CitiesAdapter.CityItem(city, city.name, country.name + ", " + city.region)
    }

    private inner class CountrySelect : CountriesAdapter.Callbacks {
        override fun onCountrySelected(country: Country) {
            citiesAnalytics.countrySelected(country)
            hideSoftInput()
            selectCountry(country)
        }
    }

    private inner class CitySelect : CitiesAdapter.Callbacks {
        override fun onCitySelected(city: City) {
            citiesAnalytics.citySelected(city, appState.user.cityId)
            // Picking the current city finishes without setting a result, so the caller gets the
            // default RESULT_CANCELED.
            if (city.id == appState.user.cityId) {
                finish()
            } else {
                hideSoftInput()
                changeCity(city.id)
            }
        }
    }

    /**
     * Runs on every text change, including the programmatic setText("") calls in showCountriesList
     * and selectCountry.
     */
    private inner class SearchTextWatcher : AbsTextWatcher() {
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Transliterate the query so it matches names written in the other alphabet
            val filterText = try {
                // The direction depends on whether Language.current() equals the LanguageManager
                // language; if Translit throws IllegalArgumentException, the raw text is used
                // instead.
                if (Language.current() == LanguageManager.getInstance().language())
                    Translit.lat2cyr(s.toString())
                else
                    Translit.cyr2lat(s.toString())
            } catch (e: IllegalArgumentException) {
                s.toString()
            }

            if (citiesAdapter != null) {
                // selectedCountry is set whenever citiesAdapter is, because selectCountry assigns
                // it before creating the adapter.
                var newData = CitiesAdapter.filter(mutableListOf(selectedCountry!!), filterText, defaultCityMapper)
                // Nothing found in the selected country: search all countries
                if (newData.isEmpty()) {
                    // An empty result in the selected country widens the search to every country,
                    // using the mapper that adds country names.
                    newData = CitiesAdapter.filter(countries, filterText, otherCountryCityMapper)
                }

                citiesAdapter!!.updateData(newData, filterText)
                (findViewById<View>(R.id.cities_list) as RecyclerViewEmptySupport).scrollToPosition(0)
            }

            // A separate check rather than else; since the adapters replace each other, only one
            // branch normally runs.
            if (countriesAdapter !=null) {
                val newData = CountriesAdapter.filter(countries, filterText)
                countriesAdapter!!.updateData(newData, filterText)
            }
        }

        override fun afterTextChanged(s: Editable) {
            // Reported after each change, including cleared text.
            citiesAnalytics.searchTextChanged(s.toString())
        }
    }

    companion object {
        /**
         * The same key is read as an intent extra and as a saved-state entry.
         */
        const val BUNDLE_KEY_DENY_CLOSE = "deny_close_select_city_activity"
    }
}
