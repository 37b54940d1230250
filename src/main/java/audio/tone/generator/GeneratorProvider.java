package audio.tone.generator;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one {@link PluckGenerator} per instrument (1 guitar, 2 ukulele).
 */
public class GeneratorProvider {
    /**
     * Only touched inside synchronized get, so it is guarded by the class lock. Generators are
     * never removed.
     */
    private static final Map<Integer, PluckGenerator> generators = new HashMap<>();

    /**
     * Creates the instrument's generator ahead of the first note.
     */
    public static void prepare(Context context, int instrument) {
        get(context, instrument);
    }

    /**
     * Returns the instrument's generator, creating it on first use; the ukulele's tone is shorter
     * than the guitar's.
     */
    public static synchronized PluckGenerator get(Context context, int instrument) {
        PluckGenerator generator = generators.get(instrument);
        if (generator == null) {
            // Any instrument other than 2 gets the 1.3 s tone.
            generator = new PluckGenerator(instrument == 2 ? 0.8 : 1.3);
            generators.put(instrument, generator);
        }
        return generator;
    }
}
