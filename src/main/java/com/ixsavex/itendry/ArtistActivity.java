/*
 * Shows a list of SongSheet items tied to one parent id, with the launching intent supplying the
 * kind in "info", the id in "id" and the toolbar title in "title". onCreate loads the first range
 * from PageDatabase and hands it to SongListAdapter with a listType code. An EndlessScrollListener
 * then asks the adapter for further pages while scrolling. The search view filters the adapter.
 * Submitting a query sets searchActive and swaps the search icon for a refresh icon, after which
 * back or that icon calls refreshList. onPause and onResume start and stop the PopupPubManager
 * timer.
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
import java.util.List;

import android.support.v4.content.res.ResourcesCompat;

public class ArtistActivity extends BaseAppCompatActivity
{

    private RecyclerView.LayoutManager layoutManager;
    private SongListAdapter adapter;
    private PageDatabase repository;

    private List<SongSheet> items;
    private EmptyRecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private TextView emptyView;
    private Toolbar toolbar;
    /**
     * Code passed to the SongListAdapter constructor. onCreate sets 1, 4, 5 or 11 by kind, and it
     * stays 0 when no kind matches.
     */
    private int listType;
    String listKind;
    /**
     * True after a query is submitted. While it is set, back resets the list instead of leaving
     * the activity.
     */
    private boolean searchActive = false;

    /**
     * Leaves search mode by restoring the search icon, clearing the adapter filter, and
     * re-querying items and the title for the songs, artists, favs or langs kinds. Any other kind,
     * including albums, gets no new query or title.
     */
    private void refreshList()
    {
        searchActive = false;
        toolbar.getMenu().findItem(R.id.action_search).setIcon(R.drawable.ic_action_search);
        adapter.search("");
        if (listKind.equals("songs")) {
            items = repository.queryByNameWithPrefix(0, "");
            getSupportActionBar().setTitle("Liste des chansons");
        }
        else if (listKind.equals("artists")) {
            items = repository.queryByArtist(0, "");
            getSupportActionBar().setTitle("Liste des artistes");
        }
        else if (listKind.equals("favs")) {
            items = repository.queryFavorites();
            getSupportActionBar().setTitle("Liste favoris");
        }
        else if (listKind.equals("langs")) {
            items = repository.queryByLanguage(0, "");
            getSupportActionBar().setTitle("Liste par langue");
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
        listType = 0;

        // The shared database is opened before any query below runs.
        repository = PageDatabase.getInstance(getApplicationContext());
        try {
            repository.ensureOpen();
        } catch (IOException e) {
        }

        // The layout must be set before the toolbar and the list views can be found in it.
        setContentView(R.layout.activity_content);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The intent must carry extras with "info". Otherwise listKind is null and the equals
        // checks below throw NullPointerException.
        listKind = intent.getExtras().getString("info");

        String title = intent.getExtras().getString("title");
        int id = intent.getExtras().getInt("id");

        getSupportActionBar().setTitle(title);
        ViewLyricsActivity.applyToolbarFonts(toolbar, ArtistActivity.this);

        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Filtrage
        if (listKind.equals("songs")) {
            // The songs kind queries without the id, while artists, albums and langs pass the id
            // to a range query. An unmatched kind leaves items null and listType at 0.
            items = repository.queryByNameWithPrefix(0, "");
            getSupportActionBar().setIcon(R.drawable.ic_action_size);
            listType = 1;
        }
        else if (listKind.equals("artists")) {
            items = repository.queryByArtistAndRange(id,0, "");
            getSupportActionBar().setIcon(R.drawable.ic_action_album);
            listType = 4;
        }
        else if (listKind.equals("albums")) {
            items = repository.queryByCategoryAndRange(id, 0, "");
            getSupportActionBar().setIcon(R.drawable.ic_action_category);
            listType = 5;
        }
        else if (listKind.equals("langs")) {
            items = repository.queryByLanguageAndRange(id,0, "");
            getSupportActionBar().setIcon(R.drawable.ic_action_date);
            listType = 11;
        }

        adapter = new SongListAdapter(this, items, listType);
        adapter.setParentId(id);
        adapter.setQuery("");
        recyclerView.setAdapter(adapter);

        // Built only after layoutManager exists, since it is constructed with it. Each onLoadMore
        // forwards the page number and current item count to adapter.fetchPage.
        scrollListener = new EndlessScrollListener(ArtistActivity.this.layoutManager)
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.arg, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                if ((newText != "") || (newText != null)) {
                    // Resets the listener's paging state before refiltering, then scrolls back to
                    // the first row.
                    scrollListener.resetState();
                    adapter.search(newText);
                    layoutManager.scrollToPosition(0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting keeps the filter: the title shows the query, the action view
                // collapses, and the refresh icon marks that the next tap on this item runs
                // refreshList.
                getSupportActionBar().setTitle("Résultats : " + query);
                searchActive = true;
                toolbar.collapseActionView();
                scrollListener.resetState();
                adapter.search(query);
                menu.findItem(R.id.action_search).setIcon(R.drawable.ic_action_refresh);

                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Tells which icon is showing by comparing drawable constant states. The search icon
            // is swapped for refresh, while the refresh icon, which is set after a submit,
            // triggers refreshList.
            if (item.getIcon().getConstantState() == ResourcesCompat.getDrawable(getResources(),R.drawable.ic_action_search,null).getConstantState())
                item.setIcon(R.drawable.ic_action_refresh);
            else {
                refreshList();
            }
            // Returning false lets normal menu processing continue for this item rather than
            // consuming the click here.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Starts the PopupPubManager timer while the activity is paused, and onResume stops it
        // again.
        PopupPubManager.getInstance(this).startTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PopupPubManager.getInstance(this).stopTimer();
        // Passes the adapter's selected position back to selectPosition once the activity resumes.
        int position = adapter.getSelectedPosition();
        String message = "Ilay voatsindry " + position;
        adapter.selectPosition(position);
    }
}
