/*
 * Turns a song's lyrics into a styled SpannableStringBuilder for display. buildSpannable splits
 * the lyrics into lines and gives each line one treatment. A line with '[' goes through
 * parseChordLine, which strips the bracketed chord names and records where each belongs, and then
 * toSpannable, which puts them back as AssetFontSpan spans over the plain text. Section headings
 * become bold and underlined, other lines with ':' become bold, an '@tab{' block becomes a bold
 * "Tabs" link, and every other line is copied as is. The chord and link spans are built with the
 * context from setContext.
 */
package com.ixsavex.itendry;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

class SongSheet {

    private String title;
    private String lyrics = "";
    private String album = "", author = "";
    private Context context;
    private Integer id;

    public SongSheet() {}

    /**
     * A chord name and the index in the bracket-free text where it sits.
     */
    private class ChordMark {

        public String name;
        public int position;

        ChordMark(String name, int position) {
            this.name = name;
            this.position = position;
        }
    }

    private class ChordLine {

        String text;
        List<ChordMark> marks;

        ChordLine(String text, List<ChordMark> marks) {
            this.text = text;
            this.marks = marks;
        }
    }


    /**
     * Copies the characters outside brackets into text and turns each bracketed name into a
     * ChordMark. A mark's position equals text's length when its '[' is reached, because i minus
     * removedSize plus spacesAdded counts the characters kept so far. For "A[G]b[C]d", G lands at
     * 1; C would touch G's end, so one space is added, giving "Ab d" with C at 3.
     */
    private ChordLine parseChordLine(String line) {

        List<ChordMark> marks = new ArrayList<ChordMark>();
        StringBuilder currentName = new StringBuilder();
        StringBuilder text = new StringBuilder();
        int spacesAdded = 0, removedSize = 0;

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '[') {

                // Pads the text to one past the previous chord's end, so the next chord cannot
                // start inside the previous one.
                if (!marks.isEmpty() && (marks.get(marks.size() - 1).position + marks.get(marks.size() - 1).name.length() >= text.length() && text.length() > 0)) {//pad the text past the previous chord mark
                    for (int j = text.length(); j <= marks.get(marks.size() - 1).position + marks.get(marks.size() - 1).name.length(); j++) {
                        text.append(" ");
                        spacesAdded += 1;
                    }
                }

                // a mark is placed at the position of its opening bracket in the text without marks
                for (int j = i + 1; j < line.length(); j++) {
                    if (line.charAt(j) == ']') {
                        String stringMark = currentName.toString();
                        marks.add(new ChordMark(stringMark, i + spacesAdded - removedSize));
                        currentName = new StringBuilder();
                        removedSize += stringMark.length() + 2;
                        i = j;
                        break;
                    } else {
                        currentName.append(line.charAt(j));
                    }
                }
            } else {
                text.append(line.charAt(i));
            }
        }

        // A line holding '[' but no closing ']' has no mark and is kept as plain text.
        if (marks.isEmpty())
            return new ChordLine(text.toString(), marks);
        ChordMark lastChord = marks.get(marks.size() - 1);

        String toPrint = "Last index item:" + lastChord.name + " indic:" + lastChord.position + " len:" + lastChord.name.length();


        // If the last chord runs past the text's end, the text is padded to one past the chord's
        // end. For example, "Ab" with "Am" at 2 grows to length 5, keeping the span range inside
        // the text.
        if (marks.get(marks.size() - 1).position + marks.get(marks.size() - 1).name.length() > text.toString().length()) {
            for (int j = text.toString().length(); j < marks.get(marks.size() - 1).position + marks.get(marks.size() - 1).name.length() + 1; j++) {
                text.append(" ");
            }

        }

        return new ChordLine(text.toString(), marks);
    }

    private SpannableStringBuilder toSpannable(ChordLine line) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(line.text);

        for (int i = 0; i < line.marks.size(); i++) {

            String toPrint = "supSpan:" + line.marks.get(i).name + " ind:" + line.marks.get(i).position + " indLast:" + (line.marks.get(i).position + line.marks.get(i).name.length() - 1);

            // setSpan needs the end within the text, so any shortfall is filled with spaces before
            // the span is set.
            for (int j = result.length(); j < line.marks.get(i).position + line.marks.get(i).name.length(); j++) {
                result.append(" ");
            }

            // Each span covers as many characters as the chord name has, starting at the mark.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            result.setSpan(new AssetFontSpan(line.marks.get(i).name, context), line.marks.get(i).position, line.marks.get(i).position + line.marks.get(i).name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    public SpannableStringBuilder buildSpannable() {
        String ondelata = lyrics;
        // Splits on both LF and CRLF endings; the -1 limit keeps trailing empty strings, so blank
        // lines at the end survive.
        String[] tsa_lyrics = ondelata.split("\\r?\\n", -1);
        SpannableStringBuilder vouted = new SpannableStringBuilder();
        for (int nToWrite = 0; nToWrite < tsa_lyrics.length; nToWrite++) {
            CharSequence rafana = tsa_lyrics[nToWrite];
            // The tests run in order, so a line with '[' is always handled as chords even if it
            // names a section, and a heading that contains ':' gets heading style.
            if (rafana.toString().contains("[")) {
                SpannableString mila_ampina = new SpannableString(toSpannable(parseChordLine(rafana.toString())));
                vouted.append(mila_ampina);
            } else if (rafana.toString().contains("Famerenana") || rafana.toString().contains("Bridge") || rafana.toString().contains("Fiverenana")
                    || rafana.toString().contains("Tonony") || rafana.toString().contains("Andininy") || rafana.toString().contains("Tetezana")
                    || rafana.toString().contains("Refrain") || rafana.toString().contains("Outro") || rafana.toString().contains("Intro")
                    || rafana.toString().contains("Solo") || rafana.toString().contains("Fampidirana") || rafana.toString().contains("Famaranana")) {
                // Trailing whitespace is trimmed and one space is appended, and the styles stop
                // before that space: "Refrain:  " becomes "Refrain: " with the first 8 characters
                // styled.
                String cursor3 = tsa_lyrics[nToWrite].replaceAll("\\s+$", "");
                SpannableString mila_ampina3 = new SpannableString(cursor3 + " ");

                mila_ampina3.setSpan(new StyleSpan(Typeface.BOLD), 0, mila_ampina3.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);           // bold
                mila_ampina3.setSpan(new UnderlineSpan(), 0, mila_ampina3.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);           // Underline
                vouted.append(mila_ampina3);
            } else if (rafana.toString().contains(":")) {
                // Uses the same trim-and-space form as headings, but is bold only.
                String cursor2 = tsa_lyrics[nToWrite].replaceAll("\\s+$", "");
                SpannableString mila_ampina2 = new SpannableString(cursor2 + " ");
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                mila_ampina2.setSpan(span, 0, mila_ampina2.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);           // bold
                vouted.append(mila_ampina2);
            } else if (rafana.toString().contains("@tab{")) {//metre les tab
                StringBuilder tabContent = new StringBuilder();

                // The lines up to the first one containing "}" are gathered as the tab content,
                // and that closing line is skipped. If no "}" follows, the block runs to the end of
                // the lyrics. The whole block is shown as one bold "Tabs" link.
                while (true) {
                    // Moving nToWrite here makes the outer loop resume after the closing '}' line.
                    // The '@tab{' line itself is not part of the content.
                    nToWrite++;

                    if (nToWrite == tsa_lyrics.length || tsa_lyrics[nToWrite].contains("}")) {
                        CharSequence tabSheet = tabContent.toString();
                        SpannableString mila_ampina3 = new SpannableString("Tabs ");

                        mila_ampina3.setSpan(new StyleSpan(Typeface.BOLD), 0, mila_ampina3.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);           // bold
                        // The gathered lines, each ending in a newline, go to LinkSpan; only the
                        // word "Tabs" carries the styles.
                        mila_ampina3.setSpan(new LinkSpan(context, tabSheet.toString()), 0, mila_ampina3.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        rafana = mila_ampina3;
                        break;

                    } else
                        tabContent.append(tsa_lyrics[nToWrite] + "\n");
                }

                vouted.append(rafana);


            } else {
                vouted.append(rafana);
            }
            // Every line, the last one and a collapsed tab block included, is followed by a
            // newline.
            vouted.append("\n");
        }
        return vouted;
    }

    public void setTitle(String title) {
        this.title = title;
        // The lists show a row's name through getAlbum; getSongById sets the album after this.
        this.album = title;
    }

    public String getAuthor() {
        return this.author;
    }

    void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return this.album;
    }

    /**
     * Returns "Inconnue" while no title has been set, since title starts as null.
     */
    public String getTitle() {
        if (title != null) {
            return this.title;
        } else return "Inconnue";
    }

    void setAuthor(String author) {
        this.author = author;
    }

    /**
     * id has no initial value, so setId must run before this; otherwise unboxing null throws
     * NullPointerException.
     */
    int getId() {
        return this.id;
    }

    void setId(int id) {
        this.id = id;
    }

    public void setContext(Context cont) {
        this.context = cont;
    }

    void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

}
