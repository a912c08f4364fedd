/*
 * Keeps the chosen photo Uri with the activity and passes it to the activity's async upload when
 * run is awaited.
 */
package maksim.kolosov.roundedcornersphoto.activities

import android.net.Uri

internal class PhotoUploadCoroutine(
    private val activity: MainVer2Activity,
    private val photoUri: Uri
) {
    suspend fun run() {
        activity.asyncUploadPicture(photoUri)
    }
}
