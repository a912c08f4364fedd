/*
 * Hands contour drawing to the activity's async method; run adds no other work.
 */
package maksim.kolosov.roundedcornersphoto.activities

internal class DrawContourAltCoroutine(private val activity: MainVer2Activity) {
    suspend fun run() {
        activity.asyncDrawContourOnPicture()
    }
}
