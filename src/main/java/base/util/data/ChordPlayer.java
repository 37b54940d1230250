package base.util.data;

import android.content.Context;

import audio.tone.generator.GeneratorProvider;

/**
 * Plays a chord's notes strummed on the generator of one instrument (1 guitar, 2 ukulele).
 */
public class ChordPlayer {
    /** Delay between two strummed strings. */
    private static final int STRUM_MILLIS = 40;

    private final Context context;
    private final int instrument;

    private ChordPlayer(Context context, int instrument) {
        // The application context, so a player never holds on to an activity.
        this.context = context.getApplicationContext();
        this.instrument = instrument;
    }

    /**
     * Prepares the instrument's generator so the first chord starts quickly.
     */
    public static void init(Context context, int instrument) {
        GeneratorProvider.prepare(context, instrument);
    }

    /**
     * A player on the instrument's generator, which GeneratorProvider keeps; nothing else is kept.
     */
    public static ChordPlayer getInstance(Context context, int instrument) {
        // A new instance on each call is cheap, since the generator lives in GeneratorProvider.
        return new ChordPlayer(context, instrument);
    }

    /**
     * Plays the MIDI notes from the first string to the last, STRUM_MILLIS apart.
     */
    public void play(int[] midiNotes) {
        // Returns at once; the notes play on the generator's thread, and negative (muted) notes
        // are skipped there.
        GeneratorProvider.get(context, instrument).playNotes(midiNotes, STRUM_MILLIS);
    }
}
