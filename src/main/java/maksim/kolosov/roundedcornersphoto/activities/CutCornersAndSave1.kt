/*
 * Launches asyncCutCornersOfOriginalPictureAndSave in the activity's lifecycleScope, so the caller
 * returns without waiting for it.
 */
package maksim.kolosov.roundedcornersphoto.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun MainVer2Activity.cutCornersAndSave1() {
    lifecycleScope.launch { asyncCutCornersOfOriginalPictureAndSave() }
}
