/*
 * Shows a spinner of tunings above a row of six equal-width StringViews. Choosing a tuning binds
 * each string it uses to its frequency and looked-up note, and hides the rest.
 * setActivatedStringView lights the string nearest a given frequency. The constructors only build
 * the views through initViews, so setupSpinner must be called afterwards to fill the spinner.
 * selectedIndex, written by the spinner listener, decides how many strings the highlighting scans.
 */
package com.ixsavex.itendry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixsavex.itendry.NoteFrequency;
import com.ixsavex.itendry.R;
import com.ixsavex.itendry.Tunings;

import audio.tone.generator.GeneratorProvider;

public class TuningView extends FrameLayout {
    LinearLayout stringLayout;
    StringView[] stringViews;
    Spinner spinner;
    NoteFrequency noteTable;
    /**
     * Index into Tunings.tunings; 0 until the spinner reports a selection.
     */
    int selectedIndex = 0;


    public TuningView(Context context) {
        super(context);
        initViews(context);
    }

    public TuningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TuningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // Highlights the string whose frequency is closest to the given one
    public void setActivatedStringView(double frequency) {
        // Every scanned string is switched off and then only the nearest is switched on. With
        // strings at 82.4, 110 and 146.8 and input 100, the differences are 17.6, 10 and 46.8, so
        // index 1 lights up. The strict > keeps the lower index on ties.
        stringViews[0].setOn(false);
        double max_diff = Math.abs(stringViews[0].getFrequency()-frequency);
        int max_i = 0;
        // Only strings the selected tuning uses are compared, so hidden ones never light up; this
        // needs noteNames.length to be 6 at most.
        for(int i = 1; i < Tunings.tunings[selectedIndex].noteNames.length; i++) {
            stringViews[i].setOn(false);
            if(max_diff > Math.abs(stringViews[i].getFrequency()-frequency)) {
                max_diff = Math.abs(stringViews[i].getFrequency()-frequency);
                max_i = i;
            }
        }
        stringViews[max_i].setOn(true);
    }

    public void setStringName(int tuningposition) {
        for (int i = 0; i < 6; i++) {
            if (i < Tunings.tunings[tuningposition].noteNames.length) {
                stringViews[i].setVisibility(VISIBLE);
                // Each tuning needs a frequency for every note name, since frequencies is read
                // with the same index.
                NoteFrequency.NoteResult n = noteTable.findNote(Tunings.tunings[tuningposition].frequencies[i]);

                stringViews[i].bind(Tunings.tunings[tuningposition].frequencies[i], n.name, n.hauteur);

            } else {
                // Hidden strings keep their previous bind values; they are only made GONE.
                stringViews[i].setVisibility(GONE);
            }
        }
    }

    public void setupSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item);
        for (int i = 0; i < Tunings.tunings.length; i++) {
            // Builds labels as the name, a newline, then "(", the note names joined with no
            // separator and ")", so names E, A, D give "(EAD)".
            String item = Tunings.tunings[i].name+"\n" + "(";
            StringBuilder noteNames = new StringBuilder();
            for (int j = 0; j < Tunings.tunings[i].noteNames.length; j++)
                noteNames.append(Tunings.tunings[i].noteNames[j])
                        .append(j==Tunings.tunings[i].noteNames.length-1?")":"");
            item+=noteNames.toString();
            spinnerArrayAdapter.add(item);
        }
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The strings are rebound before selectedIndex moves, so highlighting always scans
                // the tuning whose values are shown.
                setStringName(i);
                selectedIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void initViews(Context context) {
        inflate(context, R.layout.view_tuning, this);
        noteTable = new NoteFrequency();
        stringLayout = (LinearLayout) findViewById(R.id.string_layout);
        spinner = (Spinner)
                findViewById(R.id.string_spinner);
        stringViews = new StringView[6];
        // Prepares the generator id 1 that each StringView fetches when tapped.
        GeneratorProvider.prepare(getContext(), 1);
        // Width 0 with weight 1, shared by all six strings, splits the row evenly.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < 6; i++) {
            stringViews[i] = new StringView(context);
            stringLayout.addView(stringViews[i], para);
        }
    }
}
