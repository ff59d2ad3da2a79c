/*
 * Maps screen names to activity intents and keeps per-screen extras in memory for later lookup
 * through getExtras. navigateTo records the extras for the three known screens, then starts that
 * activity in a new, cleared task. Unknown screen names start nothing and store nothing.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.ui.activities.LoginActivity
import com.priravik.priravik.ui.activities.ViewRideActivity

class NavigateInteractorImpl(
    private val context: Context
) : NavigateInteractor {

    /**
     * Extras are kept per screen name. navigateTo stores null as a value, while
     * putNavigationParams(null) removes the key.
     */
    private val data = mutableMapOf<String, Bundle?>()

    override fun navigateTo(screen: String, extras: Bundle?) {
        val intent = when (screen) {
            "MAIN" -> {
                data[screen] = extras
                Intent(context, MainActivityV2::class.java)
            }
            "LOGIN" -> {
                data[screen] = extras
                Intent(context, LoginActivity::class.java).apply {
                    putExtra("tried_login", true)
                    putExtra("new_task", true)
                }
            }
            "TRIP_DETAILS" -> {
                data[screen] = extras
                Intent(context, ViewRideActivity::class.java).apply {
                    // Only ride_id is forwarded, and it becomes -1 when the bundle lacks it. With
                    // null extras, no ride_id extra is added.
                    extras?.let { bundle ->
                        putExtra(
                            "ride_id",
                            bundle.getLong("ride_id", -1L)
                        )
                    }
                }
            }
            else -> null
        }

        intent?.apply {
            // CLEAR_TASK removes the activities already in the target task, so the started screen
            // becomes its root. NEW_TASK also lets startActivity run from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(this)
        }
    }

    override fun getExtras(screen: String): Bundle? = data[screen]

    override fun putNavigationParams(screen: String, extras: Bundle?) {
        when (extras) {
            null -> removeExtras(screen)
            else -> data[screen] = extras
        }
    }

    override fun removeExtras(screen: String) {
        data.remove(screen)
    }

}
