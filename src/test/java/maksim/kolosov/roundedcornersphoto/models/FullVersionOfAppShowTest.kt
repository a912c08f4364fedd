/*
 * Checks when MainVer2Activity prompts about the full version and what FullVersionOfAppShow
 * stores. It covers no prompt on first start, a prompt for an old record whose buttons each stamp
 * their own date, the wait rules, and recovery from a bad record file. Times are in ms, with day
 * as the unit.
 */
package maksim.kolosov.roundedcornersphoto.models

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import java.io.File
import java.util.Date
import maksim.kolosov.roundedcornersphoto.R
import maksim.kolosov.roundedcornersphoto.activities.MainVer2Activity
import maksim.kolosov.roundedcornersphoto.databases.DatabaseMaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FullVersionOfAppShowTest {

    private val day = 24 * 60 * 60 * 1000L
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startUpDialogAlreadyAnswered() {
        // With this flag stored as false, noPromptOnAFreshInstall expects no dialog at all. The
        // flag therefore keeps the mDialog dialog out of these tests, and the latest dialog is
        // always the prompt.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("android.data.fnmods", false).commit()
    }

    @Test
    fun noPromptOnAFreshInstall() {
        // No record exists, so loading makes one dated now, and now is too soon to prompt.
        Robolectric.buildActivity(MainVer2Activity::class.java).setup()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun anOldRecordShowsThePromptAndEachButtonStoresItsDate() {
        val master = DatabaseMaster(app)
        val old = FullVersionOfAppShow()
        // Two equal dates four days back count as a remind-later tie. Four days is past the
        // three-day wait, so the prompt shows.
        old.dateClickedLearnMore = Date().time - 4 * day
        old.dateClickedRemindLater = old.dateClickedLearnMore
        master.saveFullVersionOfAppShow(old)
        val before = Date().time

        val activity = Robolectric.buildActivity(MainVer2Activity::class.java).setup().get()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.full_version_statement), shadowOf(prompt).message.toString())
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // AlertDialog delivers button clicks through a handler message, so the looper must idle
        // before the stored dates are read.
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(FullVersionOfAppShow.getAppPageLink(), opened.dataString)
        assertTrue(master.loadFullVersionOfAppShow().dateClickedLearnMore >= before)
        assertEquals(old.dateClickedRemindLater, master.loadFullVersionOfAppShow().dateClickedRemindLater)

        // The old record is saved again, so the negative button starts from the same state.
        master.saveFullVersionOfAppShow(old)
        Robolectric.buildActivity(MainVer2Activity::class.java).setup()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(master.loadFullVersionOfAppShow().dateClickedRemindLater >= before)
        assertEquals(old.dateClickedLearnMore, master.loadFullVersionOfAppShow().dateClickedLearnMore)
    }

    @Test
    fun waitsThreeDaysAfterRemindLaterAndTwoWeeksAfterLearnMore() {
        val record = FullVersionOfAppShow()
        // The later click decides, and each bound is exclusive. Remind-later at day 10 shows only
        // after day 13. Learn-more at day 20, being the later click, shows only after day 34.
        record.dateClickedRemindLater = 10 * day
        assertFalse(record.isNeedToShow(13 * day))
        assertTrue(record.isNeedToShow(13 * day + 1))

        record.dateClickedLearnMore = 20 * day
        assertFalse(record.isNeedToShow(34 * day))
        assertTrue(record.isNeedToShow(34 * day + 1))

        record.dateClickedRemindLater = 20 * day // a tie counts as remind-later
        assertTrue(record.isNeedToShow(23 * day + 1))
    }

    @Test
    fun aMissingEmptyOrGarbledRecordFileGivesAFreshSavedRecord() {
        val master = DatabaseMaster(app)
        val file = File(app.getExternalFilesDir(null), "Databases/FullVersionOfAppShow.json")
        // Each case (a deleted, an empty and an unparsable file) yields a record with both dates
        // equal to now, and that record is written back as JSON that Gson can read.
        for (content in listOf(null, "", "{garbled")) {
            if (content == null) file.delete() else file.writeText(content)
            val before = Date().time

            val record = master.loadFullVersionOfAppShow()

            assertTrue(record.dateClickedLearnMore >= before)
            assertEquals(record.dateClickedLearnMore, record.dateClickedRemindLater)
            val saved = Gson().fromJson(file.readText(), FullVersionOfAppShow::class.java)
            assertEquals(record.dateClickedRemindLater, saved.dateClickedRemindLater)
        }
    }
}
