package com.priravik.priravik.cache.memory

/** Values the app shares while it runs, by key ("LOGIN": the login response). */
interface MemoryCache {

    fun <T> get(key: String): T

    fun put(key: String, value: Any?)
}
