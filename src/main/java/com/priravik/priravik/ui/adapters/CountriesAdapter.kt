/*
 * Shows countries in a RecyclerView, highlighting each row's title against the current query and
 * passing the tapped row's Country to the callback. The companion filter turns raw countries into
 * rows, and updateData swaps in those rows with their query and redraws the list. CountryItem
 * compares by source and title, which lets filter drop repeats while keeping order.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idrive.android.R
import com.priravik.priravik.struct.Country
import com.priravik.priravik.utils.TextHighlighter

class CountriesAdapter(
    private var countries: MutableList<CountryItem>,
    private val callback: Callbacks
) : RecyclerView.Adapter<CountriesAdapter.ViewHolder>() {

    private var query: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_simple, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countries[position]

        // Holders are recycled, so the listener is set again on every bind to capture this row's
        // item.
        holder.itemView.setOnClickListener {
            callback.onCountrySelected(item.source)
        }

        // Before the first updateData the query is still null.
        holder.tvCountry?.text = TextHighlighter.highlight(item.title, query)
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    /**
     * Keeps the given list reference rather than a copy, then rebinds every row.
     */
    fun updateData(items: MutableList<CountryItem>, query: String) {
        countries = items
        this.query = query
        notifyDataSetChanged()
    }

    class ViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {

        var tvCountry: TextView? = itemView.findViewById(R.id.title)
    }

    interface Callbacks {
        fun onCountrySelected(country: Country)
    }

    interface CountryMapper {
        fun toCountryItem(country: Country): CountryItem
    }

    class CountryItem(var source: Country, val title: String?) {

        /**
         * The linked set in filter relies on this equality to reject repeated rows.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CountryItem

            if (source != other.source) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = source.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            return result
        }
    }

    companion object {

        // Countries whose name starts with the query come first, then those that merely contain it
        fun filter(countries: MutableList<Country>?, q: String): MutableList<CountryItem> {
            // Null or empty input yields a new empty list.
            if (countries.isNullOrEmpty()) {
                return arrayListOf()
            }

            val queryLower = q.toLowerCase()

            // For query "ar", "Argentina" is added by the prefix pass; the contains pass builds an
            // equal item from the same Country, so the set ignores it and the prefix order holds.
            val resultsSet = linkedSetOf<CountryItem>()

            val mapper = object : CountryMapper {
                override fun toCountryItem(country: Country): CountryItem = CountryItem(country, country.name)
            }

            countries.filter { country -> country.name.toLowerCase().startsWith(queryLower)}
                .forEach { resultsSet += mapper.toCountryItem(it) }

            countries.filter { country -> country.name.toLowerCase().contains(queryLower)}
                .forEach { resultsSet += mapper.toCountryItem(it) }

            // Copied into an ArrayList so the result is the mutable list updateData takes.
            return ArrayList(resultsSet)

        }

    }

}
