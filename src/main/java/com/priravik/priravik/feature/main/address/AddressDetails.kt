package com.priravik.priravik.feature.main.address

/**
 * The address a list of meet points belongs to; a cache key, so compared by value.
 */
data class AddressDetails(val addressId: Int?, val streetId: Int?, val house: String?)
