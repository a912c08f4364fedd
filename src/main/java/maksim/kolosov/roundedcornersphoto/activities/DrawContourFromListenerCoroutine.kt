/*
 * Calls the activity's async contour-drawing method, the same call the other contour wrappers
 * make.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class DrawContourFromListenerCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.asyncDrawContourOnPicture()
    }
}
