/*
 * RecyclerView adapter listing SongSheet rows for one browse category fixed at construction. The
 * category decides which PageDatabase query fills the list, whether a favorite heart is shown, and
 * which activity a tap opens. fetchPage appends pages at offsets of PAGE_SIZE, while search
 * restarts at offset 0 with a new query and replaces the list. Favorites live in the "favs"
 * preferences as concatenated ",[hexId]" entries, and toggling one rewrites that string and calls
 * selectPosition. The context must be an Activity, because row taps cast it to start a transition.
 */
package com.ixsavex.itendry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    /**
     * Category codes given to the constructor; each selects a query in fetchPage and search and a
     * target screen in the row click handler.
     */
    private static final int TYPE_ALPHA = 1;
    private static final int TYPE_ARTISTS = 2;
    private static final int TYPE_GENRES = 3;
    private static final int TYPE_ALBUM_ARTIST = 4;
    private static final int TYPE_FAVS = 5;
    private static final int TYPE_ALBUM = 6;
    private static final int TYPE_GENRE_RANGE = 7;
    private static final int TYPE_LANGS = 10;
    private static final int TYPE_ALBUM_LANGUAGE = 11;

    /**
     * Offsets are pageNum * PAGE_SIZE, so page 3 starts at row 150.
     */
    private static final int PAGE_SIZE = 50;
    private static final String FAVS = "favs";

    private   Context                   context;
    private List<SongSheet> items;
    private   ArrayList<SongSheet>      allItems;
    private   List<SongSheet>     results;
    private   String                    query;
    private int category;
    private int selectedPosition;
    private SharedPreferences prefs;
    private String favorites;
    /**
     * Parent key for the queries that take an id (artist, language, category and type ranges); set
     * it through setParentId before fetching.
     */
    private int parentId;


    public SongListAdapter(Context context, List<SongSheet> items, int category) {
        this.category=category;
        this.context = context;
        this.items = items;
        allItems   = new ArrayList<>();
        allItems.addAll(this.items);
        query="";
        // -1 means no row is selected, and selectPosition then does nothing.
        this.selectedPosition = -1;

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem= inflater.inflate(R.layout.song_list_item, parent, false);
        SongViewHolder viewHolder = new SongViewHolder(listItem);
        return viewHolder;
    }


    /**
     * Only stores the query for later fetchPage calls; nothing is reloaded here.
     */
    public void setQuery(String query){
        this.query=query;
    }

    public void replaceItems(List<SongSheet> items){
        this.items=items;
        notifyDataSetChanged();
    }


    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setParentId(int parentId){
        this.parentId=parentId;
    }

    /**
     * In the favorites category any toggle removes the row from the list, while other categories
     * just rebind that row so its heart icon updates.
     */
    public void selectPosition(int pos){
        this.selectedPosition=pos;
        if( this.selectedPosition != -1 ) {
            if( category == TYPE_FAVS ) {

                // items is the list object handed to the constructor unless replaceItems or search
                // swapped it, so the caller's list shrinks too.
                items.remove(selectedPosition);
                notifyDataSetChanged();
                notifyItemRemoved(selectedPosition);

            } else {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }


    /**
     * Fetches the page at pageNum * PAGE_SIZE for the current category and query and appends it,
     * so pages must be requested in order. An unknown category returns without touching the list.
     */
    public void fetchPage(int pageNum, int sortPosition){

        results=null;
        switch( category) {
            case TYPE_ALBUM:
                results=PageDatabase.getInstance(context).queryAlbums( pageNum*PAGE_SIZE,query);
                break;
            case TYPE_ALBUM_ARTIST:
                results=PageDatabase.getInstance(context).queryByArtistAndRange( parentId,pageNum*PAGE_SIZE,query);
                break;
            case TYPE_ALBUM_LANGUAGE:
                results=PageDatabase.getInstance(context).queryByLanguageAndRange( parentId,pageNum*PAGE_SIZE,query);
                break;
            case TYPE_FAVS:
                results=PageDatabase.getInstance(context).queryByCategoryAndRange( parentId,pageNum*PAGE_SIZE,query);
                break;
            case TYPE_ALPHA:
                results=PageDatabase.getInstance(context).queryByNameWithPrefix( pageNum*PAGE_SIZE,query);
                break;
            case TYPE_ARTISTS:
                results=PageDatabase.getInstance(context).queryByArtist( pageNum*PAGE_SIZE,query);
                break;
            case TYPE_LANGS:
                results=PageDatabase.getInstance(context).queryByLanguage( pageNum*PAGE_SIZE,query);
                break;
            case TYPE_GENRES:
                results=PageDatabase.getInstance(context).queryByCategory( pageNum*PAGE_SIZE,query);
                break;
            case TYPE_GENRE_RANGE:
                results=PageDatabase.getInstance(context).queryByTypeAndRange( parentId,pageNum*PAGE_SIZE,query);
                break;
            default:
                return;
        }
        appendItems(results);
    }




    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {

        // Left-pads the 1-based number so digits line up: position 5 shows "    6", position 41
        // shows "  42", position 120 shows "121".
        if( position < 9 )
            holder.numberText.setText( "    " + (position+1) );
        else
            if( position >= 99 )
                holder.numberText.setText( "" + (position+1) );
            else
                holder.numberText.setText( "  " + (position+1) );

        holder.titleText.setText(items.get(position).getAlbum());
        holder.subtitleText.setText(items.get(position).getAuthor());

        // These five categories hide the heart; the rest show it filled or outlined from the
        // stored favorites.
        if(category == TYPE_ARTISTS || category == TYPE_GENRES || category == TYPE_LANGS || category == TYPE_ALBUM  || category == TYPE_GENRE_RANGE) {
            holder.favIcon.setVisibility(View.GONE);


        } else {


             // prefs is only assigned here, and toggleFavorite relies on it, which holds because
             // the heart is clickable only in categories that reach this branch.
             prefs = context.getSharedPreferences(FAVS, Context.MODE_PRIVATE);
             favorites = prefs.getString(FAVS, null);

            // Membership looks for the bracketed hex id, e.g. id 255 gives "[ff]"; the brackets
            // keep "[f]" from matching inside "[ff]". With nothing stored, the icon keeps whatever
            // image it already had.
            if( favorites != null )
                if( ! favorites.contains("[" + Integer.toHexString(items.get(position).getId()) + "]") )
                    holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border));
                else
                    holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_red));
            favorites="";
        }


        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(position);

            }
        });



        // Song-level categories also record selectedPosition, so the host can read it back later
        // through getSelectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent;


                // ArtistActivity receives an info tag, title and id; ViewLyricsActivity only the
                // id; ChansonActivity the id plus the album text as info.
                switch (category)
                {


                    case  TYPE_ALPHA:
                        intent = new Intent(context, ViewLyricsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        selectedPosition=position;
                        break;

                    case  TYPE_FAVS:
                        intent = new Intent(context, ViewLyricsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        selectedPosition=position;
                        break;

                    case TYPE_ARTISTS:
                        intent = new Intent(context, ArtistActivity.class);
                        intent.putExtra("info", "artists" );
                        intent.putExtra("title", items.get(position).getAlbum());
                        intent.putExtra("id", items.get(position).getId());
                        break;

                    case TYPE_LANGS:
                        intent = new Intent(context, ArtistActivity.class);
                        intent.putExtra("info", "langs" );
                        intent.putExtra("title", items.get(position).getAlbum());
                        intent.putExtra("id", items.get(position).getId());
                        break;

                    case TYPE_GENRES:
                        intent = new Intent(context, ArtistActivity.class);
                        intent.putExtra("info", "albums" );
                        intent.putExtra("title", items.get(position).getAlbum());
                        intent.putExtra("id", items.get(position).getId());
                        break;

                    case TYPE_ALBUM_ARTIST:
                        intent = new Intent(context, ViewLyricsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        selectedPosition=position;
                        break;

                    case TYPE_ALBUM_LANGUAGE:
                        intent = new Intent(context, ViewLyricsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        selectedPosition=position;
                        break;

                    case TYPE_ALBUM:
                        intent = new Intent(context, ChansonActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        intent.putExtra("info", items.get(position).getAlbum());
                        selectedPosition=position;
                        break;

                    case TYPE_GENRE_RANGE:
                        intent = new Intent(context, ArtistActivity.class);
                        intent.putExtra("info", "albums" );
                        intent.putExtra("title", items.get(position).getAlbum());
                        intent.putExtra("id", items.get(position).getId());
                        break;

                    default:
                        return;
                }


                // The cast that follows requires context to be an Activity.
                context.startActivity(intent);

                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


            }
        });



    }

    /**
     * Adds the row's entry when absent and removes it when present, then commits synchronously.
     * For example, ",[1a]" toggled with id 0x2b becomes ",[1a],[2b]", and then toggling 0x1a
     * leaves ",[2b]". Removal matches the leading comma, which every added entry has.
     */
    private void toggleFavorite( final int  position ){

        SharedPreferences.Editor editor = prefs.edit();
        String idHex = Integer.toHexString(items.get(position).getId());
        String newFavorites;
        // favorites are stored as a string of ",[hexId]" entries
        favorites= prefs.getString(FAVS, "");

        if( ! favorites.contains("[" + idHex + "]") )
            newFavorites=favorites + ",[" + idHex + "]";
        else {
            favorites = favorites.replace(",[" + idHex + "]", "");
            newFavorites=favorites;
        }

        editor.putString(FAVS, newFavorites);
        editor.commit();

        // Refreshes the row, or removes it when showing favorites.
        selectPosition(position);

    }



    /**
     * Holds the four row views looked up once when each row is inflated.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subtitleText;
        TextView numberText;
        ImageView favIcon;

        public SongViewHolder(View itemView) {
            super(itemView);

            numberText=(TextView)itemView.findViewById(R.id.number_view);
            titleText = (TextView) itemView.findViewById(R.id.title_view);
            subtitleText = (TextView) itemView.findViewById(R.id.subtitle_view);
            favIcon = itemView.findViewById(R.id.fav_icon_small);

        }

    }


    /**
     * Starts again at offset 0 with the new query and replaces the whole list with the first page
     * of results.
     */
    public void search(String query){
        this.query=query;
        switch( category) {
            case TYPE_ALBUM:
                this.results=PageDatabase.getInstance(context).queryAlbums( 0,query);
                break;
            case TYPE_ALBUM_ARTIST:
                this.results=PageDatabase.getInstance(context).queryByArtistAndRange( parentId,0,query);
                break;
            case TYPE_ALBUM_LANGUAGE:
                this.results=PageDatabase.getInstance(context).queryByLanguageAndRange( parentId,0,query);
                break;
            case TYPE_FAVS:
                this.results=PageDatabase.getInstance(context).queryByCategoryAndRange( parentId,0,query);
                break;
            case TYPE_ALPHA:
                this.results=PageDatabase.getInstance(context).queryByNameWithPrefix( 0,query);
                break;
            case TYPE_ARTISTS:
                this.results=PageDatabase.getInstance(context).queryByArtist( 0,query);
                break;
            case TYPE_LANGS:
                this.results=PageDatabase.getInstance(context).queryByLanguage( 0,query);
                break;
            case TYPE_GENRES:
                this.results=PageDatabase.getInstance(context).queryByCategory( 0,query);
                break;
            case TYPE_GENRE_RANGE:
                this.results=PageDatabase.getInstance(context).queryByTypeAndRange( parentId,0,query);
                break;
            default:
                break;
        }
        // clear empties the old list object, which may be the caller's list, before the reference
        // is swapped to the new results.
        this.items.clear();
        this.items = results;
        notifyDataSetChanged();
    }



    /**
     * Appends to the current list and redraws every row.
     */
    void appendItems(List<SongSheet> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


}
