/*
 * Robolectric tests of the song-list screens: the first drives MainActivity's menu and category
 * list, the others bind SongListAdapter to a bare RecyclerView or EmptyRecyclerView. Rows are read
 * through findViewHolderForAdapterPosition, so the main looper is idled after each layout change
 * before rows are looked up. Both halves of the heart test use the same "favs" preferences file,
 * so the second list starts from what the first click wrote.
 */
package com.ixsavex.itendry;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavex.itendry.view.EmptyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    /** Tapping the Artistes category starts ChansonActivity for result 10 with info "artists". */
    @Test
    public void categoryOpensList() {
        // setup() runs the whole activity lifecycle, so the menu and the fragment container exist
        // before clickMenuItem.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_songs);
        // Running the looper lets the fragment switch and the first RecyclerView layout finish;
        // until then findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.my_recycler_view);
        // The assertion on the next line checks that adapter position 1 holds the Artistes row
        // before it is clicked.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Artistes", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        row.performClick();
        // Robolectric records the intent passed to startActivityForResult; request code 10 and the
        // "info" extra come from the row's click handler.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(ChansonActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("artists", started.intent.getStringExtra("info"));
    }

    /** The heart toggles ",[hexid]"; the favourites list drops the row, a song list swaps the heart. */
    @Test
    public void heartTogglesFavourite() {
        // In category 5 the first click stores the id and also removes the row, so the count goes
        // from 2 to 1 and "Hira" moves up to position 0.
        RecyclerView rv = list(5);
        assertEquals("Ny fitiavana", text(rv, 0));
        heart(rv, 0).performClick();
        SharedPreferences prefs = rv.getContext().getSharedPreferences("favs", 0);
        // Row 0 was given id 26, which is 1a in hex; it is stored in brackets after a comma,
        // giving ",[1a]".
        assertEquals(",[1a]", prefs.getString("favs", null));
        // The row removal only shows in the item count after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Hira", text(rv, 0));

        // The preferences still hold ",[1a]" from the first half, which is why row 0 of this new
        // list starts with the red heart.
        rv = list(1);
        assertEquals(R.drawable.ic_favorite_red, resId(heart(rv, 0)));
        heart(rv, 0).performClick();
        // Taking out the only entry stores an empty string, so getString returns "" and not the
        // null default.
        assertEquals("", prefs.getString("favs", null));
        shadowOf(Looper.getMainLooper()).idle();
        // Category 1 keeps the row: the count stays 2 and only the heart image changes.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_favorite_border, resId(heart(rv, 0)));
    }

    /** Removing the last rows shows the empty view in place of the list. */
    @Test
    public void emptyViewAfterRemoval() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<SongSheet> rows = new ArrayList<>();
        rows.add(new SongSheet());
        EmptyRecyclerView list = new EmptyRecyclerView(activity);
        TextView empty = new TextView(activity);
        list.setAdapter(new SongListAdapter(activity, rows, 1));
        list.setEmptyView(empty);
        // With one row present, the empty view is hidden as soon as setEmptyView is called, even
        // though the adapter was attached first.
        assertEquals(View.GONE, empty.getVisibility());
        // The backing list is cleared before the notification, so the adapter already reports 0
        // items when the notification is handled.
        rows.clear();
        list.getAdapter().notifyItemRemoved(0);
        // The looper is never idled here, so the visibility switch has to happen inside
        // notifyItemRemoved itself.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Builds two sheets with ids 26 and 27 (26 plus the list size so far) and shows them in a
     * fresh activity with the given category. The item animator is removed so that removals and
     * icon changes take effect without animation and rows can be read right after idling.
     */
    private static RecyclerView list(int category) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<SongSheet> rows = new ArrayList<>();
        for (String name : new String[]{"Ny fitiavana", "Hira"}) {
            SongSheet sheet = new SongSheet();
            sheet.setId(26 + rows.size());
            sheet.setTitle(name);
            sheet.setAuthor("Mahaleo");
            rows.add(sheet);
        }
        RecyclerView rv = new RecyclerView(activity);
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new SongListAdapter(activity, rows, category));
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    /**
     * Returns the title_view text of the row bound at pos; it throws NullPointerException if no
     * view holder is laid out there.
     */
    private static String text(RecyclerView rv, int pos) {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        return ((TextView) row.findViewById(R.id.title_view)).getText().toString();
    }

    private static ImageView heart(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.fav_icon_small);
    }

    /**
     * Robolectric's drawable shadow keeps the resource id the drawable was created from, which
     * lets the test tell which heart image is showing.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
