/*
 * Builds the chord list for one root note from JSON text stored in the page database, and tracks
 * which chord and fingering a caller has selected. setStringCount picks the JSON text for 6 or 4
 * strings, parses it and rebuilds the list for the current rootIndex. setKeyIndex alone changes
 * the root only for the next buildChordList call. chordIndex indexes the list behind
 * getChordNames, and positionIndex indexes the selected chord's positions, so both must be in
 * range before getChordName or getCurrentFingering.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.ixsavex.itendry.PageDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChordBook {
    private Context context;
    private List<Chord> chords;
    // Keys of the chord groups in the JSON data
    private static String[] NOTE_NAMES = {"C","Csharp","D","Eb","E","F","Fsharp","G","Ab","A","Bb","B"};
    // Display names of the root notes
    private static String[] NOTE_NAMES_FR = {"C","C♯ ou Db","D","D♯ ou Eb","E","F","F♯ ou Gb","G","G♯ ou Ab","A","A♯ ou Bb","B"};
    /**
     * Indexes both NOTE_NAMES and NOTE_NAMES_FR, which share their order: index 1 pairs the JSON
     * key "Csharp" with the label "C♯ ou Db".
     */
    private int rootIndex;
    private int stringCount = 6;

    private int chordIndex;
    private int positionIndex;
    private JSONObject chordsJson;
    private String jsonText;

    public ChordBook(Context context) {
        this.context = context;
        chords = new ArrayList<>();
        rootIndex = 0;
        chordIndex = 0;
        positionIndex = 0;

    }
    private void loadJson() {
        PageDatabase mDb = PageDatabase.getInstance(context);
        try {
            mDb.ensureOpen();
        } catch (IOException e) {

        }
        // Only 6 and 4 map to a text id; any other count leaves jsonText as it was after an
        // earlier load.
        if (stringCount == 6) {
            jsonText = mDb.getTextById(1);
        } else if (stringCount == 4 ) {
            jsonText = mDb.getTextById(2);
        }


        // If parsing throws, chordsJson keeps its previous value, and buildChordList reads that.
        try {
            chordsJson = new JSONObject(jsonText);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public  String[] getChordNames() {
        String[] chordNames = new String[chords.size()];
        for (int i = 0; i < chords.size(); i++)
        {
            // getAbbreviatedSuffix rewrites each chord's stored suffix, so after this call
            // getChordName shows the short form too.
            chordNames[i] = chords.get(i).getAbbreviatedSuffix();
        }

        return chordNames;
    }

    public String getChordName()
    {
        // Keeps the part of the root label before " ou ". For example, "C♯ ou Db" with suffix
        // "min" and description d gives "C♯min: d".
        return chords.get(chordIndex).rootName.split(" ou ")[0] + chords.get(chordIndex).suffix + ": " + chords.get(chordIndex).getPosition(positionIndex).getDescription();
    }

    public void setFingeringIndex(int index)
    {
        positionIndex = index;
    }

    public int getStringCount()
    {
        return stringCount;
    }

    public void setStringCount(int numStrings)
    {
        stringCount = numStrings;
        loadJson();
        buildChordList();
    }

    public int getFingeringCount()
    {
        return chords.get(chordIndex).getPositions().size();

    }

    public String[] getFingerings()
    {
        String[] positionNums = new String[chords.get(chordIndex).getPositions().size()];
        for (int i = 0; i < positionNums.length; i++)
        {
            // Labels are 1-based, so label "1" matches positionIndex 0.
            positionNums[i] = String.valueOf(i + 1);
        }

        return positionNums;
    }

    public ChordPosition getCurrentFingering()
    {
        return chords.get(chordIndex).getPosition(positionIndex);
    }

    public void setChordIndex(int index)
    {
        chordIndex = index;
    }

    public void setKeyIndex(int index)
    {
        rootIndex = index;
    }


    public String[] getNoteLabels()
    {
        return NOTE_NAMES_FR;
    }
    public void buildChordList()
    {
        if (chords.size() > 0)
            chords.clear();
        // Starts from a fresh list so a rebuild never appends to chords from the previous root or
        // string count.
        chords = new ArrayList<>();

        try {
                // Looks up chords[NOTE_NAMES[rootIndex]]; with rootIndex 3 this is the "Eb" array.
                JSONArray chordsArray =
                        chordsJson.getJSONObject("chords").getJSONArray(NOTE_NAMES[rootIndex]);
                String jsonVal = "" + chordsArray.toString();

                for (int i = 0; i < chordsArray.length();i++)  {
                    JSONObject intVal = (JSONObject) chordsArray.get(i);
                    String chordText = "" + intVal.toString();
                    Chord newChord = new Chord(NOTE_NAMES_FR[rootIndex], intVal.getString("suffix"));
                    String testString = "" + intVal.getString("suffix");
                    JSONArray posVal = intVal.getJSONArray("positions");
                    for (int j = 0; j < posVal.length(); j++)
                    {
                        // Each position object must supply a string frets, an int baseFret, a
                        // string midi and a string fingers. A missing key throws and ends the
                        // build, leaving only the chords already added.
                        ChordPosition newPos = new ChordPosition(((JSONObject) posVal.get(j)).getString("frets"),
                                ((JSONObject) posVal.get(j)).getInt("baseFret"),
                                ((JSONObject) posVal.get(j)).getString("midi"),
                                ((JSONObject) posVal.get(j)).getString("fingers"));
                        newChord.addPosition(newPos);
                        String compareString = ((JSONObject) posVal.get(j)).getString("frets");

                    }
                    chords.add(newChord);
                }

        } catch (Exception e)
        {
            e.getMessage();
        }
    }
}
