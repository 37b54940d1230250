/*
 * Checks when IdleTimer brings up the popup dialog under Robolectric, whose main looper runs only
 * when the test advances it. away calls begin, moves the looper clock on by the given seconds,
 * then calls startTimer.
 */
package com.ixsavex.itendry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.download.PathProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdleTimerTest {

    /** The popup shows only after the idle time with a popup image present, and its tap opens the popup's link. */
    @Test
    public void showsPopupAfterIdle() throws Exception {
        // Clears PopupPubManager's static instance by reflection, so the test starts without one
        // left by an earlier test.
        Field instance = PopupPubManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        IdleTimer timer = new IdleTimer(activity);

        // No popup image exists yet, so 61 s pass without a dialog.
        away(timer, 61);
        assertNull(ShadowDialog.getLatestDialog());

        File dir = new File(PathProvider.getInstance(activity).getBasePath() + "popup/");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pub.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image now exists, but 59 s is too short; this wait and the next 61 s one bracket the
        // idle time.
        away(timer, 59);
        assertNull(ShadowDialog.getLatestDialog());

        away(timer, 61);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The image is the first child of the dialog's content view.
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertFalse(dialog.isShowing());
        // The tap starts a view intent whose data must equal the manager's popup link.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PopupPubManager.getInstance(activity).getPubLink(), intent.getDataString());
    }

    private static void away(IdleTimer timer, int seconds) {
        timer.begin();
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        timer.startTimer();
    }
}
