/*
 * Wraps java.io file work for the app's external files area: copying streams or paths, creating
 * and deleting folders, checking existence and size, listing files, and reading or writing text by
 * lines. The constructor resolves the external files root and its Pictures subfolder, makes sure a
 * Databases subfolder exists, and fixes the path of one JSON file inside it.
 * loadFullVersionOfAppShow and saveFullVersionOfAppShow keep a FullVersionOfAppShow in that file
 * as a single line of Gson output, using readStringFromFile and writeStringToFile. If the file is
 * missing or cannot be parsed, it is replaced by a record stamped with the current time. Recursive
 * removal goes through deleteFolderIfExists, which the other folder-deleting methods call for each
 * subfolder.
 */
package maksim.kolosov.roundedcornersphoto.databases;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import maksim.kolosov.roundedcornersphoto.models.FullVersionOfAppShow;

public class DatabaseMaster
{
    /**
     * Root of the app-specific external storage, resolved once in the constructor;
     * getProgramFilesDirectory returns it and the Databases folder is created under it.
     */
    private final String mProgramFilesDirectory;
    /**
     * Pictures subfolder of the external files area; getPhotoFilePath joins file names onto it.
     */
    private final String mPicturesDirectory;

    /**
     * Path of the JSON record, fixed at construction inside the Databases folder; load, save and
     * delete all use this one path.
     */
    private final String mFullVersionOfAppShowDatabaseFilePath;

    protected Context mContext;

    public DatabaseMaster(Context context)
    {
        mContext = context;
        mProgramFilesDirectory = mContext.getExternalFilesDir(null).getPath();

        mPicturesDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        String databasesFolderName = "Databases";
        // The folder must exist before writeStringToFile can create the JSON file in it; mkdir
        // creates only this one level, under the root resolved above.
        String databasesFolderPath = createFolderIfNotExistsString(mProgramFilesDirectory,databasesFolderName);
        mFullVersionOfAppShowDatabaseFilePath = pathCombine(databasesFolderPath, "FullVersionOfAppShow.json");
    }

    /* File copying (nio.channels)*/
    public void copyFileUsingChannel(String source, String dest) throws IOException {
        File sourceFile = new File(source);
        File destFile = new File(dest);
        if (!sourceFile.exists()) {
            return;
        }
        FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
        FileChannel destChannel = new FileOutputStream(destFile).getChannel();
        if (sourceChannel != null) {
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        }
        if (sourceChannel != null) {
            sourceChannel.close();
        }
        destChannel.close();
    }

    /**
     * Copies an already open stream to a path in 1 KB chunks, then closes both streams, so the
     * caller hands over ownership of is; the loop stops when read returns -1 at end of stream.
     */
    public void copyFileUsingStream(InputStream is, String destStrPath) throws IOException {
        File destFile = new File(destStrPath);
        OutputStream os = new FileOutputStream(destFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        is.close();
        os.close();
    }

    /* Reading source on bytes and then writing it to desired destination */
    public void copyFileUsingStream(String sourceStrPath, String destStrPath) throws IOException {
        File sourceFile = new File(sourceStrPath);
        File destFile = new File(destStrPath);

        InputStream is = new FileInputStream(sourceFile);
        OutputStream os = new FileOutputStream(destFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        is.close();
        os.close();
    }

    /**
     * Same copy as copyFileUsingStream, but the finally block closes is and os even when reading
     * or writing fails; os stays null when the destination cannot be opened, which is why it is
     * checked before closing.
     */
    public void copyPicture(InputStream is, String destStrPath) throws IOException {
        File destFile = new File(destStrPath);

        OutputStream os = null;
        try
        {
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        }
        finally
        {
            is.close();
            if(os != null)
                os.close();
        }
    }

    /* Reading source on bytes and then writing it to desired destination */
    public void copyPicture(String sourceStrPath, String destStrPath) throws IOException
    {
        // IOException is printed and rethrown; the stream overload closes what it opened.
        try {
            File sourceFile = new File(sourceStrPath);
            // If the FileInputStream cannot be opened, nothing has been opened yet, so printing
            // and rethrowing is all that is needed.
            copyPicture(new FileInputStream(sourceFile), destStrPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Uses mkdir, not mkdirs, so nothing is created if the parent is missing; the path is returned
     * either way, with no report of whether the folder exists afterward.
     */
    public String createFolderIfNotExistsString(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (!folderFile.exists())
            folderFile.mkdir();

        return folderFile.getPath();
    }
    /**
     * Two-argument variant, e.g. ("/root", "Databases") gives "/root/Databases", the form the
     * constructor relies on.
     */
    public String createFolderIfNotExistsString(String parentFolderPath, String folderName)
    {
        File folderFile = new File(parentFolderPath,folderName);
        if (!folderFile.exists())
            folderFile.mkdir();

        return folderFile.getPath();
    }

    /**
     * Empties a folder but keeps the folder itself: files are deleted directly and each subfolder
     * is removed recursively.
     */
    public void deleteAllFilesAndFoldersInsideFolder(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (folderFile.exists())
        {
            // listFiles returns null when the path is not a directory or cannot be read, hence the
            // null guard.
            File[] listOfDirs = folderFile.listFiles();
            if (listOfDirs != null && listOfDirs.length > 0)
            {
                for (File fileOrDir : listOfDirs)
                {
                    if (fileOrDir.isFile())
                        fileOrDir.delete();
                    else
                        deleteFolderIfExists(fileOrDir.getPath());
                }
            }
        }
    }

    /**
     * Deletes only top-level files; subfolders and everything inside them stay.
     */
    public void deleteAllFilesInsideFolder(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (folderFile.exists())
        {
            File[] listOfDirs = folderFile.listFiles();
            if (listOfDirs != null && listOfDirs.length > 0)
            {
                for (File fileOrDir : listOfDirs)
                {
                    if (fileOrDir.isFile())
                        fileOrDir.delete();
                }
            }
        }
    }

    /**
     * Removes each subfolder tree in full while keeping the top-level files.
     */
    public void deleteAllFoldersInsideFolder(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (folderFile.exists())
        {
            File[] listOfDirs = folderFile.listFiles();
            if (listOfDirs != null && listOfDirs.length > 0)
            {
                for (File fileOrDir : listOfDirs)
                    if (fileOrDir.isDirectory())
                        deleteFolderIfExists(fileOrDir.getPath());
            }
        }
    }

    /**
     * File.delete fails on a non-empty directory, so this returns false in that case; there is no
     * isDirectory check, so a plain file at this path is deleted too.
     */
    public boolean deleteEmptyFolderIfExists(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (folderFile.exists())
            return folderFile.delete();
        return false;
    }

    public boolean deleteEmptyFolderIfExists(String parentFolderPath, String folderName)
    {
        File folderFile = new File(parentFolderPath,folderName);
        if (folderFile.exists())
            return folderFile.delete();
        return false;
    }

    /**
     * Returns false for a missing path or a directory, so folders are never removed here.
     */
    public boolean deleteFileIfExists(String filePath)
    {
        File file = new File(filePath);
        if (file.exists() && file.isFile())
            return file.delete();
        return false;
    }

    public boolean deleteFileIfExists(String parentFolderPath, String fileName)
    {
        File file = new File(parentFolderPath,fileName);
        if (file.exists() && file.isFile())
            return file.delete();

        return false;
    }

    /**
     * Works depth first, clearing contents before the folder itself, because File.delete removes
     * only empty directories; for a plain file, listFiles gives null and the file is simply
     * deleted.
     */
    public void deleteFolderIfExists(String folderPath)
    {
        File folderFile = new File(folderPath);
        if (folderFile.exists())
        {
            File[] listOfDirs = folderFile.listFiles();
            if (listOfDirs != null && listOfDirs.length > 0)
            {
                for (File fileOrDir : listOfDirs)
                {
                    if (fileOrDir.isDirectory())
                    {
                        deleteFolderIfExists(fileOrDir.getPath());
                    }
                    else
                    {
                        fileOrDir.delete();
                    }
                }
            }
            folderFile.delete();
        }
    }

    public boolean fileExists(String filePath)
    {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public boolean fileExists(String parentFolderPath, String fileName)
    {
        File file = new File(parentFolderPath,fileName);
        return file.exists() && file.isFile();
    }

    /**
     * A missing path gives 0, the same value as an empty file.
     */
    public long fileSize(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
            return file.length();

        return 0;
    }

    public boolean folderExists(String folderPath)
    {
        File folder = new File(folderPath);
        return folder.exists() && folder.isDirectory();
    }

    public boolean folderExists(String parentFolderPath, String folderName)
    {
        File folder = new File(parentFolderPath,folderName);
        return folder.exists() && folder.isDirectory();
    }

    /**
     * photoTime is used as the file name exactly as given; no extension or subfolder is added.
     */
    public String getPhotoFilePath(String photoTime)
    {
        return pathCombine(mPicturesDirectory, photoTime);
    }

    public String getPicturesDirectory()
    {
        return mPicturesDirectory;
    }

    public String getProgramFilesDirectory()
    {
        return mProgramFilesDirectory;
    }

    /**
     * Not recursive: lists only names of files directly in the folder and skips subfolders; a
     * missing folder gives an empty list.
     */
    public List<String> listOfFilesNamesInFolder(String folderPath)
    {
        List<String> listOfNames = new ArrayList<String>();
        File folderFile = new File(folderPath);
        File[] allFilesOrDir = folderFile.listFiles();
        if (allFilesOrDir != null && allFilesOrDir.length > 0)
        {
            for (File fileOrDir : allFilesOrDir)
                if (fileOrDir.isFile())
                    listOfNames.add(fileOrDir.getName());
        }

        return listOfNames;
    }

    /**
     * Like listOfFilesNamesInFolder, but returns full paths built from folderPath.
     */
    public List<String> listOfFilesPathsInFolder(String folderPath)
    {
        List<String> listOfPaths = new ArrayList<String>();
        File folderFile = new File(folderPath);
        File[] allFilesOrDir = folderFile.listFiles();
        if (allFilesOrDir != null && allFilesOrDir.length > 0)
        {
            for (File fileOrDir : allFilesOrDir)
                if (fileOrDir.isFile())
                    listOfPaths.add(fileOrDir.getPath());
        }

        return listOfPaths;
    }

    /**
     * Never returns null: each failure path builds a fresh record with both dates set to now and
     * saves it at once, so the next load reads that record back.
     */
    public FullVersionOfAppShow loadFullVersionOfAppShow()
    {
        FullVersionOfAppShow fullVersionOfAppShow;
        if (fileExists(mFullVersionOfAppShowDatabaseFilePath))
        {
            try
            {
                // Only the first line is read. This works because writeStringToFile stores Gson's
                // single-line output. An empty file gives null, which counts as unparsable.
                String result = readStringFromFile(mFullVersionOfAppShowDatabaseFilePath);
                Gson gson = new Gson();
                fullVersionOfAppShow = gson.fromJson(result, FullVersionOfAppShow.class);
                // Gson returns null for null or empty input, so a null result is routed into the
                // catch block to rebuild the record.
                if (fullVersionOfAppShow == null) throw new IOException("empty file");
            }
            catch (Exception e) // stored data can't be parsed, start over with fresh dates
            {
                fullVersionOfAppShow = new FullVersionOfAppShow();
                Date dateNow = new Date();
                fullVersionOfAppShow.setDateClickedLearnMore(dateNow.getTime());
                fullVersionOfAppShow.setDateClickedRemindLater(dateNow.getTime());
                saveFullVersionOfAppShow(fullVersionOfAppShow);
            }
        }
        else
        {
            fullVersionOfAppShow = new FullVersionOfAppShow();
            Date dateNow = new Date();
            fullVersionOfAppShow.setDateClickedLearnMore(dateNow.getTime());
            fullVersionOfAppShow.setDateClickedRemindLater(dateNow.getTime());
            saveFullVersionOfAppShow(fullVersionOfAppShow);
        }

        return fullVersionOfAppShow;
    }

    /**
     * Joins with the platform separator, e.g. ("/x/Pictures", "123") gives "/x/Pictures/123".
     */
    public String pathCombine(String path1, String path2)
    {
        return new File(path1, path2).getPath();
    }

    //по чтению строк из файл в массив
    public String[] readMassivFromFile(String filePath)
    {
        // Массив для хранения строк со всего файла
        String[] values = new String[0];
        // Two passes: the first counts lines, the second reopens the file and reads exactly that
        // many; e.g. "a\nb\n" gives {"a","b"}. An empty file or an IOException leaves the empty
        // array.
        BufferedReader bufReader;
        try
        {
            // Создание читателя
            bufReader = new BufferedReader(new FileReader(filePath));
            int amount = 0;
            while (bufReader.readLine() != null)   // считываем строки из файла
            {
                amount++;
            }
            bufReader.close();
            if (amount > 0) // если нашел строки
            {
                values = new String[amount];    // создаем массив с количеством найденных строк
                bufReader = new BufferedReader(new FileReader(filePath));   // открываем файл заново
                for (int i = 0; i < amount; i++) // заполняем массив строками из файла, поровну
                {
                    values[i] = bufReader.readLine();
                }
                bufReader.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return values;

    }

    //по чтению строки из файла
    public String readStringFromFile(String filePath)
    {
        // The result is only the first line: readLine returns null for an empty file, while ""
        // survives only when opening or reading throws, for example when the file is missing.
        String value = "";
        BufferedReader bufReader;
        try
        {
            bufReader = new BufferedReader(new FileReader(filePath));
            value = bufReader.readLine();
            bufReader.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();

        }

        return value;
    }

    /**
     * Passing null deletes the stored file, so the next load recreates a record with default
     * dates.
     */
    public void saveFullVersionOfAppShow(FullVersionOfAppShow fullVersionOfAppShow)
    {
        if (fullVersionOfAppShow != null)
        {
            Gson gson = new Gson();
            String fullVersionOfAppShowString = gson.toJson(fullVersionOfAppShow);

            writeStringToFile(fullVersionOfAppShowString, mFullVersionOfAppShowDatabaseFilePath);
        }
        else
            deleteFileIfExists(mFullVersionOfAppShowDatabaseFilePath);
    }

    //по записи массива строк в файл
    public void writeMassivToFile(String[] values, String filePath)
    {
        // An empty array writes nothing and leaves any existing file unchanged.
        if(values.length > 0)
        {
            try
            {
                // Создание писателя
                FileWriter fileWriter = new FileWriter(filePath, false); // (false) т.е. не дополняем, это файл сохраняем!

                // Every item ends with "\n", so readMassivFromFile reads back the same number of
                // lines.
                for(String item : values)
                    fileWriter.write(item + "\n"); // перевод строки

                fileWriter.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();

            }
        }
    }

    //по записи строки в файл
    public void writeStringToFile(String text, String filePath)
    {
        // Overwrites the whole file; the trailing newline is dropped again by readLine on reading.
        // IOExceptions are printed and swallowed, so a failed save is not reported to the caller.
        try
        {
            // Создание писателя
            FileWriter fileWriter = new FileWriter(filePath, false); // (false) т.е. не дополняем, это файл сохраняем!

            fileWriter.write(text + "\n"); // перевод строки

            fileWriter.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();

        }
    }
}
