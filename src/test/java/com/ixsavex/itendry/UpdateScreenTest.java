/*
 * Robolectric tests of the download screen and its helper classes. Tests that need the network
 * call serve(), which writes a file named BDD into a temporary folder, starts the HTTPS file
 * server on port 8443 over that folder and then opens the screen. The database button fetches that
 * BDD file into the "updateFiles" path. Downloads finish on background threads, so the tests wait
 * for toasts while idling the main looper. The server field is shared by serve, the tests and the
 * @After hook. The "stats" preferences keep download times as a comma-separated "downloads"
 * string.
 */
package com.ixsavex.itendry;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.ServerSocket;
import java.util.Arrays;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.SSLSocket;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import app.download.AppStats;
import app.download.TlsSocketFactory;
import app.download.UpdateDownloader;
import app.download.PathProvider;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {
    /**
     * JUnit creates and deletes this folder for each test, so every served folder starts empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private MainActivity activity;

    /**
     * Stopping the server after each test frees port 8443. When a test has already set server to
     * null, as downloadErrors does, there is nothing left to stop.
     */
    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Grants both storage permissions only when asked, builds a new MainActivity, opens the
     * download section and returns the fragment in the container. The activity field is
     * reassigned, so text() and clicks act on the latest screen.
     */
    private Fragment open(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Passing null writes no BDD file, so the server answers 404. Starting the server is retried
     * every 100 ms for up to 30 seconds while the port is still bound, and the loop does nothing
     * if a server is already set.
     */
    private void serve(byte[] bdd) throws Exception {
        File dir = tmp.getRoot();
        if (bdd != null) Files.write(new File(dir, "BDD").toPath(), bdd);
        long end = System.currentTimeMillis() + 30000;
        while (server == null) {
            try {
                server = UpdateServer.start(8443, dir);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
        open(true);
    }

    /**
     * Waits up to 30 seconds, idling the looper so that posted results run, until at least n
     * toasts have been shown. The count covers the whole test, so a second wait must ask for 2.
     */
    private void awaitToasts(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (ShadowToast.shownToastCount() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.shownToastCount() >= n);
    }

    /** The update screen shows title, version and date, and the changelog button opens the changelog. */
    @Test
    public void showsInfoAndChangelog() {
        open(true);
        assertEquals("Tendry", text(R.id.title));
        assertEquals("1.0", text(R.id.version));
        assertTrue(text(R.id.date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        activity.findViewById(R.id.changelogButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.textChangelog)).getText().toString().startsWith("Version 1.0"));
    }

    /** The database download writes the file, reaches 100 %, releases the wake lock and refreshes the date. */
    @Test
    public void databaseDownload() throws Exception {
        // A fixed seed of 1 gives the same 20000 bytes on every run.
        byte[] bdd = new byte[20000];
        new java.util.Random(1).nextBytes(bdd);
        serve(bdd);
        activity.findViewById(R.id.bddButton).performClick();
        awaitToasts(2);
        assertTrue(ShadowToast.showedToast("Téléchargement effectué"));
        // The output path is the storage path with "updateFiles" appended directly, without adding
        // a separator.
        File out = new File(PathProvider.getInstance(app).getStoragePath() + "updateFiles");
        assertArrayEquals(bdd, Files.readAllBytes(out.toPath()));
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // After one download the "downloads" value is a single epoch-millisecond number. The date
        // label must show it as dd/MM/yyyy HH:mm.
        long t = Long.parseLong(app.getSharedPreferences("stats", 0).getString("downloads", ""));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(new Date(t)), text(R.id.date));
    }

    /** A missing file (HTTP 404) and an absent server both end in the error toast, with no import. */
    @Test
    public void downloadErrors() throws Exception {
        serve(null);
        String date = text(R.id.date);
        activity.findViewById(R.id.bddButton).performClick();
        awaitToasts(1);
        assertEquals(1, ShadowToast.shownToastCount());
        // The toast joins the error prefix and the exception message with no separator, giving
        // "...Server returned HTTP 404".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur téléchargementServer returned HTTP 404"));
        // After the stop, the next click cannot connect. Setting server to null keeps @After from
        // stopping it a second time.
        server.stop();
        server = null;
        activity.findViewById(R.id.bddButton).performClick();
        awaitToasts(2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur téléchargement"));
        // Neither failure changes the date label or leaves an output file.
        assertEquals(date, text(R.id.date));
        assertFalse(new File(PathProvider.getInstance(app).getStoragePath() + "updateFiles").exists());
    }

    /** A cancelled download releases the wake lock and closes its dialog. */
    @Test
    public void cancelledDownload() throws Exception {
        Fragment f = open(true);
        ProgressDialog dialog = new ProgressDialog(activity);
        UpdateDownloader task = new UpdateDownloader(f, dialog);
        task.execute("https://localhost:8443/BDD");
        // The task is cancelled right after execute; the loop below waits up to 30 seconds for the
        // dialog to close.
        task.cancel(true);
        for (long end = System.currentTimeMillis() + 30000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(dialog.isShowing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Reopening the database before any query opened it does not crash. */
    @Test
    public void reopenBeforeOpen() {
        // Clearing the singleton makes getInstance build a fresh instance whose database has never
        // been opened.
        PageDatabase.instance = null;
        PageDatabase.getInstance(app).reopenDatabase();
    }

    /** The APK button works only with both storage permissions; it opens the server's APKN address and is recorded. */
    @Test
    public void apkButton() {
        // Only READ is granted, so the first screen has one of the two permissions and the click
        // must start nothing.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        open(false);
        activity.findViewById(R.id.apkButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // open(true) builds a new activity, so getNextStartedActivity reads that activity's queue
        // and not the first one's.
        Fragment f = open(true);
        activity.findViewById(R.id.apkButton).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://localhost:8443/APKN", i.getDataString());
        // A new AppStats loads the entry that the click recorded in preferences.
        AppStats s = new AppStats(f);
        s.load();
        assertEquals(1, s.getTotalCount());
    }

    /** Counts: an eight-day-old entry only in the total, a current one in all three, junk skipped. */
    @Test
    public void counts() {
        long now = System.currentTimeMillis();
        // Three entries: one 8 × 86400000 ms (eight days) old, the junk "x", and the current time.
        app.getSharedPreferences("stats", 0).edit()
                .putString("downloads", (now - 8 * 86400000L) + ",x," + now).commit();
        AppStats s = new AppStats(open(false));
        s.load();
        // Only the current entry falls in the today and week windows. The eight-day-old one counts
        // in the total alone, and "x" counts nowhere, so the total is 2.
        assertEquals(1, s.getTodayCount());
        assertEquals(1, s.getWeekCount());
        assertEquals(2, s.getTotalCount());
    }

    /**
     * Writes an archive at the app's archive path holding a.txt, containing "abc" streamed from
     * memory and encrypted with the standard method. Deleting the old file first makes addStream
     * start a new archive instead of adding to the previous one.
     */
    private void zip(String password) throws Exception {
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword(password);
        p.setFileNameInZip("a.txt");
        p.setSourceExternalStream(true);
        String path = PathProvider.getInstance(app).getArchivePath();
        new File(path).delete();
        new ZipFile(path).addStream(new ByteArrayInputStream("abc".getBytes()), p);
    }

    /** An encrypted archive opens with the FileStore's name as password; a wrong one raises ZipException. */
    @Test
    public void encryptedArchive() throws Exception {
        zip("song");
        // readStoredText returns the entry's text followed by a newline.
        assertEquals("abc\n", new FileStore(app, "song").readStoredText());
        zip("other");
        // After the archive is rebuilt with another password, the same read must throw
        // ZipException; fail() catches a read that succeeds.
        try {
            new FileStore(app, "song").readStoredText();
            fail();
        } catch (ZipException expected) {
        }
    }

    /** TlsSocketFactory enables TLSv1.2 on sockets whose factory leaves it off. */
    @Test
    public void tlsSocketsEnableTls12() throws Exception {
        final SSLSocketFactory base = (SSLSocketFactory) SSLSocketFactory.getDefault();
        // The inner factory creates sockets with TLSv1.3 as the only enabled protocol.
        SSLSocketFactory only13 = new TlsSocketFactory(base) {
            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                SSLSocket s = (SSLSocket) base.createSocket(host, port);
                s.setEnabledProtocols(new String[] {"TLSv1.3"});
                return s;
            }
        };
        // Port 0 gives a free loopback port. A plain ServerSocket is enough because reading the
        // enabled protocols does not start a TLS handshake.
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             SSLSocket s = (SSLSocket) new TlsSocketFactory(only13).createSocket(ss.getInetAddress(), ss.getLocalPort())) {
            // The outer TlsSocketFactory wraps only13 and must add TLSv1.2 back to the protocols
            // that only13 set.
            assertTrue(Arrays.asList(s.getEnabledProtocols()).contains("TLSv1.2"));
        }
    }
}
