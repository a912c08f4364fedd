/*
 * Identical to cutCornersAndSave1: launches asyncCutCornersOfOriginalPictureAndSave as a coroutine
 * in lifecycleScope.
 */
package maksim.kolosov.roundedcornersphoto.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun MainVer2Activity.cutCornersAndSave2() {
    lifecycleScope.launch { asyncCutCornersOfOriginalPictureAndSave() }
}
