package com.sytadex.inkyblocks;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Plays the badge celebration's tones: each is one of MainActivity's sounds, panned by its left and
 * right levels (tenths) and scaled by its volume (tenths), after a delay. stop() silences the tones
 * that are still sounding.
 */
public class TonePlayer {
    private final ArrayList<Integer> streams = new ArrayList<>();

    public void playTone(final long delay, final int left, final int right, final int soundIndex, final int volume) {
        MainActivity.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only waits out the delay; the sound is started on mainHandler's
                // thread.
                Game.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: volume 5 with master and sound volume both 1 gives 0.5, so a
                        // left of 10 plays that side at 0.5.
                        float level = volume / 10f * Game.Engine.masterVolume * Game.Engine.soundVolume;
                        synchronized (streams) {
                            streams.add(MainActivity.soundPool.play(MainActivity.soundIds[soundIndex], left / 10f * level, right / 10f * level, 1, 0, 1f));
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * Tones still waiting on their delay are not cancelled here and sound later.
     */
    public void stop() {
        synchronized (streams) {
            for (int i = 0; i < streams.size(); i++) {
                MainActivity.soundPool.stop(streams.get(i));
            }
            streams.clear();
        }
    }
}
