/*
 * After an upload, dismisses the alert dialog first and then refreshes the activity's UI.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class UploadFinishedUpdateUiAltCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
        activity.updateUI()
    }
}
