/*
 * Stand-in for the app's hidden string table. The app keeps its own strings encoded behind
 * numeric keys; this project doesn't decode them and holds no text in their place, so every
 * lookup answers "". The screens and queries that rest on these strings stop there (see README).
 */
package app.strings;

public class StringTable {

    public static String lookupString(long key) {
        return "";
    }
}
