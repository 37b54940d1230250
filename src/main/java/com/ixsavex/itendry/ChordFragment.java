/*
 * Shows the fingerings of a ChordBook as swipeable pages with a row of indicator dots, and lets
 * the user change instrument, key and chord. onCreateView builds the model with six strings, links
 * the key and chord labels to a GridPickerDialog (case type 1 for keys, 2 for chords), and sets up
 * the instrument spinner, the pager and the dots. Each selection goes through selectKey or
 * selectChord, which reset the model's indices and rebuild the pager and dots; updateChord then
 * redraws. The model's fingering index and the chordView and chordNameText fields are shared with
 * the pager adapter, which overwrites them each time it builds a page.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavex.itendry.view.Chord;
import com.ixsavex.itendry.view.ChordView;

import app.download.ChordBook;
import base.util.data.ChordPlayer;
import base.util.data.Fingering;
import android.support.v4.content.ContextCompat;

/**
 * Picker results come back through onItemClick, so the fragment passes itself to each
 * GridPickerDialog as both owner and listener.
 */
public class ChordFragment extends Fragment implements GridPickerDialog.OnCellClickListener{
    private TextView keyLabel, tuningLabel, chordNameText;
    private ChordBook chordModel;
    private GridPickerDialog picker;
    /**
     * Points at the chord view of the page the adapter built most recently, which is not always
     * the page on screen.
     */
    private ChordView chordView;
    private ViewPager pager;
    /**
     * Holds one ImageView per fingering; pageCount is its length and bounds the loop in
     * onPageSelected.
     */
    private ImageView[] dots;
    private int pageCount;
    private LinearLayout dotsLayout;
    private CardView chordCard;
    private ChordPagerAdapter adapter;
    private Spinner instrumentSpinner;
    /**
     * Set to 1 for guitar and 2 for ukulele by the instrument spinner, and passed to ChordPlayer
     * when a chord card is tapped.
     */
    private int instrumentType = 1;

    /**
     * The page listener is added once here; resetPager later swaps the adapter, but the listener
     * stays on the same pager.
     */
    private void setupPager(){
        adapter = new ChordPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Empty
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is cleared first so that only the selected page keeps the highlight.
                // For example, with three fingerings and page 2 selected, dots 0 and 1 get the
                // plain drawable and dot 2 gets the selected one.
                for (int i = 0; i < pageCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.logo_grad_color));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selected_dot));
                String TEMP = position+"";
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Empty
            }
        });

    }

    /**
     * Draws the fingering at the model's current index into the current chordView, so callers must
     * set that index first, as instantiateItem does.
     */
    private void updateChord(){
            Fingering fingering = chordModel.getCurrentFingering();

            Chord chord = new Chord(fingering.getPositions(),fingering.getFingers());
            chordView.setChord(chord);
            chordNameText.setText(chordModel.getChordName());
    }

    /**
     * Rebuilds the indicator from scratch, with one dot per fingering and minor_padding on every
     * side, then highlights the first dot to match the pager's reset to page 0. At least one
     * fingering is needed, because with none, dots[0] throws.
     */
    private void setupDots(){
        pageCount = chordModel.getFingerings().length;
        dots = new ImageView[pageCount];
        dotsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.logo_grad_color));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.minor_padding), getResources().getDimensionPixelSize(R.dimen.minor_padding), getResources().getDimensionPixelSize(R.dimen.minor_padding), getResources().getDimensionPixelSize(R.dimen.minor_padding));
            dotsLayout.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selected_dot));
    }
    
    /**
     * Installs a fresh adapter rather than only notifying the old one. PagerAdapter's default
     * getItemPosition keeps existing pages, so pages already built would not show the new chord's
     * fingerings.
     */
    private void resetPager(){
        adapter = new ChordPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
        setupDots();
    }

    public void setupInstrumentSpinner() {
        // instrument spinner
        String [] instruments = new String[2];
        instruments[0] = "Guitare";
        instruments[1] = "Ukulele";
        // Set the items for the spinner
        ArrayAdapter<String> instrumentsAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, instruments);
        ArrayAdapter<String> key_adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, chordModel.getNoteLabels());
        ArrayAdapter<String> tuning_adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, chordModel.getChordNames());
        
        key_adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        tuning_adapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        instrumentsAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        instrumentSpinner.setAdapter(instrumentsAdapter);
        
        // Switching instrument sets the model's string count (6 for guitar, 4 for ukulele). It
        // then restarts from key 0 through selectKey, so buildChordList runs again with the new
        // count before the chord is redrawn.
        instrumentSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            instrumentType = 1;
                            chordModel.setStringCount(6);
                        } else if (pos == 1) {
                            instrumentType = 2;
                            chordModel.setStringCount(4);
                        }
                        selectKey(0);
                        updateChord();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }
    
    public ChordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
    }
    
    /**
     * Resets the fingering to 0 and rebuilds the pager and dots, so the chosen chord opens on its
     * first fingering. The index must be valid for getChordNames().
     */
    public void selectChord(int index){
        chordModel.setChordIndex(index);
        chordModel.setFingeringIndex(0);
        chordModel.setFingeringIndex(0);
        tuningLabel.setText(chordModel.getChordNames()[index]);
        resetPager();
    }
    
    /**
     * buildChordList must run after the indices are reset and before the labels are read, so names
     * and chords come from the new key.
     */
    public void selectKey(int index){
        chordModel.setKeyIndex(index);
        chordModel.setChordIndex(0);
        chordModel.setFingeringIndex(0);
        chordModel.buildChordList();
        keyLabel.setText(chordModel.getNoteLabels()[index]);
        // Chains into selectChord(0), which also rebuilds the pager and dots for the new key's
        // first chord.
        selectChord(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chords, container, false);
        // The model and player start in guitar mode (six strings, instrument 1), which matches the
        // spinner's first entry.
        chordModel = new ChordBook(getContext());
        chordModel.setStringCount(6);
        ChordPlayer.init(getContext(), 1);
        
        instrumentSpinner = (Spinner) view.findViewById(R.id.instrument_spinner);
        keyLabel = (TextView) view.findViewById(R.id.key_text_view);
        tuningLabel = (TextView) view.findViewById(R.id.chord_text_view);
        // Kept so that the anonymous click listeners can hand the fragment itself to the dialog.
        final ChordFragment fragment = this;
        
        keyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker = new GridPickerDialog(fragment, chordModel, 1);
                picker.setListener(fragment);
                picker.show();
            }
        });
        
        
        tuningLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker = new GridPickerDialog(fragment,  chordModel, 2);
                picker.setListener(fragment);
                picker.show();
            }
        });
        
        pager = (ViewPager) view.findViewById(R.id.view_pager_chords);
        dotsLayout = (LinearLayout) view.findViewById(R.id.dots_layout);
        
        // Runs after chordModel and the views above exist, because the adapter and setupDots both
        // read the model's fingering count.
        setupPager();
        setupDots();
        setupInstrumentSpinner();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onItemClick(View view, int key_position, int case_type ) {
        String POSITION = "from fragment"+"chords "+ key_position;
        // case_type is the mode the dialog was opened with: 1 from the key label and 2 from the
        // chord label. Any other value returns without redrawing.
        switch (case_type) {
            case 1:
                selectKey(key_position);
                break;
            case 2:
                selectChord(key_position);
                break;
            default:
                return;
        }
        // For example, picking key 3 runs selectKey(3), which selects chord 0 of that key and
        // rebuilds the pager. This call then redraws the model's current fingering and chord name.
        updateChord();
    }

    /**
     * Builds one page per fingering of the current chord. Each page's view is also its key,
     * matched by identity in isViewFromObject.
     */
    public class ChordPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View view = layoutInflater.inflate(R.layout.layout_guitar_chord, container, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            String POSITION_SET = ""+position;
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.major_padding), getResources().getDimensionPixelSize(R.dimen.major_padding), getResources().getDimensionPixelSize(R.dimen.major_padding), getResources().getDimensionPixelSize(R.dimen.major_padding));
            // Moves the shared fingering index to this page before reading it, so updateChord
            // below draws this page's fingering. Any later reader of the model also sees this
            // index.
            chordModel.setFingeringIndex(position);
            final Fingering fingering = chordModel.getCurrentFingering();
            // Reassigns the fragment-wide fields to this page's views, which are where updateChord
            // writes.
            chordView = (ChordView) view.findViewById(R.id.chordView);
            // The string count must be set before drawing so that ukulele chords are drawn with
            // four strings.
            chordView.setStringCount(chordModel.getStringCount());
            chordCard = (CardView) view.findViewById(R.id.cv);
            chordNameText = (TextView) view.findViewById(R.id.text_view_chord_name);
            chordCard.setLayoutParams(params);
            chordCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the fingering this page was built for.
                    ChordPlayer.getInstance(getContext(), instrumentType).play(fingering.getNotes());
                }
            });
            container.addView(view);
            updateChord();
            return view;
        }
        
        @Override
        public int getCount() {
            // Read on every call, so the page count follows whichever chord is currently selected.
            return chordModel.getFingeringCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
