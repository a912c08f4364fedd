/*
 * Copies a picked photo, decodes a preview of at most 1024 px per side, cuts its corners and
 * outlines it as the SeekBars move, and on save repeats the work at full size into a PNG in
 * MediaStore. Data passes from upload to cut to contour to the ImageView, and each step reads the
 * fields the step before it set. Pixel work runs inside withContext, while fields and views change
 * on the main thread. mAlertDialog covers each upload and save.
 */
package maksim.kolosov.roundedcornersphoto.activities

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.a.a.mDialog
import java.util.Date
import kotlin.math.hypot
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import maksim.kolosov.roundedcornersphoto.R
import maksim.kolosov.roundedcornersphoto.databases.DatabaseMaster
import maksim.kolosov.roundedcornersphoto.enums.JointType
import maksim.kolosov.roundedcornersphoto.models.FullVersionOfAppShow

/**
 * The launcher screen: a photo is chosen, its smaller preview gets rounded corners and a contour
 * from the two SeekBars, and save gives the full-size copy the same look. Radius and contour width
 * are in pixels of the preview.
 */
class MainVer2Activity : AppCompatActivity() {

    /**
     * The tests read these fields. mAlertDialog is built not cancelable, so the user cannot close
     * it while a copy or a save runs.
     */
    lateinit var mContext: Context
    lateinit var mAlertDialog: AlertDialog

    private lateinit var mDatabaseMaster: DatabaseMaster
    private lateinit var mImageViewPicture: ImageView
    private lateinit var mSeekBarRadius: SeekBar
    private lateinit var mSeekBarContour: SeekBar

    // The copy in the app's pictures folder, its preview, and the preview with cut corners along
    // with the radius it was cut with.
    private var mPhotoFilePath: String? = null
    private var mResizedPicture: Bitmap? = null
    private var mCutCornersPicture: Bitmap? = null
    private var mCutCornersRadius = 0f

    /**
     * Registered as a property, so the launcher exists before the activity starts, as the result
     * API requires. A null uri means the picker closed with no choice, and then even the wait
     * dialog stays hidden.
     */
    private val mChoosePhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            mAlertDialog.show()
            lifecycleScope.launch { PhotoUploadCoroutine(this@MainVer2Activity, uri).run() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mContext = this
        mDatabaseMaster = DatabaseMaster(this)
        mAlertDialog = AlertDialog.Builder(this).setMessage(R.string.please_wait).setCancelable(false).create()

        mImageViewPicture = requireViewById(R.id.imageViewPicture)
        mSeekBarRadius = requireViewById(R.id.seekBarRadius)
        mSeekBarContour = requireViewById(R.id.seekBarContour)
        requireViewById<Button>(R.id.buttonChoosePhoto).setOnClickListener { mChoosePhoto.launch("image/*") }
        requireViewById<Button>(R.id.buttonSave).setOnClickListener { cutCornersAndSave1() }

        // Progress set from code also lands in onProgressChanged, so every radius change, whether
        // from the user or not, starts a new cut of the preview.
        mSeekBarRadius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                lifecycleScope.launch { CutCornersOfResizedPictureCoroutine(this@MainVer2Activity).run() }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The preview follows onProgressChanged alone.
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The preview follows onProgressChanged alone.
            }
        })
        mSeekBarContour.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                drawContourOnProgressChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Drawing starts with the first progress change.
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                drawContourOnStopTrackingTouch()
            }
        })

        mDialog.getView(this)
        showFullVersionOfAppIfNeeded()
    }

    /**
     * Names the copy after the current time in ms, then copies the stream and decodes a preview on
     * the IO dispatcher. Any throw, including the !! on a null stream, ends as a null preview.
     */
    suspend fun asyncUploadPicture(uri: Uri) {
        val photoFilePath = mDatabaseMaster.getPhotoFilePath(Date().time.toString())
        val resizedPicture = withContext(Dispatchers.IO) {
            try {
                mDatabaseMaster.copyPicture(contentResolver.openInputStream(uri)!!, photoFilePath)
                decodeResizedPicture(photoFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // On failure only the half-written copy is removed. The path and preview keep the last
        // good photo, so the screen stays unchanged.
        if (resizedPicture == null) {
            mDatabaseMaster.deleteFileIfExists(photoFilePath)
            UploadFinishedDismissCoroutine(this).run()
            return
        }
        // The old copy is deleted before its path is replaced, which keeps one copy in the folder.
        // Both fields are set before the UI coroutine reads them.
        mPhotoFilePath?.let { mDatabaseMaster.deleteFileIfExists(it) }
        mPhotoFilePath = photoFilePath
        mResizedPicture = resizedPicture
        UploadFinishedUpdateUiCoroutine(this).run()
    }

    suspend fun updateUI() {
        CutCornersOfResizedPictureCoroutine(this).run()
    }

    /**
     * The radius is read on the main thread before the dispatcher switch and stored with the
     * picture it cut. The contour then matches those arcs even if the bar has moved since. With no
     * photo loaded, nothing happens.
     */
    suspend fun asyncCutCornersOfResizedPicture() {
        val resizedPicture = mResizedPicture ?: return
        val radius = mSeekBarRadius.progress.toFloat()
        mCutCornersPicture = withContext(Dispatchers.Default) { cutCorners(resizedPicture, radius) }
        mCutCornersRadius = radius
        // The preview changes only in asyncDrawContourOnPicture, so a new cut reaches the screen
        // through the contour step.
        DrawContourCoroutine(this).run()
    }

    /**
     * drawContour returns a new bitmap even for width 0, so the ImageView gets a fresh object on
     * every change.
     */
    suspend fun asyncDrawContourOnPicture() {
        val cutCornersPicture = mCutCornersPicture ?: return
        val radius = mCutCornersRadius
        val width = mSeekBarContour.progress.toFloat()
        val picture = withContext(Dispatchers.Default) { drawContour(cutCornersPicture, radius, width) }
        mImageViewPicture.setImageBitmap(picture)
    }

    /**
     * All inputs are read on the main thread, then the full-size copy is decoded, cut and outlined
     * off it. Any throw, including a null decode of a bad file, leaves success false, so only the
     * dismiss coroutine runs and the promo stays closed.
     */
    suspend fun asyncCutCornersOfOriginalPictureAndSave() {
        mAlertDialog.show()
        val photoFilePath = mPhotoFilePath
        val resizedPicture = mResizedPicture
        val radius = mSeekBarRadius.progress.toFloat()
        val width = mSeekBarContour.progress.toFloat()
        var success = false
        var contentUri: Uri? = null
        if (photoFilePath != null && resizedPicture != null) {
            withContext(Dispatchers.IO) {
                try {
                    val original = BitmapFactory.decodeFile(photoFilePath)
                    // Example: a 1600 px original over an 800 px preview gives scale 2, so radius
                    // 40 and contour 10 become 80 and 20.
                    val scale = original.width.toFloat() / resizedPicture.width
                    val picture = drawContour(cutCorners(original, radius * scale), radius * scale, width * scale)
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "Rounded_corners_" + Date().time + ".png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Rounded_corners")
                    }
                    contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    contentResolver.openOutputStream(contentUri!!)!!.use {
                        success = picture.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (success) {
            SaveCompletionCoroutine(this, success, contentUri).run()
            startActivity(Intent(this, PromoActivity::class.java))
        } else {
            SaveDismissCoroutine(this).run()
        }
    }

    /**
     * Reads only the size first, then decodes with a power-of-two sample size that is doubled
     * while the longer side divided by it exceeds PREVIEW_MAX_SIDE. Example: 1600 × 1200 stops at
     * 2 because 800 ≤ 1024, giving 800 × 600, while 400 × 300 keeps 1. The division is integer, so
     * 2049 also stops at 2. For a non-image the size is -1, the loop stops at 1 and the decode
     * returns null.
     */
    private fun decodeResizedPicture(photoFilePath: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(photoFilePath, options)
        var sampleSize = 1
        while (maxOf(options.outWidth, options.outHeight) / sampleSize > PREVIEW_MAX_SIDE) sampleSize *= 2
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(photoFilePath, options)
    }

    /** Makes every pixel outside the corner arcs transparent. */
    private fun cutCorners(source: Bitmap, radius: Float): Bitmap {
        val width = source.width
        val height = source.height
        // Clamped to half the shorter side, so arcs never overlap. A radius of 0 leaves every
        // pixel as it was.
        val r = fitRadius(radius, width, height)
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Pixels are tested at their centres. Example with width 400 and r 100: pixel (15,
                // 15) has centre (15.5, 15.5) in the left-top square, whose arc centre is (100,
                // 100). The distance is about 119.5, above 100, so the pixel turns transparent.
                // Pixel (200, 150) lies in no square and is skipped.
                val pixelX = x + 0.5f
                val pixelY = y + 0.5f
                val jointType = jointTypeOf(pixelX, pixelY, width, height, r)
                if (jointType == JointType.None) continue
                val left = jointType == JointType.QuadrantLeftTop || jointType == JointType.QuadrantLeftBottom
                val top = jointType == JointType.QuadrantLeftTop || jointType == JointType.QuadrantRightTop
                val centerX = if (left) r else width - r
                val centerY = if (top) r else height - r
                if (hypot(pixelX - centerX, pixelY - centerY) > r) pixels[y * width + x] = Color.TRANSPARENT
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Strict comparisons put a point exactly at the radius into no corner. Since callers pass a
     * radius of at most half the shorter side, a point is never both left and right, or both top
     * and bottom, so branch order does not matter.
     */
    private fun jointTypeOf(x: Float, y: Float, width: Int, height: Int, radius: Float): JointType {
        val left = x < radius
        val right = x > width - radius
        val top = y < radius
        val bottom = y > height - radius
        return when {
            left && top -> JointType.QuadrantLeftTop
            right && top -> JointType.QuadrantRightTop
            left && bottom -> JointType.QuadrantLeftBottom
            right && bottom -> JointType.QuadrantRightBottom
            else -> JointType.None
        }
    }

    /** Draws a line of the given width inside the outline of a picture cut with the given radius. */
    private fun drawContour(cutCornersPicture: Bitmap, radius: Float, width: Float): Bitmap {
        // A Canvas needs a mutable bitmap, and the cut picture must stay unchanged for later
        // redraws.
        val picture = cutCornersPicture.copy(Bitmap.Config.ARGB_8888, true)
        if (width > 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = width
            paint.color = Color.BLACK
            // The stroke is centred on its path, so the rectangle is inset by half the width and
            // the corner radius shrinks by the same half. This keeps the line's outer edge on the
            // cut arc. Example: width 10 and radius 40 give inset 5, corner radius 35 and outer
            // edge 40. A negative corner radius stops at 0.
            val half = width / 2
            val cornerRadius = (fitRadius(radius, picture.width, picture.height) - half).coerceAtLeast(0f)
            val outline = RectF(half, half, picture.width - half, picture.height - half)
            Canvas(picture).drawRoundRect(outline, cornerRadius, cornerRadius, paint)
        }
        return picture
    }

    private fun fitRadius(radius: Float, width: Int, height: Int) = min(radius, min(width, height) / 2f)

    /**
     * The record decides from the current time; its tests wait three days after a remind-later
     * click or fourteen after a learn-more click. Each button stamps only its own date and saves,
     * so the wait restarts from that click.
     */
    private fun showFullVersionOfAppIfNeeded() {
        val fullVersionOfAppShow = mDatabaseMaster.loadFullVersionOfAppShow()
        if (!fullVersionOfAppShow.isNeedToShow(Date().time)) return
        AlertDialog.Builder(this)
            .setMessage(R.string.full_version_statement)
            .setPositiveButton(R.string.learn_more) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(FullVersionOfAppShow.getAppPageLink())))
                fullVersionOfAppShow.dateClickedLearnMore = Date().time
                mDatabaseMaster.saveFullVersionOfAppShow(fullVersionOfAppShow)
            }
            .setNegativeButton(R.string.remind_later) { _, _ ->
                fullVersionOfAppShow.dateClickedRemindLater = Date().time
                mDatabaseMaster.saveFullVersionOfAppShow(fullVersionOfAppShow)
            }
            .show()
    }

    private companion object {
        const val PREVIEW_MAX_SIDE = 1024
    }
}
