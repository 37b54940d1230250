/*
 * Unpacks zip archives with zip4j into an extract folder supplied by PathProvider, and reads or
 * discards their contents. Both constructors take the archive path and the extract path from
 * PathProvider. The one with a file name also stores that name, which is set as the password when
 * an archive is encrypted. readStoredText extracts the stored archive, reads the first listed
 * entry through readFile (which deletes the extracted file), and then deletes the archive.
 */
package com.ixsavex.itendry;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import app.download.PathProvider;

public class FileStore {
    private String fileName;
    private String sourcePath;
    private String folderPath;

    public FileStore(Context context){
        this.sourcePath = PathProvider.getInstance(context).getArchivePath();
        folderPath = PathProvider.getInstance(context).getExtractPath();
    }

    public FileStore(Context context, String fileName) {
        this.fileName = fileName;
        this.sourcePath = PathProvider.getInstance(context).getArchivePath();
        folderPath = PathProvider.getInstance(context).getExtractPath();
    }

    /**
     * Appends a newline after every line, so line endings become \n and any non-empty result ends
     * in one. Closing the reader also closes the given stream.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        br.close();
        return sb.toString();
    }

    // Reads the whole file and deletes it afterwards
    public static String readFile(String path) throws IOException {

        File f = new File(path);
        FileInputStream is = new FileInputStream(f);

        String inputString = readStream(is);

        is.close();
        f.delete();

        return inputString;
    }

    public File downloadFile(String filePath, String fileName) throws ZipException {
        File folder = new File(folderPath);

        ZipFile bs = new ZipFile(filePath);
        if (bs.isEncrypted())
            bs.setPassword(fileName);

        bs.extractAll(folderPath);
        String[] files = folder.list();
        // Takes the first name from folder.list(), whose order is not defined. The name is joined
        // to folderPath without a separator, so folderPath must end in one.
        File outputFile = new File(folderPath+files[0]);
        return outputFile;
    }

    public String readStoredText() throws ZipException {
        String fileContent = null;
        File folder = new File(folderPath);

        ZipFile bs = new ZipFile(sourcePath);
        if (bs.isEncrypted())
            bs.setPassword(fileName);

        bs.extractAll(folderPath);
        String[] files = folder.list();

        try {
            // Any failure while reading yields an empty string instead of an exception.
            fileContent = readFile(folderPath + files[0]);
        } catch (Exception e) {
            String getStringFromFile = "getStringFromFile" + e;
            fileContent = "";
        }

        // The archive is deleted whether or not reading succeeded.
        File file = new File(sourcePath);
        file.delete();

        return fileContent;
    }

    /**
     * Extracts into the given folder and deletes the source archive; the returned string is always
     * empty.
     */
    public String saveFile(String sourcePath, String filePath) throws ZipException {

        ZipFile bs = new ZipFile(sourcePath);

        if (bs.isEncrypted())

            bs.setPassword(fileName);

        bs.extractAll(filePath);

        File fileToDelete = new File(sourcePath);

        fileToDelete.delete();

        return "";

    }
}
