/*
 * Launches asyncDrawContourOnPicture in lifecycleScope; each call starts a new coroutine without
 * waiting for earlier ones.
 */
package maksim.kolosov.roundedcornersphoto.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun MainVer2Activity.drawContourOnProgressChanged() {
    lifecycleScope.launch { asyncDrawContourOnPicture() }
}
