/*
 * One string's button: a card with a styled note label. It holds the frequency, note text and
 * hauteur set through bind. A tap on the card plays hauteur through the tone generator, and setOn
 * swaps the card and text colours to mark the string as active.
 */
package com.ixsavex.itendry.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsavex.itendry.DualTextSpan;
import com.ixsavex.itendry.R;

import audio.tone.generator.GeneratorProvider;

public class StringView extends FrameLayout {
    CardView card;
    TextView textView;
    double frequency;
    String textNote;
    /**
     * Value passed to playNote on a tap; it is 0 until setHauteur or bind runs.
     */
    int hauteur;

    public StringView(final Context context) {
        super(context);
        inflate(context, R.layout.view_string, this);
        card = (CardView) findViewById(R.id.card);
        textView = (TextView) findViewById(R.id.string_button);
        card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hauteur is read at click time, so a later bind changes the tone without
                // re-registering the listener; the generator id 1 matches the one TuningView
                // prepares.
                GeneratorProvider.get(context, 1).playNote(hauteur);

            }
        });
    }

    public double getFrequency() {
        return frequency;
    }

    public int getHauteur() {
        return hauteur;
    }

    public String getTextNote() {
        return textNote;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setHauteur(int hauteur) {
        this.hauteur = hauteur;
    }

    public void setOn(boolean on) {
        if (on) {
            // On uses the colorStringOn card with white text, and off uses colorStringOff with
            // black text.
            card.setCardBackgroundColor(getResources().getColor(R.color.colorStringOn));
            textView.setTextColor(Color.WHITE);

        } else {
            textView.setTextColor(Color.BLACK);
            card.setCardBackgroundColor(getResources().getColor(R.color.colorStringOff));
        }
    }

    public void setTextNote(String textNote) {
        this.textNote = textNote;
        SpannableString spannableString = new SpannableString(textNote);
        // The span covers indices 1 to 3, so the first character keeps the plain style; text
        // shorter than 4 characters makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new DualTextSpan(getContext(), true), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public void bind(double frequency, String textNote, int hauteur)
    {
        // Only setTextNote touches the screen; the other two just store values read later by
        // highlighting and playback.
        setFrequency(frequency);
        setTextNote(textNote);
        setHauteur(hauteur);
    }
}
