/*
 * Only dismisses the activity's alert dialog when run is awaited, nothing more.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class SaveDismissCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.mAlertDialog.dismiss()
    }
}
