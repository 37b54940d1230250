package audio.tone.generator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plays plucked-string tones (Karplus-Strong synthesis) through an AudioTrack, one play at a
 * time on its own background thread, so requests queue up without blocking the caller.
 */
public class PluckGenerator {
    private static final int SAMPLE_RATE = 44100;

    private final double seconds;
    /**
     * One thread per generator, so plays run strictly one after another. The daemon flag keeps it
     * from holding the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PluckGenerator");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * @param seconds length of each tone, which is also the time its strings take to fade by 60 dB
     */
    PluckGenerator(double seconds) {
        this.seconds = seconds;
    }

    public void playNote(int hauteur) {
        playNotes(new int[]{hauteur}, 0);
    }

    /**
     * Plays the MIDI notes mixed, each started strumMillis after the one before; negative notes
     * (muted strings) are skipped.
     */
    public void playNotes(int[] hauteurs, final int strumMillis) {
        if (hauteurs.length == 0) return;
        // Copied so that later changes to the caller's array don't alter a queued play.
        final int[] notes = hauteurs.clone();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                play(render(notes, strumMillis));
            }
        });
    }

    /**
     * Mixes the plucks and returns them as 16-bit little-endian PCM, normalised to 80% of full
     * scale.
     */
    private byte[] render(int[] notes, int strumMillis) {
        // Samples between two strings. 40 ms gives 40 * 44100 / 1000 = 1764. The product is int
        // arithmetic, so strumMillis must stay at or below 48,695.
        int step = strumMillis * SAMPLE_RATE / 1000;
        // The last string gets a full tone. Six strings at 1.3 s and 40 ms give 57330 + 5 * 1764 =
        // 66150 samples.
        double[] mix = new double[(int) (seconds * SAMPLE_RATE) + step * (notes.length - 1)];
        Random random = new Random();
        for (int k = 0; k < notes.length; k++) {
            if (notes[k] >= 0) {
                // MIDI to Hz: note 69 is 440 Hz, and each semitone is a factor of 2^(1/12), so 60
                // gives about 261.6 Hz.
                pluck(mix, k * step, 440.0 * Math.pow(2, (notes[k] - 69) / 12.0), random);
            }
        }
        double peak = 0;
        for (double sample : mix) peak = Math.max(peak, Math.abs(sample));
        // With every string muted the peak is 0, and the output is silence.
        double scale = peak > 0 ? 0.8 * Short.MAX_VALUE / peak : 0;
        byte[] pcm = new byte[mix.length * 2];
        for (int i = 0; i < mix.length; i++) {
            int value = (int) Math.round(mix[i] * scale);
            // Low byte first. The peak maps to about 26214, so every value fits in a short.
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }

    /**
     * Adds one Karplus-Strong string to mix from start: a noise-filled delay line fed back through
     * a two-point average and a first-order allpass that tunes the fractional part of the period.
     */
    private void pluck(double[] mix, int start, double frequency, Random random) {
        double period = SAMPLE_RATE / frequency;
        // The average delays by half a sample and the allpass by d, kept between 0.1 and 1.1.
        int length = Math.max(1, (int) (period - 0.6));
        // At 440 Hz the period is about 100.23, so length is 99, d is about 0.73 and c is about
        // 0.156.
        double d = period - 0.5 - length;
        double c = (1 - d) / (1 + d);
        // Loop gain per period for a 60 dB fade over the tone's length.
        double gain = Math.pow(0.001, 1 / (frequency * seconds));
        double[] line = new double[length];
        // Starts from white noise in [-1, 1).
        for (int i = 0; i < length; i++) line[i] = 2 * random.nextDouble() - 1;
        double last = 0, allpassIn = 0, allpassOut = 0;
        // Each string rings until the end of the mix, so earlier strings sound longer.
        for (int j = 0; start + j < mix.length; j++) {
            int p = j % length;
            double x = line[p];
            mix[start + j] += x;
            double average = gain * 0.5 * (x + last);
            last = x;
            // First-order allpass: y = c*x + x_prev - c*y_prev.
            allpassOut = c * average + allpassIn - c * allpassOut;
            allpassIn = average;
            line[p] = allpassOut;
        }
    }

    /**
     * Streams the PCM, waits for the track's buffer to play out, then releases it.
     */
    private void play(byte[] pcm) {
        // At least 4096 bytes, even when the device minimum is smaller.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        try {
            // Returning here still releases the track in finally.
            if (track.getState() != AudioTrack.STATE_INITIALIZED) return;
            track.play();
            // In blocking stream mode write returns once the last buffer is queued.
            for (int offset = 0; offset < pcm.length; ) {
                int written = track.write(pcm, offset, pcm.length - offset);
                // A negative value is an error code, and 0 means nothing more is accepted.
                if (written <= 0) break;
                offset += written;
            }
            // Waits for the track buffer to play out plus 50 ms: bytes / 2 per sample / 44100. For
            // 4096 bytes that is 46 ms + 50.
            Thread.sleep(bufferSize * 1000L / (2 * SAMPLE_RATE) + 50);
            track.stop();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the executor thread.
            Thread.currentThread().interrupt();
        } finally {
            track.release();
        }
    }
}
