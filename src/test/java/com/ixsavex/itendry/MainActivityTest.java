/*
 * Runs MainActivity under Robolectric to check menu navigation and the permission answers. open
 * clicks a menu item, runs the queued main-thread work so the fragment change takes effect, and
 * returns the fragment in the container. grant marks a permission granted on the shadow
 * application, so the answer handlers find it granted when they check.
 */
package com.ixsavex.itendry;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment open(MainActivity a, int item) {
        shadowOf(a).clickMenuItem(item);
        shadowOf(getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
        // Fails if the menu click did not add and show a fragment in the container.
        assertTrue(f.isVisible());
        return f;
    }

    static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** The app starts on ContentFragment and the menu shows the songs, tuner and download sections. */
    @Test
    public void menuShowsSections() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home instanceof ContentFragment && home.isVisible());
        assertTrue(open(a, R.id.menu_songs) instanceof SongListFragment);
        assertTrue(open(a, R.id.menu_tuner) instanceof TunerFragment);
        assertTrue(open(a, R.id.menu_download) instanceof MainFragment);
    }

    /** A granted microphone answer starts the tuner's analysis, a denied one does not. */
    @Test
    public void microphoneAnswerStartsTuner() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The 110 given to TunerTest.feed is what the hertz reading is later checked against.
        TunerTest.feed(110);
        open(a, R.id.menu_tuner);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        a.onRequestPermissionsResult(1, mic, new int[]{PERMISSION_DENIED});
        // About 600 ms of real time pass while the looper clock moves 100 ms per step, giving any
        // analysis started by the denied answer time to post a reading.
        for (long end = System.currentTimeMillis() + 600; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("", ((TextView) a.findViewById(R.id.hertz)).getText().toString());
        // Grants before answering, so a permission check made in the handler agrees with the
        // answer.
        grant(mic[0]);
        a.onRequestPermissionsResult(1, mic, new int[]{PERMISSION_GRANTED});
        // Strips the " Hz" suffix and expects a reading within 1 of 110.
        assertEquals(110, Double.parseDouble(TunerTest.hertz(a).replace(" Hz", "")), 1);
    }

    /** The storage answers ask for write access, then give the buttons their listeners. */
    @Test
    public void storageAnswersSetUpButtons() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        open(a, R.id.menu_download);
        // Opening the download section makes its first request, with code 2.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        View changelog = a.findViewById(R.id.changelogButton);
        assertFalse(changelog.hasOnClickListeners());
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        // A granted read answer leads to a second request, code 3, and the buttons still have no
        // listeners.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(changelog.hasOnClickListeners());
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        // Only after the write answer does a click on the changelog button open its dialog.
        changelog.performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textChangelog);
        assertTrue(text.getText().toString().startsWith("Version 1.0"));
    }
}
