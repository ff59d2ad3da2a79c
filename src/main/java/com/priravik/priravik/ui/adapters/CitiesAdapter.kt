/*
 * Shows a list of cities in two-line rows and reports the tapped one through Callbacks. The
 * companion filter builds the rows: it pairs every city with its country, keeps those whose name
 * matches the query ignoring case, and has a CityMapper turn each pair into a CityItem. The caller
 * then passes that list and the same query to updateData, which swaps the rows and redraws them
 * all, so the highlight follows the new query.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.utils.TextHighlighter

/**
 * City picker rows: the city name with the query highlighted, and the region (or the country and
 * region, as the mapper makes it) under it.
 */
class CitiesAdapter(
    private var cities: MutableList<CityItem>,
    private val callback: Callbacks
) : RecyclerView.Adapter<CitiesAdapter.ViewHolder>() {

    /**
     * Stays null until the first updateData call sets it.
     */
    private var query: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = cities[position]

        holder.itemView.setOnClickListener {
            callback.onCitySelected(item.source)
        }

        // The title gets the query marked by TextHighlighter, while the subtitle is shown exactly
        // as the mapper built it.
        holder.tvCity?.text = TextHighlighter.highlight(item.title, query)
        holder.tvRegion?.text = item.subtitle
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    fun updateData(items: MutableList<CityItem>, query: String) {
        cities = items
        this.query = query
        notifyDataSetChanged()
    }

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        var tvCity: TextView? = itemView.findViewById(android.R.id.text1)
        var tvRegion: TextView? = itemView.findViewById(android.R.id.text2)
    }

    interface Callbacks {
        fun onCitySelected(city: City)
    }

    interface CityMapper {
        fun toCityItem(country: Country, city: City): CityItem
    }

    data class CityItem(var source: City, val title: String?, val subtitle: String?)

    companion object {

        // Cities whose name starts with the query come first, then those that merely contain it,
        // each pass in the countries' order
        fun filter(countries: MutableList<Country>?, q: String, mapper: CityMapper): MutableList<CityItem> {
            // A null or empty country list gives an empty result without ever calling the mapper.
            if (countries.isNullOrEmpty()) {
                return arrayListOf()
            }

            val queryLower = q.lowercase()
            val cities = countries.flatMap { country -> country.cities.orEmpty().map { country to it } }
            // An insertion-ordered set keeps each item's first place; duplicates are dropped only
            // when the mapper returns equal CityItems for the same pair, since data-class equality
            // compares source, title and subtitle.
            val resultsSet = linkedSetOf<CityItem>()

            cities.filter { (_, city) -> city.name.orEmpty().lowercase().startsWith(queryLower) }
                .forEach { (country, city) -> resultsSet += mapper.toCityItem(country, city) }

            // A name that starts with the query also contains it, so it reappears here and the set
            // skips it: for "os", "Oslo" is added in the first pass, and "Moscow" only here, after
            // it.
            cities.filter { (_, city) -> city.name.orEmpty().lowercase().contains(queryLower) }
                .forEach { (country, city) -> resultsSet += mapper.toCityItem(country, city) }

            return ArrayList(resultsSet)
        }
    }
}
