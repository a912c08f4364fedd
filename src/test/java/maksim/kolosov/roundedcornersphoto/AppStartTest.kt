/*
 * Guards the launch path: the manifest's launcher must be MainVer2Activity, its layout must hold
 * the five views the activity looks up, and its first frame must render to a non-empty PNG.
 */
package maksim.kolosov.roundedcornersphoto

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import java.io.File
import maksim.kolosov.roundedcornersphoto.activities.MainVer2Activity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as Android does, from the manifest's launcher entry, and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherActivityOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage reads the manifest. The !! fails the test when no launcher is
        // declared, and the cast below fails it when the launcher is another class.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get() as MainVer2Activity

        // mContext is set in onCreate, so this proves setup() ran it.
        assertSame(activity, activity.mContext)
        // requireViewById throws when an id is missing from the inflated layout.
        activity.requireViewById<ImageView>(R.id.imageViewPicture)
        activity.requireViewById<Button>(R.id.buttonChoosePhoto)
        activity.requireViewById<SeekBar>(R.id.seekBarRadius)
        activity.requireViewById<SeekBar>(R.id.seekBarContour)
        activity.requireViewById<Button>(R.id.buttonSave)

        val screen = activity.window.decorView
        // setup() has laid out the window; a zero size would make createBitmap throw.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(file.length() > 0)
    }
}
