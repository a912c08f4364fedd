/*
 * Ends a save by dismissing the activity's alert dialog first, then, on success only, shows a long
 * toast naming the save folder.
 */
package maksim.kolosov.roundedcornersphoto.activities

import android.net.Uri
import android.widget.Toast
import maksim.kolosov.roundedcornersphoto.R

internal class SaveCompletionCoroutine(
    private val activity: MainVer2Activity,
    private val success: Boolean,
    private val contentUri: Uri?,
) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
        // Both checks must pass: a null Uri skips the toast even when success is true.
        if (success && contentUri != null) {
            val message = activity.mContext.getString(R.string.file_was_saved_in) + " /Pictures/Rounded_corners"
            Toast.makeText(activity.mContext, message, Toast.LENGTH_LONG).show()
        }
    }
}
