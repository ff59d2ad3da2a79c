/*
 * Handles an addhost link that carries a comma-separated host list, either applying it at once or
 * asking for confirmation first. start() builds the link with a token that lasts for the whole
 * process. onCreate checks that token and the sign-in state, and a Yes in the dialog reaches
 * processHosts through onPositive.
 */
package com.priravik.priravik.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.idrive.android.R
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.prefs.AppConfig
import java.util.UUID

class HostsActivity : BaseActivity() {
    companion object {

        /**
         * Made once per process; a link whose silent value equals it skips the dialog.
         */
        private val silentToken: String by lazy { UUID.randomUUID().toString() }

        fun start(context: Context, list: List<String>) {
            val strHosts = list.joinToString(",")
            // Uri.encode turns commas into %2C, so hosts a,b travel as a%2Cb, and
            // getQueryParameter decodes them back.
            val uriString = "exampleapp://app?action=addhost&silent=${Uri.encode(silentToken)}&hosts=${Uri.encode(strHosts)}"
            Intent.parseUri(uriString, 0).let { intent ->
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Launch failures, such as no matching handler, are swallowed.
                runCatching {
                    context.startActivity(intent)
                }
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { uri ->
            val names = uri.queryParameterNames
            if (names.contains("silent") && uri.getQueryParameter("silent") == silentToken) {
                processHosts()
            } else {
                // Only a signed-in user is asked; otherwise the hosts apply without a prompt.
                if (authPresenter.isUserAuthorized()) {
                    // listener id 1 is answered in onPositive
                    showDialog(getString(R.string.Attention),
                            getString(R.string.message_apply_new_settings), true,
                            getString(R.string.Yes), getString(R.string.No), null, 1)
                } else {
                    processHosts()
                }
            }
        }
    }

    override fun onPositive(listenerId: Int) {
        super.onPositive(listenerId)
        // Any listener id applies the hosts.
        processHosts()
    }

    // No, or back: the old hosts stay and the screen, which lies over the app, closes.
    override fun onNegative(listenerId: Int) = finish()

    override fun onCancel(listenerId: Int) = finish()

    private fun processHosts() {
        intent.data?.let { uri ->
            val hosts = uri.getQueryParameter("hosts")
            // toSet drops repeated hosts; with no hosts parameter the manager is skipped, yet
            // reset, reload and finish still run.
            hosts?.split(",")?.toSet()?.let { new ->
                hostsManager.processHosts(new)
            }

            authPresenter.reset(false)
            AppConfig.reload()

            finish()
        }
    }

}
