package com.priravik.priravik.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import backend.StubBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.modules.NetworkModule
import com.priravik.priravik.prefs2.Prefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start, as Android does it (README: `mvn -B test -Dtest=StartProgram`):
 * creates the Application, starts the stand-in backend and saves its URL as the app's host,
 * launches the launcher activity of the manifest with the MAIN/LAUNCHER intent, follows the
 * activities the app starts, and prints the screen it reaches with its visible texts, plus a
 * PNG of it (target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PriravikApplication::class)
class StartProgram {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("START application ${app.javaClass.name} created")
        val backend = StubBackend.start()
        try {
            val network = NetworkModule()
            val ping = network.providePingInterceptor()
            network.provideHostManager(network.provideCommonApi(network.provideOkHttpClient(ping)), ping, Prefs(app))
                .processHosts(setOf(backend.url))
            println("START backend ${backend.url}")
            launch(app)
        } finally {
            backend.stop()
        }
    }

    private fun launch(app: android.app.Application) {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()
        if (info == null) {
            println("START no launcher activity in the manifest")
            return
        }
        var intent: Intent? = launcher.setClassName(app, info.activityInfo.name)
        var screen: Activity? = null
        var hops = 0
        while (intent != null && hops++ < 10) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("START launching ${cls.name}")
            screen = Robolectric.buildActivity(cls, intent).setup().get()
            intent = run(app, screen)
        }
        screen ?: return
        println("START screen: ${screen.javaClass.name}${if (screen.isFinishing) " (finishing)" else ""}")
        visibleTexts(screen.window.decorView).forEach { println("START text: $it") }
        png(screen.window.decorView)
    }

    /**
     * Lets the screen's main thread run as the device would (its delays pass, the answers of the
     * backend calls arrive) until the app starts another screen, or 30 s pass without one. A
     * permission dialog is answered as a user allowing it.
     */
    private fun run(app: android.app.Application, screen: Activity): Intent? {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            val started = shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (started?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                val request = shadowOf(screen).lastRequestedPermission
                val asked = request.requestedPermissions.filter { it.isNotEmpty() }.toTypedArray()
                println("START permissions asked and allowed: ${asked.joinToString()}")
                shadowOf(app).grantPermissions(*asked)
                screen.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
            } else if (started != null) return started
        }
        return null
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun png(root: View) {
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START picture: ${file.absolutePath}")
    }
}
