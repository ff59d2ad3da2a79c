// Stands in for the synthetic view properties the removed Kotlin Android Extensions plugin generated.
package kotlinx.android.synthetic.main.activity_main_v2

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.idrive.android.R

/**
 * Each property runs findViewById on every read, with nothing cached. It finds its view only after
 * setContentView has shown a layout that holds that id.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
val Activity.toolbar_shadow: View get() = findViewById(R.id.toolbar_shadow)
val Activity.bottom_navigation: BottomNavigationView get() = findViewById(R.id.bottom_navigation)
val Activity.loading_panel: FrameLayout get() = findViewById(R.id.loading_panel)
/**
 * Code that reads these properties often repeats the view search on every read.
 */
val Activity.text_loading: TextView get() = findViewById(R.id.text_loading)
