package app.download;

import android.content.Context;

import java.io.File;

/**
 * The folders of the app's own storage that downloads, archives and the database use. Each folder
 * path ends with a separator, so callers append a file name to it.
 */
public class PathProvider {

    private final File filesDir;
    private final File cacheDir;

    private PathProvider(Context context) {
        filesDir = context.getFilesDir();
        cacheDir = context.getCacheDir();
    }

    /**
     * The folders of this context's app; cheap, so nothing is kept between calls.
     */
    public static PathProvider getInstance(Context context) {
        return new PathProvider(context);
    }

    private static String folder(File parent, String name) {
        File dir = new File(parent, name);
        // Called on every request, so a deleted folder is recreated. An existing folder is left as
        // it is.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where downloads are written. */
    public String getStoragePath() {
        return folder(filesDir, "download");
    }

    /** Where the database lives. */
    public String getDataDir() {
        return folder(filesDir, "data");
    }

    /** The cached content, the popup folder among it. */
    public String getRootDir() {
        return folder(filesDir, "content");
    }

    public String getBasePath() {
        return getRootDir();
    }

    public String getTempDir() {
        // Lives under the cache folder, which the system may clear.
        return folder(cacheDir, "temp");
    }

    /** The blob written from the database, which FileStore then opens as its archive. */
    public String getTempFilePath() {
        // Every caller gets the same path, so a new archive replaces the old one.
        return getTempDir() + "archive.tmp";
    }

    public String getArchivePath() {
        return getTempFilePath();
    }

    /** An empty folder, so that it holds only what is extracted next. */
    public String getExtractPath() {
        String path = folder(cacheDir, "extract");
        // listFiles returns null when the folder can't be listed.
        File[] old = new File(path).listFiles();
        if (old != null) {
            for (File file : old) {
                // Only direct entries are removed; delete() fails on a subfolder that still has
                // content.
                file.delete();
            }
        }
        return path;
    }
}
