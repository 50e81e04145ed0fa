// The start: does the host's part for the app and no more. It starts the backend stand-in on loopback, registers
// the Android Keystore stand-in, points the app at the stand-in (system property zenrero.api.base.url), runs the
// manifest's start-up provider (which starts WorkManager) as Android does at process start, launches
// MainActivity under Robolectric (the phone), prints the texts on the first screen and saves a screenshot to
// target/zenrero-start.png. Run: mvn -B test -Dtest=ZenreRoStart -Dsurefire.failIfNoSpecifiedTests=false
package ru.zenrero.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.startup.InitializationProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.zenrero.app.MainActivity
import ru.zenrero.stub.StubBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A 320dp-wide phone: under Robolectric's native graphics a dialog holding a text field never settles on a wider screen.
@Config(qualifiers = "ru-w320dp-h690dp")
class ZenreRoStart {
    private val backend = StubBackend.start().also {
        System.setProperty("zenrero.api.base.url", it.baseUrl)
        AndroidKeyStoreProvider.install()
        // Android runs the merged manifest's content providers at process start; Robolectric doesn't:
        // androidx.startup's provider is what starts WorkManager for the app.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.zenrero.app.androidx-startup")
        println("Stub backend: ${it.baseUrl}")
    }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        app.waitForIdle()
        val root = app.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        println("On screen:")
        texts(root).forEach { println("  $it") }
        val png = File("target/zenrero-start.png")
        val screen = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        backend.stop()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { texts(it) }
}
