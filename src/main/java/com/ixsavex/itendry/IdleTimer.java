package com.ixsavex.itendry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Counts how long a list screen stays in the background and shows the popup when it comes back
 * after more than the idle time.
 */
public class IdleTimer {

    static final long IDLE_MILLIS = 60 * 1000;

    private final Context context;
    /**
     * -1 while not counting.
     */
    private long begin = -1;

    public IdleTimer(Context context) {
        this.context = context;
    }

    public void begin() {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes.
        begin = SystemClock.elapsedRealtime();
    }

    /**
     * Stops counting; shows the popup when the screen was away longer than the idle time.
     */
    public void startTimer() {
        // Does nothing unless begin ran first, and exactly 60 s does not count as idle.
        boolean idle = begin >= 0 && SystemClock.elapsedRealtime() - begin > IDLE_MILLIS;
        // Reset so a second call doesn't show the popup again.
        begin = -1;
        if (idle) {
            showPopup();
        }
    }

    private void showPopup() {
        final PopupPubManager manager = PopupPubManager.getInstance(context);
        try {
            // Must run before getPubPath; any RuntimeException here means no popup is shown.
            manager.pickRandomIndex();
        } catch (RuntimeException noPopupFiles) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        // decodeFile returns null for an unreadable file, which leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeFile(manager.getPubPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(manager.getPubLink()));
                // Needed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
