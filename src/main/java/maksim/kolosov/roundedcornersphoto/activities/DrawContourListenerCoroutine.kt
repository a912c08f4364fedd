/*
 * Thin wrapper whose run only awaits the activity's async contour drawing.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class DrawContourListenerCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.asyncDrawContourOnPicture()
    }
}
