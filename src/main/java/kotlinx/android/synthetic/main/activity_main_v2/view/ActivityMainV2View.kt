// Stands in for the synthetic view properties the removed Kotlin Android Extensions plugin generated.
package kotlinx.android.synthetic.main.activity_main_v2.view

import android.view.View
import android.widget.TextView
import com.idrive.android.R

val View.city: TextView get() = findViewById(R.id.city)
