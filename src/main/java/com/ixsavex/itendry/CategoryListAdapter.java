/*
 * Shows a fixed menu of three category rows, each with a title and an icon, in a RecyclerView, and
 * opens ChansonActivity for the row that is tapped. The constructor builds one Song per entry from
 * three parallel arrays and keeps that list. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it by position and attaches a click listener that sends the row's key as
 * the "info" extra. The context given to the constructor must be an Activity, because the click
 * handler casts it to start the activity and set the transition.
 */
package com.ixsavex.itendry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.SongViewHolder> {

    private Context context;
    /**
     * Parallel arrays: index i of keys, titles and icons describes the same row, and their length
     * of 3 sets the row count.
     */
    private String[] titles, keys;
    private int[] icons;
    private List<Song> songs;
    private ArrayList<Song> songsCopy;

    public static class SongViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView iconView;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text1);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    public CategoryListAdapter(Context context) {
        this.context = context;

        titles = new String[3];
        keys = new String[3];
        icons = new int[3];

        keys[0] = "songs";
        titles[0] = "Titres";
        icons[0] = R.drawable.ic_music_note;

        keys[1] = "artists";
        titles[1] = "Artistes";
        icons[1] = R.drawable.ic_people_flat;

        keys[2] = "favs";
        titles[2] = "Favoris";
        icons[2] = R.drawable.ic_star_filled;

        // This local list shadows the field and is stored in it once it is filled.
        List<Song> songs = new ArrayList<Song>();

        // Each id equals the array index, so the "artists" row gets id 1, and each subtitle is
        // built as "Subtitle" plus the index.
        for (int i = 0; i < titles.length; i++) {
            Song song = new Song();
            song.setId(i);
            song.setTitle(titles[i]);
            song.setKey(keys[i]);
            song.setSubtitle("Subtitle" + i);
            song.setIconRes(icons[i]);
            songs.add(song);
        }

        this.songs = songs;

        songsCopy = new ArrayList<Song>();
        songsCopy.addAll(songs);
    }

    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_view, parent, false);
        SongViewHolder vh = new SongViewHolder(v);
        return vh;
    }

    public int getItemCount() {
        return songs.size();
    }

    /**
     * Returns the Song's id, which the constructor set equal to its index.
     */
    public long getItemId(int position) {
        return songs.get(position).getId();
    }

    public void onBindViewHolder(SongViewHolder holder, final int position) {
        holder.titleView.setText(songs.get(position).getTitle());
        holder.iconView.setImageDrawable(context.getResources().getDrawable(songs.get(position).getIconRes()));

        // A new listener replaces the old one on every bind, so a recycled view opens the key of
        // the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ChansonActivity.class);
                // The key ("songs", "artists" or "favs") travels under "info", and request code 10
                // comes back to the Activity's onActivityResult.
                myIntent.putExtra("info", songs.get(position).getKey());
                ((Activity) context).startActivityForResult(myIntent, 10);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
