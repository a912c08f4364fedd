/*
 * Delegates to the activity's async corner-cutting step for the resized picture through one
 * suspend run call.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class CutCornersOfResizedPictureCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.asyncCutCornersOfResizedPicture()
    }
}
