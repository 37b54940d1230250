/*
 * Shows a list of SongSheet items whose kind comes from an intent extra, with keys, titles and
 * texts looked up through StringTable. onCreate matches the kind against five table strings, and
 * each match chooses a PageDatabase query, title, icon and listType code. Any other kind is used
 * in the title and loads a range by type for an id extra. SongListAdapter shows the result, and an
 * EndlessScrollListener asks it for more pages. Search filters the adapter, except on the listType
 * 5 screen, which builds no menu and instead reloads favorites on each resume.
 */
package com.ixsavex.itendry;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixsavex.itendry.normal.R;
import com.ixsavex.itendry.view.EmptyRecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.strings.StringTable;
import android.support.v4.content.res.ResourcesCompat;

public class ChansonActivity extends BaseAppCompatActivity {

    private RecyclerView.LayoutManager layoutManager;
    private SongListAdapter adapter;

    private PageDatabase repository;

    private List<SongSheet> items;
    private EmptyRecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private TextView emptyView;
    private Toolbar toolbar;
    /**
     * Code chosen in onCreate: 1, 2, 3, 5 or 10 for the matched kinds and 7 otherwise. The value 5
     * also turns off the search menu and turns on the favorites reload in onResume.
     */
    private int listType;
    private String listKind;
    /**
     * Set by a submitted query. While it is true, back restores the list instead of leaving the
     * activity.
     */
    private boolean searchActive = false;

    public ChansonActivity() {
        StringTable.lookupString(-8395554186335119442L);
        StringTable.lookupString(-8395554190630086738L);
    }

    /**
     * Leaves search mode by restoring the search icon, clearing the adapter filter, and
     * re-querying items and the title for four of the kinds. Other kinds get no query. It is
     * reached only after a submit or from the search item, and both exist only when the menu was
     * inflated, so findItem has an item to return.
     */
    private void refreshList()
    {
        searchActive = false;
        toolbar.getMenu().findItem(R.id.action_search).setIcon(R.drawable.ic_action_search);
        adapter.search(StringTable.lookupString(-8395555092573218898L));
        if (listKind.equals(StringTable.lookupString(-8395555096868186194L))) {
            items = repository.queryByNameWithPrefix(0, StringTable.lookupString(-8395555122637989970L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395555126932957266L));
        }
        else if (listKind.equals(StringTable.lookupString(-8395555208537335890L))) {
            items = repository.queryByArtist(0, StringTable.lookupString(-8395555242897074258L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395555247192041554L));
        }
        else if (listKind.equals(StringTable.lookupString(-8395555328796420178L))) {
            items = repository.queryFavorites();
            getSupportActionBar().setTitle(StringTable.lookupString(-8395555350271256658L));
        }
        else if (listKind.equals(StringTable.lookupString(-8395555410400798802L))) {
            items = repository.queryByLanguage(0, StringTable.lookupString(-8395555436170602578L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395555440465569874L));
        }
        else
            return;
    }

    @Override
    public void onBackPressed()
    {
        if (! searchActive)
            super.onBackPressed();
        else
           refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stays 0 unless the fallback branch reads an id from the extras, and 0 later means the
        // adapter gets no parent id.
        int id = 0;
        listType = 0;

        repository = PageDatabase.getInstance(getApplicationContext());

        SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.lookupString(-8395554194925054034L), Locale.US);

        try {
            repository.ensureOpen();
        } catch (IOException e) {
        }

        setContentView(R.layout.activity_content);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Sets an initial title, which every branch below replaces.
        getSupportActionBar().setTitle(StringTable.lookupString(-8395554224989825106L));
        ViewLyricsActivity.applyToolbarFonts(toolbar, ChansonActivity.this);
        Intent intent = getIntent();
        // The launching intent must carry extras holding this kind. Otherwise this line or the
        // equals checks below throw NullPointerException.
        listKind = intent.getExtras().getString(StringTable.lookupString(-8395554267939498066L));

        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setEmptyView(emptyView);

        // Filtrage
        if (listKind.equals(StringTable.lookupString(-8395554289414334546L))) {
            items = repository.queryByNameWithPrefix(0, StringTable.lookupString(-8395554315184138322L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395554319479105618L));
            getSupportActionBar().setIcon(R.drawable.ic_action_size);
            listType = 1;
        }
        else if (listKind.equals(StringTable.lookupString(-8395554401083484242L))) {
            items = repository.queryByArtist(0, StringTable.lookupString(-8395554435443222610L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395554439738189906L));
            getSupportActionBar().setIcon(R.drawable.ic_action_album);
            listType = 2;
        }
        else if (listKind.equals(StringTable.lookupString(-8395554521342568530L))) {
            items = repository.queryByCategory(0, StringTable.lookupString(-8395554551407339602L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395554555702306898L));
            getSupportActionBar().setIcon(R.drawable.ic_action_category);
            listType = 3;
        }
        else if (listKind.equals(StringTable.lookupString(-8395554628716750930L))) {
            // Favorites also get a star icon and their own empty-view text. Their listType of 5
            // disables search and enables the reload in onResume.
            items = repository.queryFavorites();
            getSupportActionBar().setTitle(StringTable.lookupString(-8395554650191587410L));
            getSupportActionBar().setIcon(R.drawable.star_outline);
            emptyView.setText(StringTable.lookupString(-8395554710321129554L));
            listType = 5;
        }
        else if (listKind.equals(StringTable.lookupString(-8395554809105377362L))) {
            items = repository.queryByLanguage(0, StringTable.lookupString(-8395554834875181138L));
            getSupportActionBar().setTitle(StringTable.lookupString(-8395554839170148434L));
            getSupportActionBar().setIcon(R.drawable.star_outline);
            emptyView.setText(StringTable.lookupString(-8395554912184592466L));
            listType = 10;
        }
        else {
            // Fallback for any other kind: the id extra goes to queryByTypeAndRange, and the title
            // is the kind itself plus a table string.
            id = intent.getExtras().getInt(StringTable.lookupString(-8395555010968840274L));
            items = repository.queryByTypeAndRange(id, 0, StringTable.lookupString(-8395555023853742162L));
            getSupportActionBar().setTitle(listKind  + StringTable.lookupString(-8395555028148709458L));
            getSupportActionBar().setIcon(R.drawable.ic_action_other);
            listType = 7;
        }

        adapter = new SongListAdapter(this, items, listType);
        // Only the fallback branch sets id, so the other kinds never call setParentId, and an id
        // extra of 0 skips it too.
        if (id != 0) {
            adapter.setParentId(id);
        }
        adapter.setQuery(StringTable.lookupString(-8395555058213480530L));
        recyclerView.setAdapter(adapter);

        // Built after layoutManager exists, and each onLoadMore forwards the page and item count
        // to adapter.fetchPage.
        scrollListener = new EndlessScrollListener(ChansonActivity.this.layoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                adapter.fetchPage(page, totalItemsCount);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public boolean onCreateOptionsMenu(
            final Menu menu)
    {
        // The listType 5 screen inflates nothing, so it has no search item and no query listener.
        if (listType != 5) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.arg, menu);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                    menu.findItem(R.id.action_search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change resets paging, refilters the adapter and scrolls back to
                    // the first row.
                    scrollListener.resetState();
                    adapter.search(newText);
                    layoutManager.scrollToPosition(0);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submit keeps the filter, shows the query in the title after a table
                    // prefix, collapses the view, and swaps in the refresh icon that later calls
                    // refreshList.
                    getSupportActionBar().setTitle(StringTable.lookupString(-8395554130500544594L) + query);
                    searchActive = true;
                    toolbar.collapseActionView();
                    scrollListener.resetState();
                    adapter.search(query);
                    menu.findItem(R.id.action_search).setIcon(R.drawable.ic_action_refresh);

                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Tells which icon is showing by comparing drawable constant states: search is swapped
            // for refresh, while refresh triggers refreshList.
            if (item.getIcon().getConstantState() == ResourcesCompat.getDrawable(getResources(),R.drawable.ic_action_search,null).getConstantState())
                item.setIcon(R.drawable.ic_action_refresh);
            else {
                refreshList();
            }
            // Returning false lets normal menu processing continue for this item.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Starts the PopupPubManager timer while paused, and onResume stops it.
        PopupPubManager.getInstance(this).startTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PopupPubManager.getInstance(this).stopTimer();
        int position = adapter.getSelectedPosition();
        adapter.selectPosition(position);
        // The favorites screen re-queries on each resume and replaces the adapter's items, so the
        // list matches the current favorites after the user returns.
        if (listType == 5) {
            items = repository.queryFavorites();
            adapter.replaceItems(items);
        }
    }
}
