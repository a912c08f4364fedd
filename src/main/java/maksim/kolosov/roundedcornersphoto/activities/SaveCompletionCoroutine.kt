package maksim.kolosov.roundedcornersphoto.activities

import android.net.Uri
import android.widget.Toast
import kotlin.jvm.internal.Ref
import maksim.kolosov.roundedcornersphoto.R

/**
 * success and contentUri are shared holders, read when run executes rather than when constructed.
 */
internal class SaveCompletionCoroutine(
    private val activity: MainVer2Activity,
    private val success: Ref.BooleanRef,
    private val contentUri: Ref.ObjectRef<Uri?>,
) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
        // The toast needs both a success flag and a Uri; the dialog closes either way.
        if (success.element && contentUri.element != null) {
            val message = activity.mContext.getString(R.string.file_was_saved_in) + " /Pictures/Rounded_corners"
            Toast.makeText(activity.mContext, message, Toast.LENGTH_LONG).show()
        }
    }
}
