/*
 * Checks, through Robolectric shadows, the dialog that appears when MainVer2Activity starts, and
 * checks mDialog's static string helpers. Expected texts come from mDialog's private static
 * fields: hidden reads them by reflection and mDialog.decode turns them into text, so the tests
 * hold whatever those fields contain. The button helper reaches into the dialog's custom view,
 * which holds a title, a message, then a row of buttons.
 */
package com.a.a

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.Base64
import android.widget.LinearLayout
import android.widget.TextView
import maksim.kolosov.roundedcornersphoto.R
import maksim.kolosov.roundedcornersphoto.activities.MainVer2Activity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class mDialogTest {

    /**
     * Button 1 opens an ACTION_VIEW intent for the decoded urls field and closes the dialog. A
     * second start shows no new dialog, because the latest one is still the first, so the choice
     * is remembered.
     */
    @Test
    fun okOpensTheLinkAndTheDialogDoesNotShowAgain() {
        val activity = start()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        val content = shadowOf(dialog).view as LinearLayout
        assertEquals(mDialog.decode(hidden("mFnTitle")), (content.getChildAt(0) as TextView).text.toString())
        assertEquals(mDialog.decode(hidden("mFnMenssage")), (content.getChildAt(1) as TextView).text.toString())
        val base = (button(dialog, 1).background as RippleDrawable).getDrawable(0) as GradientDrawable
        assertEquals(Color.TRANSPARENT, base.color!!.defaultColor)

        button(dialog, 1).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(mDialog.decode(hidden("urls")), opened.dataString)
        assertFalse(dialog.isShowing)
        start()
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    /**
     * Button 0 records nothing: no activity starts, and a second start puts up a fresh dialog that
     * is showing.
     */
    @Test
    fun otherButtonOnlyDismissesAndTheDialogShowsAgain() {
        val activity = start()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(mDialog.decode(hidden("mFnButtonCancel")), button(dialog, 0).text.toString())

        button(dialog, 0).performClick()

        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        start()
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    /**
     * decodeFnmods reads whitespace-separated hex character codes, tolerating leading, trailing
     * and doubled spaces, and throws NumberFormatException on a bad digit or blank input. chunk
     * drops the empty pieces around spaces and tabs, and decode turns Base64 into text.
     * getToolFnmods gives a string resource id by name, or 0 when none exists.
     */
    @Test
    fun staticHelpersDecodeSplitAndFindStrings() {
        val hex = "Corners".map { Integer.toHexString(it.code) }.joinToString("  ")
        assertEquals("Corners", mDialog.decodeFnmods(" $hex\n"))
        assertThrows(NumberFormatException::class.java) { mDialog.decodeFnmods("4g") }
        assertThrows(NumberFormatException::class.java) { mDialog.decodeFnmods(" ") }
        assertArrayEquals(arrayOf("a", "bc"), mDialog.chunk(" a \t bc ", 2))
        assertEquals("Corners", mDialog.decode(Base64.encodeToString("Corners".toByteArray(), Base64.DEFAULT)))

        val app = RuntimeEnvironment.getApplication()
        assertEquals(R.string.app_name, mDialog.getToolFnmods(app, "app_name"))
        assertEquals(0, mDialog.getToolFnmods(app, "no_such_string"))
    }

    private fun start() = Robolectric.buildActivity(MainVer2Activity::class.java).setup().get()

    private fun button(dialog: AlertDialog, index: Int) =
        ((shadowOf(dialog).view as LinearLayout).getChildAt(2) as LinearLayout).getChildAt(index) as TextView

    private fun hidden(name: String) =
        mDialog::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as String
}
