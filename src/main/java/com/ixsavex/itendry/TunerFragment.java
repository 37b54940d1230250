/*
 * Runs a live tuner. A SoundAnalyzer, observed by this fragment, sends readings to update, which
 * filters the frequency, feeds it to a NoteFrequency model and refreshes the note label, the note
 * name, the hertz text and the two deviation bars. onCreateView builds the views and the model,
 * and creates the analyzer only if audio recording is already granted. onResume and onPause attach
 * and detach the observer and start and stop the analyzer's timer, so readings arrive only while
 * the fragment is resumed.
 */
package com.ixsavex.itendry;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavex.itendry.view.TuningView;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 */
public class TunerFragment extends Fragment implements Observer {

    private int progress;
   private  TextView nameText;
    private TextView noteText;
    private ProgressBar lowBar;
    private ProgressBar highBar;
    private  TextView hzText;
   private double difference;
    private  NoteFrequency model;
    /**
     * The last two readings above 30 Hz, written in turn at index 0 and 1. Starting both at 110
     * means the first reading is accepted only if it lies between 30 and 190 Hz.
     */
    private double[] history = {110, 110};
    private double currentFrequency;
    private TuningView tuningView;
    private SpannableString noteSpannable;
    private int historyIndex;
    private SoundAnalyzer analyzer;

    /**
     * Met à jour les barres de progression et la couleur de la fréquence
     * @param progress écart signé
     */
    private void updateBars(int progress){
        // The sign picks which bar fills and the size sets its level and the hertz color: above 75
        // gives colorBad, 36 to 75 gives colorOk, lower gives colorText. So -50 fills lowBar to 50
        // in colorOk.
        if(progress < 0){
            progress = progress * -1;
            lowBar.setProgress(progress);
            highBar.setProgress(0);
        } else {
            highBar.setProgress(progress);
            lowBar.setProgress(0);
        }
        if(progress > 75){
            hzText.setTextColor(getResources().getColor(R.color.colorBad));
        } else if(progress > 35){
            hzText.setTextColor(getResources().getColor(R.color.colorOk));
        } else {
            hzText.setTextColor(getResources().getColor(R.color.colorText));
        }
    }

    /**
     * A reading is accepted only if it lies within 80 Hz of the previous reading, because one
     * history slot always holds the reading itself. After 110, a jump to 400 is rejected (290
     * away), while a following 402 is accepted (2 away from 400), so a jump needs two readings
     * close to each other.
     */
    private void recordFrequency(double frequency) {
        // Readings of 30 Hz or less are dropped entirely: they change neither the history, the
        // string view nor the model.
        if(frequency > 30) {
            tuningView.setActivatedStringView(frequency);
            history[historyIndex++] = frequency;
            double diff0 = Math.abs(history[0] - frequency);
            if(historyIndex == 2) historyIndex = 0;
            double diff1 = Math.abs(history[1] - frequency);
            if(diff0 < 80 && diff1 < 80)
                currentFrequency = frequency;
            // The model is updated even when the reading is rejected, using the last accepted
            // frequency.
            model.updateFromFrequency(currentFrequency);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // analyzer is still null if permission was missing in onCreateView or its constructor
        // threw, and then resume and pause do nothing.
        if(analyzer != null) {
            analyzer.addObserver(this);
            analyzer.startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(analyzer != null) {
            // deleteObservers removes every observer, not only this fragment.
            analyzer.deleteObservers();
            analyzer.stopTimer();
        }
    }

    public void startAnalyzer() {
        try {
            // Any exception from creating or starting the analyzer is swallowed without a message.
            analyzer = new SoundAnalyzer();
            analyzer.addObserver(this);
            analyzer.startTimer();
        }catch(Exception ex) {

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Reading payloads are handled; anything else is ignored.
        if(data instanceof SoundAnalyzer.Reading) {
            recordFrequency(((SoundAnalyzer.Reading)data).frequency);
            noteSpannable = new SpannableString(model.getNoteLabel());
            // The span covers characters 1 to 3, so the label needs at least four characters and,
            // for DualTextSpan, a comma inside that range.
            noteSpannable.setSpan(new DualTextSpan(getContext()), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noteText.setText(noteSpannable);
            nameText.setText(model.getName());
            // Locale.ENGLISH forces a '.' as the decimal separator, as in "110.00 Hz".
            hzText.setText(String.format(Locale.ENGLISH,"%.2f Hz", currentFrequency));
            model.updateSpacing(Tunings.tunings[0].frequencies[1]);

            // A positive difference means the frequency is below the reference and is scaled by
            // getRangeUp onto lowBar; otherwise it is scaled by getPitchOffset onto highBar. Both
            // are capped at 100, so a difference of 2 with a range of 4 gives 50.
            difference = Tunings.tunings[0].frequencies[1] - currentFrequency;
            if (difference > 0) {
                progress = ((int) ((difference / model.getRangeUp()) * 100));
                highBar.setProgress(0);
                if(progress < 100) {
                    lowBar.setProgress(progress);
                } else {
                    lowBar.setProgress(100);
                }
            } else {
                progress = ((int) ((-difference / model.getPitchOffset()) * 100));
                lowBar.setProgress(0);
                if(progress < 100) {
                    highBar.setProgress(progress);
                } else {
                    highBar.setProgress(100);
                }
            }

            // updateBars then sets both bars again from the model's deviation, so its levels are
            // the ones left on screen.
            updateBars((int)model.getDeviation());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tuner, container, false);

        tuningView = (TuningView) view.findViewById(R.id.slider);
        tuningView.setupSpinner();
        lowBar = (ProgressBar) view.findViewById(R.id.progressBarLow);
        highBar = (ProgressBar) view.findViewById(R.id.progressBarHigh);
        noteText = (TextView) view.findViewById(R.id.note);
        nameText = (TextView) view.findViewById(R.id.noteName);
        hzText = (TextView) view.findViewById(R.id.hertz);
        model = new NoteFrequency();

        // Appliquer le format choisi aux notes sur l'interface
        noteSpannable = new SpannableString(model.getNoteLabel());
        noteSpannable.setSpan(new DualTextSpan(getContext()), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteText.setText(noteSpannable);

        // The request is asynchronous, so the check below sees the state from before the user
        // answers, and no analyzer is created here if permission is granted later.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                // The analyzer is only created and observed here; its timer starts in onResume,
                // which runs after onCreateView.
                analyzer = new SoundAnalyzer();
                analyzer.addObserver(this);
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Impossible d'utiliser le microphone", Toast.LENGTH_LONG).show();
                String msg = "Exception when instantiating SoundAnalyzer: " + ex.getMessage();
            }
        }
        // Resetting the index means the next reading above 30 Hz goes into history[0].
        historyIndex = 0;
        return view;
    }
}
