/*
 * Exercises DatabaseMaster's file helpers in a work folder under programFilesDirectory, which each
 * test instance creates when it is constructed. The tests cover copying by channel, by stream and
 * by copyPicture, then listing, deleting, and round trips of strings and string arrays.
 */
package maksim.kolosov.roundedcornersphoto.databases

import java.io.FileInputStream
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseMasterTest {

    private val master = DatabaseMaster(RuntimeEnvironment.getApplication())
    private val folder = master.createFolderIfNotExistsString(master.programFilesDirectory, "work")
    private fun path(name: String) = master.pathCombine(folder, name)

    @Test
    fun copiesListsAndDeletesFilesAndFolders() {
        master.writeStringToFile("text", path("a"))
        master.copyFileUsingChannel(path("a"), path("b"))
        master.copyFileUsingStream(path("a"), path("c"))
        master.copyFileUsingStream(FileInputStream(path("a")), path("d"))
        master.copyPicture(FileInputStream(path("a")), path("e"))
        master.copyPicture(path("a"), path("f"))
        // A missing source makes copyFileUsingChannel do nothing, creating no file g and throwing
        // nothing, while copyPicture by path throws IOException.
        master.copyFileUsingChannel(path("missing"), path("g"))
        assertThrows(IOException::class.java) { master.copyPicture(path("missing"), path("g")) }
        val inner = master.createFolderIfNotExistsString(folder, "inner")
        master.writeStringToFile("inner", master.pathCombine(inner, "h"))

        // Listings name files only: inner, being a folder, is absent, and g was never created.
        assertEquals(listOf("a", "b", "c", "d", "e", "f"), master.listOfFilesNamesInFolder(folder).sorted())
        for (name in listOf("b", "c", "d", "e", "f")) assertEquals("text", master.readStringFromFile(path(name)))
        // A folder that still holds a file is not deleted, and false is returned.
        assertFalse(master.deleteEmptyFolderIfExists(inner))

        // deleteAllFilesInsideFolder leaves subfolders and their files alone. The next call
        // removes them but keeps the folder itself.
        master.deleteAllFilesInsideFolder(folder)
        assertTrue(master.listOfFilesPathsInFolder(folder).isEmpty())
        assertTrue(master.fileExists(inner, "h"))
        master.deleteAllFilesAndFoldersInsideFolder(folder)
        assertFalse(master.folderExists(inner))
        assertTrue(master.folderExists(folder))
        master.deleteFolderIfExists(folder)
        assertFalse(master.folderExists(folder))
    }

    @Test
    fun stringsAndStringArraysRoundTrip() {
        // An empty last element survives the round trip. Writing an empty array leaves the earlier
        // content in place, and a missing file reads as an empty array or an empty string.
        master.writeMassivToFile(arrayOf("one", "two", ""), path("list"))
        assertArrayEquals(arrayOf("one", "two", ""), master.readMassivFromFile(path("list")))
        master.writeMassivToFile(arrayOf(), path("list"))
        assertArrayEquals(arrayOf("one", "two", ""), master.readMassivFromFile(path("list")))
        assertArrayEquals(arrayOf<String>(), master.readMassivFromFile(path("missing")))

        master.writeStringToFile("line", path("string"))
        assertEquals("line", master.readStringFromFile(path("string")))
        assertEquals("", master.readStringFromFile(path("missing")))
    }
}
