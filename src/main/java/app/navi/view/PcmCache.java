/*
 * Plays raw 16 kHz mono 16-bit PCM by queuing byte chunks from callers and writing them from one
 * background task to a streaming AudioTrack. Callers call startPlayback once, then enqueue chunks.
 * The task asks for transient, duckable audio focus when a chunk arrives without focus, and gives
 * it up after more than 100 ms without a write. When the queue is empty and TtsState.isPlaying is
 * false, the task blocks on a shared static lock until wakeWaiters is called. stop and release
 * clear running so the loop ends, and both give up focus.
 */
package app.navi.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class PcmCache implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Loop condition of the playback task; stop and release set it false, and nothing here sets it
     * true again.
     */
    public boolean running = true;
    /**
     * Keeps startPlayback from submitting a second task while one runs; the task's finally block
     * resets it.
     */
    private boolean threadStarted = false;
    private int sampleRate = 16000;
    private BlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    private int bufferSize = 0;
    private AudioTrack audioTrack = null;
    private AudioManager audioManager;
    /**
     * Time of the last write in ms, used for the idle check: a write at 1000 and an empty poll at
     * 1150 gives 150 > 100, so focus is released.
     */
    private long lastWriteTime = 0;
    private boolean hasAudioFocus = false;

    /**
     * Static, so wakeWaiters wakes idle playback tasks of every instance, not just one.
     */
    private static final Object lock = new Object();

    public PcmCache(final Context context) {
        this.audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public final void onAudioFocusChange(final int focusChange) {
    }

    /**
     * Does nothing unless focus is held, so repeated calls from idle polls, stop and release are
     * harmless.
     */
    private void releaseFocus() {
        if (hasAudioFocus) {
            hasAudioFocus = false;
            TtsState.isPlaying = false;

            audioManager.abandonAudioFocus(this);
        }
    }

    public final void startPlayback() {
        if (!threadStarted) {
            BackgroundExecutor.getExecutor().execute(new PlaybackTask());
            threadStarted = true;
        }
    }

    public final void enqueue(final byte[] chunk) {
        if (chunk == null) {
            return;
        }
        audioQueue.add(chunk);
    }

    /**
     * The order matters: the track and queue are stopped first, then the blocked task is woken so
     * it sees running false and leaves its loop.
     */
    public final void stop() {
        running = false;

        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }

        if (audioQueue != null) {
            audioQueue.clear();
        }

        releaseFocus();

        wakeWaiters();
    }

    /**
     * Frees the track and nulls it but does not notify the lock, so a task blocked in wait stays
     * blocked.
     */
    public final void release() {
        running = false;

        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }

        releaseFocus();
    }

    private final class PlaybackTask implements Runnable {
        @Override
        public final void run() {
            try {
                // The track is built lazily on the first run and reused by later runs until
                // release nulls it.
                if (audioTrack == null) {
                    bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);

                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                            sampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize,
                            AudioTrack.MODE_STREAM);
                }

                audioTrack.play();

                while (running) {
                    // poll does not block; null means the queue is empty.
                    final byte[] chunk = audioQueue.poll();

                    if (chunk != null) {
                        // Focus is asked for once per burst of chunks; if refused, the chunk is
                        // still written but isPlaying is cleared.
                        if (!hasAudioFocus) {
                            int res = audioManager
                                    .requestAudioFocus(PcmCache.this,
                                            AudioManager.STREAM_MUSIC,
                                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

                            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                hasAudioFocus = true;
                            } else {
                                TtsState.isPlaying = false;
                            }
                        }

                        audioTrack.write(chunk, 0, chunk.length);
                        lastWriteTime = System.currentTimeMillis();
                    } else {

                        if (System.currentTimeMillis() - lastWriteTime > 100) {
                            releaseFocus();
                        }

                        // idle: sleep until wakeWaiters() is called
                        if (!TtsState.isPlaying) {
                            // Waits only when isPlaying is false; otherwise the loop keeps
                            // polling.
                            synchronized (lock) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (final Throwable th) {
                CrashReporter.reportException(th, "AliTTS", "playTTS");
            } finally {
                // Clearing threadStarted lets a later startPlayback submit a fresh task.
                TtsState.isPlaying = false;

                threadStarted = false;
            }
        }
    }
}
