/*
 * Finds and caches the base URL of the service host that API calls are sent to. getActualHost
 * takes the mutex and returns the cached serverUrl if it is set. Otherwise it pings each saved
 * host and then each built-in host chooser, in that order. The first ping whose body cleans up
 * into a parseable URL is cached; if none does, the fallback URL resource is cached instead.
 * resetActualHost and processHosts clear the cache so the next call searches again.
 */
package com.priravik.priravik.api.hosts

import android.text.TextUtils
import android.webkit.URLUtil
import com.idrive.android.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.PingInterceptor
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.prefs2.Prefs
import okhttp3.Response
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.net.HttpURLConnection
import java.net.URL

class HostManagerImpl(
        private val commonApi: CommonApi,
        private val pingInterceptor: PingInterceptor,
        private val prefs: Prefs) : HostManager {

    private val SERVICE_PATH = "Services/Public.svc/"
    private var serverUrl: String? = null
    /**
     * Makes concurrent callers wait for one search instead of each pinging every host.
     */
    private val mutex = Mutex()

    override suspend fun getActualHost(): String {
        return getHost() + SERVICE_PATH
    }

    private suspend fun getHost(): String {
        return mutex.withLock {
            if (!serverUrl.isNullOrBlank()) {
                serverUrl!!
            } else {
                val context = PriravikApplication.getContext()
                val fallbackUrl = context.resources.getString(R.string.FALLBACK_URL)

                val hostChoosers = context.resources.getStringArray(R.array.host_choosers)

                val hosts = ArrayList(prefs.getHosts()).apply {
                    addAll(hostChoosers.asList())
                }
                hosts.forEach {
                    // The ping body itself is the host address. A failed ping gives null, which
                    // becomes "" and fails the toHttpUrlOrNull check, so the loop moves on to the
                    // next host.
                    val result = tryToTransformUrlToCorrect(pingHost(it + SERVICE_PATH))
                    if (result.toHttpUrlOrNull() != null) {
                        serverUrl = result
                        return@withLock serverUrl!!
                    }
                }
                serverUrl = fallbackUrl
                serverUrl!!
            }
        }
    }

    // Tries HTTPS first and falls back to HTTP on any failure, unless the host was given as https.
    private suspend fun pingHost(host: String): String? {
        return try {
            pingInterceptor.setScheme("https")
            readPingResponse(commonApi.ping(host))
        } catch (e: Throwable) {
            if (URLUtil.isHttpsUrl(host)) return null
            try {
                pingInterceptor.setScheme("http")
                readPingResponse(commonApi.ping(host))
            } catch (e: Throwable) {
                null
            }
        }

    }

    private suspend fun readPingResponse(response: Response?): String? {
        // Clears the scheme chosen in pingHost once a response arrives; if ping throws, this line
        // is not reached.
        pingInterceptor.setScheme("")
        return if (response == null) {
            throw Exception()
        } else {
            when (response.code) {
                HttpURLConnection.HTTP_OK -> {
                    response.body?.string()
                }
                in 300..399 -> {
                    // pingHost catches this like any other error, so a redirect leads to the http
                    // retry or to null.
                    throw PingRedirectException(response.header("Location"))
                }
                else -> {
                    throw Exception()
                }
            }
        }
    }

    override fun resetActualHost() {
        // The next getHost call sees a null value and runs the full host search again.
        serverUrl = null
    }

    override fun processHosts(hosts: Set<String>) {
        // Entries that are not valid URLs are dropped before saving.
        prefs.saveHosts(hosts.filter { URLUtil.isValidUrl(it) }.toSet())
        resetActualHost()
    }

    private fun tryToTransformUrlToCorrect(url: String?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        var result = url.replace("\\", "").replace("\"", "")

        if (!result.endsWith("/")) {
            result += "/"
        }

        if (!URLUtil.isNetworkUrl(result)) {
            result = "http://${result}"
        }

        return try {
            val url = URL(result)
            val uri = url.toURI()
            if (uri != null && !TextUtils.isEmpty(uri.host)) {
                result
            } else {
                ""
            }
        } catch (ignored: Throwable) {
            ""
        }
    }

    companion object {
        @JvmStatic
        fun getActualHost(hostManager: HostManager, block: (String?) -> Unit) {
            // Any exception during the lookup calls block with null instead of a host.
            GlobalScope.launch(CoroutineExceptionHandler { _, _ -> block(null) }) {
                block(hostManager.getActualHost())
            }
        }
    }
}
