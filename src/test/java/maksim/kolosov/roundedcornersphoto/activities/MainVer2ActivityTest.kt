/*
 * Drives the activity like a user in Robolectric: a red PNG is written to the cache and fed
 * through the picker result. The tests then check the preview, the saved MediaStore image, the
 * wait dialog and the activities started. The pixel work runs on real coroutine threads while the
 * main looper waits for the test, so every step ends in waitUntil, which idles the looper until
 * the expected change shows.
 */
package maksim.kolosov.roundedcornersphoto.activities

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import java.io.File
import maksim.kolosov.roundedcornersphoto.R
import maksim.kolosov.roundedcornersphoto.databases.DatabaseMaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainVer2ActivityTest {

    private lateinit var activity: MainVer2Activity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainVer2Activity::class.java).setup().get()
    }

    @Test
    fun choosingAPhotoCopiesItAndShowsItsPreviewWithRoundedCorners() {
        // 400 px is under 1024, so the preview keeps full size. A single file in the pictures
        // folder shows that the copy was made.
        load(writePicture(400, 300))

        val preview = preview()!!
        assertEquals(400, preview.width)
        assertEquals(0, Color.alpha(preview.getPixel(0, 0)))
        assertEquals(Color.RED, preview.getPixel(200, 150))
        assertFalse(activity.mAlertDialog.isShowing)
        val master = DatabaseMaster(activity)
        assertEquals(1, master.listOfFilesNamesInFolder(master.picturesDirectory).size)
    }

    @Test
    fun radiusAndContourChangeThePreview() {
        load(writePicture(400, 300))
        assertEquals(Color.RED, preview()!!.getPixel(15, 15))

        // With radius 100, pixel (15, 15) has its centre about 119.5 from the arc centre (100,
        // 100), so it is cut.
        setProgress(R.id.seekBarRadius, 100)
        assertEquals(0, Color.alpha(preview()!!.getPixel(15, 15)))

        // Width 10 insets the outline by 5, with corner radius 95 around (100, 100). Pixel (32,
        // 32) has its centre about 95.5 away, inside the 90 to 100 stroke band and inside the arc,
        // so it is black.
        setProgress(R.id.seekBarContour, 10)
        assertEquals(Color.BLACK, preview()!!.getPixel(200, 3)) // top edge
        assertEquals(Color.BLACK, preview()!!.getPixel(32, 32)) // left top arc
        assertEquals(0, Color.alpha(preview()!!.getPixel(15, 15)))
        assertEquals(Color.RED, preview()!!.getPixel(200, 150))

        // Width 0 still yields a new bitmap, so setProgress sees the change and the edge shows red
        // again.
        setProgress(R.id.seekBarContour, 0)
        assertEquals(Color.RED, preview()!!.getPixel(200, 3))
    }

    @Test
    fun saveWritesTheFullSizePictureLikeThePreviewAndOpensThePromo() {
        load(writePicture(1600, 1200)) // the preview is 800 x 600, half the size
        setProgress(R.id.seekBarContour, 10)

        activity.requireViewById<View>(R.id.buttonSave).performClick()
        // The wait dialog is checked before waiting, so it must show as soon as the save starts.
        assertSame(activity.mAlertDialog, ShadowAlertDialog.getLatestAlertDialog())
        waitUntil { !activity.mAlertDialog.isShowing }

        val expected = activity.getString(R.string.file_was_saved_in) + " /Pictures/Rounded_corners"
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val id = activity.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?", arrayOf("Pictures/Rounded_corners%"), null)!!
            .use { assertEquals(1, it.count); it.moveToFirst(); it.getLong(0) }
        val saved = activity.contentResolver.openInputStream(ContentUris.withAppendedId(images, id)).use { BitmapFactory.decodeStream(it) }
        assertEquals(1600, saved.width)
        assertEquals(1200, saved.height)
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)))
        // Scale 2 makes the stroke 20 wide, covering y from 0 to 20. With corner radius 80 the
        // outline is inset 10 with corner radius 70 around (80, 80). Pixel (30, 30) lies about 70
        // from that centre, inside the 60 to 80 band.
        assertEquals(Color.BLACK, saved.getPixel(800, 15)) // contour 20 px wide
        assertEquals(Color.BLACK, saved.getPixel(30, 30)) // corner radius 80
        assertEquals(Color.RED, saved.getPixel(800, 25))
        assertEquals(PromoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun saveWithNoPhotoOnlyClosesTheDialog() {
        // With no photo both fields are null, so the save ends with no toast and no promo.
        activity.requireViewById<View>(R.id.buttonSave).performClick()
        waitUntil { !activity.mAlertDialog.isShowing }

        assertSame(activity.mAlertDialog, ShadowAlertDialog.getLatestAlertDialog())
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anUnreadableUriOnlyClosesTheDialog() {
        load(writePicture(400, 300))
        val before = preview()

        // The missing file makes opening the stream throw, so the upload fails and the earlier
        // preview stays the same object.
        choose(Uri.fromFile(File(activity.cacheDir, "missing.png")))

        assertFalse(activity.mAlertDialog.isShowing)
        assertSame(before, preview())
    }

    private fun writePicture(width: Int, height: Int): Uri {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        val file = File(activity.cacheDir, "photo.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * load waits for a new bitmap object, since the preview is replaced and never changed in
     * place.
     */
    private fun load(uri: Uri) {
        val before = preview()
        choose(uri)
        waitUntil { preview() !== before }
    }

    private fun choose(uri: Uri) {
        activity.requireViewById<View>(R.id.buttonChoosePhoto).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertEquals("image/*", request.type)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { !activity.mAlertDialog.isShowing }
    }

    private fun setProgress(id: Int, progress: Int) {
        val before = preview()
        // Setting progress from code fires onProgressChanged, as a drag would.
        activity.requireViewById<SeekBar>(id).progress = progress
        waitUntil { preview() !== before }
    }

    private fun preview() = (activity.requireViewById<ImageView>(R.id.imageViewPicture).drawable as BitmapDrawable?)?.bitmap

    /**
     * Runs queued main-thread work every 5 ms until the condition holds. It fails after 30
     * seconds, so a lost update cannot hang the run.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
