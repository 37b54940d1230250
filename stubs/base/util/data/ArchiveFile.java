/*
 * Stand-in for the zip library's archive class, which the app names base.util.data.ArchiveFile;
 * it hands on to zip4j (net.lingala.zip4j.ZipFile) and reports zip4j's errors as DownloadException.
 */
package base.util.data;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import app.download.DownloadException;

public class ArchiveFile {

    private final ZipFile zipFile;

    public ArchiveFile(String path) {
        zipFile = new ZipFile(path);
    }

    public boolean isEncrypted() throws DownloadException {
        try {
            return zipFile.isEncrypted();
        } catch (ZipException e) {
            throw new DownloadException(e);
        }
    }

    public void setPassword(String password) {
        zipFile.setPassword(password == null ? null : password.toCharArray());
    }

    public void extractAll(String folder) throws DownloadException {
        try {
            zipFile.extractAll(folder);
        } catch (ZipException e) {
            throw new DownloadException(e);
        }
    }
}
