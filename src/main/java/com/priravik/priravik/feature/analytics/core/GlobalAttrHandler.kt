/*
 * Adds global flag attributes to outgoing analytics event parameters: login state, connectivity
 * and whether an order is active, each as "1" or "0". USER_INFO and DEVICE_INFO pass through
 * unchanged, and bOrder keeps only the order flag.
 */
package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair
import com.priravik.priravik.data.AuthDataRepository
import com.priravik.priravik.data.ILocalDataSource
import com.priravik.priravik.receivers.ConnectivityObserver
import java.util.HashMap

class GlobalAttrHandler internal constructor(
        private val mConnectivityObserver: ConnectivityObserver,
        private val mLocalDataSource: ILocalDataSource,
        private val mAuthDataRepository: AuthDataRepository
) : IEventHandler {

    override fun handle(name: String?, params: Map<String, String>?): Pair<String, Map<String, String>?>? {
        // An empty name drops the event by returning null; a null name still goes on.
        if (name != null && name.isEmpty()) {
            return null
        }
        var filtered: Pair<String, Map<String, String>?>
        if (needsGlobalAttrs(name)) {
            // Copying keeps the caller's map unchanged.
            val attrParams: HashMap<String, String> = if (params != null) HashMap(params) else HashMap()
            try {
                attrParams[attrLogin] = if (mAuthDataRepository.isLoggedIn) "1" else "0"
                attrParams[attrNet] = if (mConnectivityObserver.isConnected) "1" else "0"
                attrParams[attrOrder] = if (mLocalDataSource.hasActiveOrder()) "1" else "0"
                // Example: bOrder with {id=5}, logged in, offline and with an active order gives
                // {id=5, order=1}.
                filterParams(name, attrParams)
            } catch (ignored: Throwable) {
            }
            // If a source threw, the flags set before it stay and the event is still returned.
            filtered = Pair.create(name, attrParams)
        } else {
            filtered = Pair.create(name, params)
        }
        return filtered
    }

    private fun needsGlobalAttrs(name: String?): Boolean {
        return when (name) {
            "USER_INFO", "DEVICE_INFO" -> false
            else -> true
        }
    }

    private fun filterParams(name: String?, params: MutableMap<String, String>) {
        if (name == "bOrder") {
            params.remove(attrLogin)
            params.remove(attrNet)
        }
    }

    companion object {
        const val attrLogin = "login"
        const val attrNet = "net"
        const val attrOrder = "order"
    }

}
