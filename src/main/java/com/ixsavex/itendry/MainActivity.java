/*
 * Hosts one fragment at a time in R.id.container. A fresh start shows ContentFragment, and each
 * menu entry replaces the shown fragment with a new instance of its section. Permission answers
 * come back to the activity, which checks the first grant and calls back into the fragment now in
 * the container when its type matches the request code.
 */
package com.ixsavex.itendry;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: a toolbar whose menu picks the section shown in the container, and the permission
 * answers handed on to the fragment that asked.
 */
public class MainActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Skipped on recreation, because the fragment manager restores the fragment that was
        // shown, and a new ContentFragment would replace it.
        if (savedInstanceState == null) {
            show(new ContentFragment());
        }
    }

    private void show(Fragment fragment) {
        // No addToBackStack, so Back leaves the activity instead of returning to the previous
        // section.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_songs:
                show(new SongListFragment());
                return true;
            case R.id.menu_chords:
                show(new ChordFragment());
                return true;
            case R.id.menu_tuner:
                show(new TunerFragment());
                return true;
            case R.id.menu_download:
                show(new MainFragment());
                return true;
            case R.id.menu_about:
                show(new AboutFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 1 is the tuner's microphone, 2 and 3 the update screen's storage read and write.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so a request for several permissions counts as granted
        // when its first one is. A denial, or a cancelled request with empty arrays, does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The grant goes to whichever fragment is shown now. If the user switched sections while
        // the permission dialog was up, the type checks below fail and the grant is dropped.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (requestCode == 1 && shown instanceof TunerFragment) {
            ((TunerFragment) shown).startAnalyzer();
        } else if (requestCode == 2 && shown instanceof MainFragment) {
            ((MainFragment) shown).requestStoragePermission();
        } else if (requestCode == 3 && shown instanceof MainFragment) {
            ((MainFragment) shown).setupListeners();
        }
    }
}
