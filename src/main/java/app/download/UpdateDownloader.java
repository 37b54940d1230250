/*
 * Downloads one update file in the background and imports it into the page database. onPreExecute
 * takes a partial wake lock and shows the dialog; doInBackground streams the URL into
 * "updateFiles" under the storage path and reports percent progress; then exactly one of
 * onPostExecute or onCancelled releases the lock and dismisses the dialog. The task returns null
 * on success, or a message string on failure, and onPostExecute uses that to pick between an error
 * toast and importing the file. On success the fragment is told through OnUpdateListener.
 */
package app.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ixsavex.itendry.PageDatabase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UpdateDownloader extends AsyncTask<String, Integer, String> {

    private Fragment fragment;
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    /**
     * The fragment given to the constructor must implement this, because onPostExecute casts it
     * after a successful import.
     */
    public interface OnUpdateListener {
        void onComplete();
    }

    /**
     * The fragment must be attached when this runs, since its context is read once here and used
     * for the wake lock, toasts and storage path.
     */
    public UpdateDownloader(Fragment mfragment, ProgressDialog mprogressDialog) {
        this.fragment = mfragment;
        this.context = mfragment.getContext();
        this.progressDialog = mprogressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                UpdateDownloader.class.getName());
        wakeLock.acquire();
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream fileOutput = null;
        HttpsURLConnection connection = null;

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpsURLConnection) url.openConnection();

            // before Lollipop (5.0), enable TLS 1.2 explicitly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    && url.toString().startsWith("https")) {

                // If TLS 1.2 setup throws, the connection keeps its default socket factory and the
                // download goes on.
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    SSLSocketFactory noSSLv3Factory = new TlsSocketFactory(sslContext.getSocketFactory());
                    connection.setSSLSocketFactory(noSSLv3Factory);
                } catch (Exception e) {
                    e.toString();
                }
            }

            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                // The returned text becomes the error toast, for example "Server returned HTTP 404
                // Not Found".
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // FileOutputStream without append truncates, so each download replaces the previous
            // "updateFiles".
            fileOutput = new FileOutputStream(PathProvider.getInstance(context).getStoragePath()
                    + "updateFiles");

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                // The product is computed in long before the int cast: 2048 bytes of a 4096-byte
                // file gives 2048*100/4096 = 50.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                fileOutput.write(data, 0, count);

            }

        } catch (Exception e) {
            // Any failure, including a broken stream or a failed write, is returned as text
            // instead of thrown, so onPostExecute shows it.
            return e.toString();
        } finally {
            // Runs on success, error and cancel alike, so the output file is closed and the
            // connection dropped on every path.
            try {
                if (fileOutput != null)
                    fileOutput.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Null here means success to onPostExecute, which then imports the file.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // release the CPU lock taken for the download
        wakeLock.release();
        progressDialog.dismiss();
        // A non-null result is the error text built in doInBackground.
        if (result != null) {
            Toast.makeText(context, "Erreur téléchargement"
                    + result, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Téléchargement effectué", Toast.LENGTH_SHORT).show();
            // An exception from the database import or from the listener cast ends in this catch,
            // so onComplete is not called.
            try {
                PageDatabase db = PageDatabase.getInstance(context);
                db.importDatabase(PathProvider.getInstance(context).getStoragePath() + "updateFiles");
                ((OnUpdateListener) fragment).onComplete();
            } catch (Exception e) {
                String s1 = UpdateDownloader.class.getName() + " ezefzf";
                e.getMessage();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // a cancelled download skips onPostExecute, so the CPU lock and dialog are released here
        wakeLock.release();
        progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only reached when the content length was positive, because progress is published only in
        // that case.
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }
}
