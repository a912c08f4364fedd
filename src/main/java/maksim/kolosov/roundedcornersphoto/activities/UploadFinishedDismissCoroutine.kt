/*
 * Closes the activity's alert dialog after an upload; run does nothing else.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class UploadFinishedDismissCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
    }
}
