/*
 * Launches asyncDrawContourOnPicture in lifecycleScope, which cancels the coroutine when the
 * activity's lifecycle is destroyed.
 */
package maksim.kolosov.roundedcornersphoto.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun MainVer2Activity.drawContourOnStopTrackingTouch() {
    lifecycleScope.launch { asyncDrawContourOnPicture() }
}
