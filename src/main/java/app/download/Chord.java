/*
 * Represents one chord as a root name, a suffix and an ordered list of fingering positions.
 * Callers fill the list through addPosition and read positions back by index.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

public class Chord {
    String rootName;
    String suffix;
    List<ChordPosition> positions;

    public Chord()
    {
        rootName = "";
        suffix = "";
        positions = new ArrayList<>();
    }

    public Chord(String root, String chordSuffix)
    {
        rootName = root;
        suffix = chordSuffix;
        positions = new ArrayList<>();
    }

    // Shortens "major"/"minor" in the stored suffix and returns it
    public String getAbbreviatedSuffix()
    {
        // "major" is checked before "minor", so only one word is shortened. For example, suffix
        // "major7" becomes "maj7" and stays that way for every later read of suffix.
        if (suffix.contains("major"))
        {
            suffix = suffix.replace("major", "maj");
            return suffix;
        }
        else if (suffix.contains("minor"))
        {
            suffix = suffix.replace("minor", "min");
            return suffix;
        }
        else
            return suffix;
    }
    public  List<ChordPosition> getPositions() {
        return positions;
    }

    public ChordPosition getPosition(int position)
    {
        // positions.get throws IndexOutOfBoundsException when position is outside 0..size-1.
        return positions.get(position);
    }

    public void addPosition(ChordPosition pos) {
        positions.add(pos);
    }
}
