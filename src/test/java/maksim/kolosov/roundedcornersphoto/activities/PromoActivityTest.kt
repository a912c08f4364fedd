/*
 * Checks PromoActivity's timers by advancing the paused main looper's clock. Close and back are
 * ignored for three seconds, opening the app page finishes the screen three seconds later, and
 * with no action the screen finishes at 25 seconds.
 */
package maksim.kolosov.roundedcornersphoto.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoActivityTest {

    @Test
    fun showsOneAppAndClosesOnlyAfterThreeSeconds() {
        // Two instances, so close and back are each tried on their own screen under the same
        // clock.
        val byClose = start()
        val byBack = start()
        val app = byClose.myOtherAppForPromo
        assertEquals(app.statement, byClose.mTextViewPromoStatement.text.toString())
        assertNotNull(byClose.mImageViewPromoAppIcon.drawable)
        // The chess board image shows only when the chosen app is the chess one.
        assertEquals(if (app.id == "ChessApp") View.VISIBLE else View.GONE, byClose.mImageViewPromoChessBoard.visibility)

        byClose.mImageViewPromoClose.performClick()
        byBack.onBackPressed()
        assertFalse(byClose.isFinishing || byBack.isFinishing)

        // idleFor moves the looper clock and runs the delayed tasks due by then. After three
        // seconds the close button is visible and both ways finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, byClose.mImageViewPromoClose.visibility)
        byClose.mImageViewPromoClose.performClick()
        byBack.onBackPressed()
        assertTrue(byClose.isFinishing && byBack.isFinishing)
    }

    @Test
    fun openAppPageViewsTheChosenAppsLinkAndFinishesAtThreeSeconds() {
        val activity = start()

        activity.mTextViewPromoOpenAppPage.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val link = activity.myOtherAppForPromo.link
        // The chess app's link is built at run time, so only its start is compared.
        if (link == "chessAppLink") {
            assertTrue(opened.dataString!!.startsWith("https://play.google.com/store/apps/details?id=com.example.chess."))
        } else {
            assertEquals(link, opened.dataString)
        }
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishesItselfAfterTwentyFiveSeconds() {
        val activity = start()
        // 24 seconds is too early; one more second reaches the 25 second finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    private fun start() = Robolectric.buildActivity(PromoActivity::class.java).setup().get()
}
