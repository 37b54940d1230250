package com.ixsavex.itendry;

import android.content.Context;

import java.io.IOException;

/**
 * Process-wide holder of the changelog shipped with the app (res/raw/changelog.txt).
 */
public class Appli {

    private static Appli instance;

    private final Context context;
    /**
     * Empty until load succeeds.
     */
    private String changelog = "";

    private Appli(Context context) {
        this.context = context;
    }

    public static synchronized Appli getInstance(Context context) {
        if (instance == null) {
            // The application context, so the static instance never holds on to an activity.
            instance = new Appli(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the changelog from the app's raw resources.
     */
    public void load() throws IOException {
        // Replaces the previous text; on IOException it stays as it was.
        changelog = FileStore.readStream(context.getResources().openRawResource(R.raw.changelog));
    }

    public String getChangelog() {
        return changelog;
    }
}
