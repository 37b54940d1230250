package com.ixsavex.itendry;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * Reads the microphone on a background thread and, every PERIOD_MILLIS on the main thread,
 * notifies observers with a {@link Reading} of the pitch found in the recent samples.
 */
public class SoundAnalyzer extends Observable {
    private static final int SAMPLE_RATE = 44100;
    private static final int PERIOD_MILLIS = 100;
    private static final int RING_SIZE = 8192;
    private static final int CHUNK_SIZE = 1024;
    /** Shortest and longest periods searched, for 1000 Hz down to 18 Hz. */
    private static final int MIN_LAG = SAMPLE_RATE / 1000;
    private static final int MAX_LAG = SAMPLE_RATE / 18;
    private static final int WINDOW = 1024;
    /**
     * 1024 + 2450 + 2 = 3476 samples, about 79 ms; the window is compared with itself shifted up
     * to MAX_LAG + 1.
     */
    private static final int ANALYSIS_SIZE = WINDOW + MAX_LAG + 2;
    /** Mean square below which the input counts as silence. */
    private static final double MIN_POWER = 64;
    /** Lowest normalised autocorrelation peak accepted as a pitch. */
    private static final double MIN_CLARITY = 0.6;

    public static class Reading {
        public double frequency;

        public Reading(double frequency) {
            this.frequency = frequency;
        }
    }

    private final AudioRecord audioRecord;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final double[] samples = new double[ANALYSIS_SIZE];
    private SampleRingBuffer ring;
    private volatile Thread reader;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            analyze();
            // An observer may have stopped the timer meanwhile.
            if (reader != null) {
                handler.postDelayed(this, PERIOD_MILLIS);
            }
        }
    };

    public SoundAnalyzer() throws Exception {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            throw new Exception("Bad buffer size " + minSize);
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2 * RING_SIZE));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new Exception("AudioRecord not initialized");
        }
    }

    /**
     * Starts recording, the reader thread and the analysis timer; does nothing when already started.
     */
    public synchronized void startTimer() {
        if (reader != null) return;
        // A new ring per start, so samples from an earlier recording are never analysed.
        final SampleRingBuffer target = new SampleRingBuffer(RING_SIZE);
        ring = target;
        audioRecord.startRecording();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread gets target rather than reading ring, so a late-ending old thread
                // writes only into its own ring.
                readLoop(target);
            }
        }, "SoundAnalyzer");
        // A daemon thread, so a reader still alive after the join timeout does not keep the
        // process up.
        reader.setDaemon(true);
        reader.start();
        handler.postDelayed(tick, PERIOD_MILLIS);
    }

    /**
     * Stops the timer, the reader thread and the recording.
     */
    public synchronized void stopTimer() {
        Thread old = reader;
        if (old == null) return;
        // Clearing reader first fails readLoop's loop test and stops a running tick from posting
        // itself again.
        reader = null;
        handler.removeCallbacks(tick);
        old.interrupt();
        // Stopping the recording also releases a read blocked in the reader thread.
        audioRecord.stop();
        try {
            // Waits at most 500 ms; the thread may outlive this, but its loop test already fails.
            old.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void readLoop(SampleRingBuffer target) {
        short[] chunk = new short[CHUNK_SIZE];
        long start = System.nanoTime();
        long total = 0;
        while (reader == Thread.currentThread()) {
            int n = audioRecord.read(chunk, 0, chunk.length);
            long wait;
            if (n <= 0) {
                // A failed or empty read retries after 10 ms instead of spinning.
                wait = 10;
            } else {
                for (int i = 0; i < n; i++) {
                    target.push(chunk[i]);
                }
                total += n;
                // A real read blocks, but a source that answers at once must not run ahead of
                // real time.
                wait = (start + total * 1000000000L / SAMPLE_RATE - System.nanoTime()) / 1000000L;
            }
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    // The interrupt from stopTimer ends the thread here.
                    return;
                }
            }
        }
    }

    private void analyze() {
        // Until the ring holds ANALYSIS_SIZE samples, this tick is skipped.
        if (ring.copyRecent(samples, 0, ANALYSIS_SIZE) < ANALYSIS_SIZE) return;
        double frequency = estimatePitch(samples);
        // A failed estimate notifies nobody, so observers keep their last reading.
        if (frequency > 0) {
            setChanged();
            notifyObservers(new Reading(frequency));
        }
    }

    /**
     * Pitch of x (ANALYSIS_SIZE samples at SAMPLE_RATE) by normalised autocorrelation: the first
     * peak, after the curve has gone negative, within 90% of the best peak, refined by parabolic
     * interpolation. Returns -1 for silence or when no clear period lies between 18 and 1000 Hz.
     * The mean is removed from x in place.
     */
    static double estimatePitch(double[] x) {
        double mean = 0;
        for (int i = 0; i < ANALYSIS_SIZE; i++) mean += x[i];
        mean /= ANALYSIS_SIZE;
        double power = 0;
        for (int i = 0; i < ANALYSIS_SIZE; i++) {
            x[i] -= mean;
            power += x[i] * x[i];
        }
        // A mean square of 64 is an RMS of 8 in 16-bit units.
        if (power / ANALYSIS_SIZE < MIN_POWER) return -1;

        double[] nsdf = new double[MAX_LAG + 2];
        double head = 0;
        // head is the energy of the fixed window x[0..1023]; tail slides with the lag, adding the
        // sample that enters and removing the one that leaves.
        for (int i = 0; i < WINDOW; i++) head += x[i] * x[i];
        double tail = head;
        // Goes to MAX_LAG + 1 so the peak test at MAX_LAG can read its right neighbour; the
        // highest index read is 2451 + 1023 = 3474.
        for (int lag = 0; lag <= MAX_LAG + 1; lag++) {
            if (lag > 0) tail += x[lag + WINDOW - 1] * x[lag + WINDOW - 1] - x[lag - 1] * x[lag - 1];
            double dot = 0;
            for (int i = 0; i < WINDOW; i++) dot += x[i] * x[i + lag];
            double sum = head + tail;
            // 2·dot over the summed energies lies between -1 and 1; 1 means the window repeats
            // exactly at this lag.
            nsdf[lag] = sum > 0 ? 2 * dot / sum : 0;
        }

        double best = 0;
        // Pass 0 finds the highest peak; pass 1 returns the first peak reaching 90% of it, which
        // favours the fundamental over a multiple of its period.
        for (int pass = 0; pass < 2; pass++) {
            boolean negative = false;
            for (int lag = 1; lag <= MAX_LAG; lag++) {
                // Peaks before the first dip below zero belong to the slope down from lag 0, not
                // to a period.
                if (nsdf[lag] < 0) {
                    negative = true;
                } else if (negative && lag >= MIN_LAG && nsdf[lag] > nsdf[lag - 1] && nsdf[lag] >= nsdf[lag + 1]) {
                    if (pass == 0) {
                        best = Math.max(best, nsdf[lag]);
                    } else if (nsdf[lag] >= 0.9 * best) {
                        double a = nsdf[lag - 1], b = nsdf[lag], c = nsdf[lag + 1];
                        double denominator = a - 2 * b + c;
                        // Vertex of the parabola through the three points; lag 100 gives 441 Hz,
                        // and a shift of +0.5 gives 44100 / 100.5, about 438.8 Hz.
                        double shift = denominator != 0 ? 0.5 * (a - c) / denominator : 0;
                        return SAMPLE_RATE / (lag + shift);
                    }
                }
            }
            // Checked after pass 0: a best peak below 0.6 means no clear period.
            if (best < MIN_CLARITY) return -1;
        }
        return -1;
    }
}
