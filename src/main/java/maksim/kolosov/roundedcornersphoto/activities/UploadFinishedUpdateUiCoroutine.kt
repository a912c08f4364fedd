/*
 * Dismisses the activity's alert dialog before asking the activity to refresh its UI through
 * updateUI.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class UploadFinishedUpdateUiCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
        activity.updateUI()
    }
}
