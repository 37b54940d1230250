/*
 * Starts the app with native graphics, opens at most one menu section, then prints the visible
 * texts and draws the full window into a PNG. The -Dscreen value both chooses the menu id and
 * names the file, so an unknown value shows the home screen but is still used as the file name.
 */
package com.ixsavex.itendry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app in Robolectric, opens the section named by -Dscreen (songs, chords,
 * tuner, download, about; the home screen by default), prints the texts shown and writes a PNG
 * of the screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The keys are the -Dscreen values that open a section.
        Map<String, Integer> items = new HashMap<>();
        items.put("songs", R.id.menu_songs);
        items.put("chords", R.id.menu_chords);
        items.put("tuner", R.id.menu_tuner);
        items.put("download", R.id.menu_download);
        items.put("about", R.id.menu_about);
        String screen = System.getProperty("screen", "home");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any other value, including the default "home", leaves the screen as it was after setup.
        if (items.containsKey(screen)) {
            shadowOf(activity).clickMenuItem(items.get(screen));
        }
        // Idling lets the fragment switch and layout finish before the view tree is walked and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + ".png");
        // mkdirs creates target/screens on the first run; its return value is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    /**
     * Walks the tree depth first and prints every non-empty TextView. A view that is not VISIBLE
     * is skipped together with all its children, so text inside hidden containers never prints.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
