package app.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ixsavex.itendry.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the download screens: the app's info, the downloads from the update server and
 * their counts. Each download's time is kept in the "stats" preferences as comma-separated
 * milliseconds.
 */
public class AppStats {

    private static final String PREFS = "stats";
    private static final String KEY_TIMES = "downloads";
    /**
     * Milliseconds in a day, so 7 * DAY is 604,800,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Fragment fragment;
    private final Context context;
    private ProgressDialog dialog;
    /**
     * Stays empty until refresh finds the package. Until then versionName is null and
     * firstInstallTime is 0, so getDate shows time 0.
     */
    private PackageInfo packageInfo = new PackageInfo();
    private final List<Long> times = new ArrayList<>();

    public AppStats(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached here, since getContext() returns null otherwise.
        this.context = fragment.getContext();
    }

    /**
     * Builds the progress dialog that the database download shows.
     */
    public void init() {
        // Must run before download("BDD"), which hands this dialog to UpdateDownloader.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Téléchargement…");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setMax(100);
        dialog.setCancelable(false);
    }

    /**
     * "BDD" downloads and imports the database, "APKN" opens the app's download in the browser;
     * any other kind does nothing. A started download is recorded.
     */
    public void download(String kind) {
        // The kind is appended as is to the server address.
        String url = context.getString(R.string.update_server) + kind;
        if ("BDD".equals(kind)) {
            new UpdateDownloader(fragment, dialog).execute(url);
        } else if ("APKN".equals(kind)) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            return;
        }
        // Reloads first, so a time saved since the last load is kept when the list is written
        // back.
        load();
        times.add(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        for (Long time : times) {
            // Joined without a trailing comma, e.g. "1000,2000".
            sb.append(sb.length() > 0 ? "," : "").append(time);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TIMES, sb.toString()).apply();
    }

    /**
     * Reloads the app's package info and the recorded downloads.
     */
    public void refresh() {
        try {
            // When the package isn't found, the previous info is kept.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        load();
    }

    public String getTitle() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getVersion() {
        return packageInfo.versionName;
    }

    /**
     * The time of the last download, or the install time before any.
     */
    public String getDate() {
        // Times are appended in order, so the last entry is the latest.
        long time = times.isEmpty() ? packageInfo.firstInstallTime : times.get(times.size() - 1);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(new Date(time));
    }

    /**
     * Reads the recorded download times; an unreadable entry is skipped.
     */
    public void load() {
        times.clear();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Nothing stored gives "", which splits into one empty entry. That entry fails to parse,
        // so the list stays empty.
        for (String time : prefs.getString(KEY_TIMES, "").split(",")) {
            try {
                times.add(Long.parseLong(time));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Downloads since midnight today. */
    public int getTodayCount() {
        // Midnight in the device's default time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return countSince(midnight.getTimeInMillis());
    }

    /** Downloads within the last seven days. */
    public int getWeekCount() {
        // A rolling window of seven days, not a calendar week.
        return countSince(System.currentTimeMillis() - 7 * DAY);
    }

    public int getTotalCount() {
        return times.size();
    }

    private int countSince(long start) {
        int count = 0;
        for (Long time : times) {
            if (time >= start) {
                count++;
            }
        }
        return count;
    }
}
