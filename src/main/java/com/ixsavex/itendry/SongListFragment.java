/*
 * Shows the category menu. onCreateView inflates the layout, gives its RecyclerView a one-column
 * grid and attaches a CategoryListAdapter built on the host activity. The activity is passed
 * because the adapter casts its context to Activity when a row is tapped.
 */
package com.ixsavex.itendry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class SongListFragment extends Fragment {

    private RecyclerView recyclerView;
    private CategoryListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chansons, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        // Lets RecyclerView skip re-measuring itself when the item contents change; the adapter's
        // three rows are fixed.
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CategoryListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        return view;
    }
}
