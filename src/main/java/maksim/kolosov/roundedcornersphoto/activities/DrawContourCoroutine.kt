/*
 * Runs the activity's async contour drawing on the held activity; run does nothing else.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class DrawContourCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.asyncDrawContourOnPicture()
    }
}
