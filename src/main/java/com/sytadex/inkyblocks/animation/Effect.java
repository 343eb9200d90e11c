/*
 * Tick-driven trigger. tick counts idle ticks up to activationTicks, then, once active, returns
 * true on every period-th tick and records in lastDuration how much GameBoard.elapsedTime passed
 * since the previous firing.
 */
package com.sytadex.inkyblocks.animation;

import com.sytadex.inkyblocks.GameBoard;

public class Effect {
    public final int period;
    public int activationTicks;
    public boolean active = false;
    public long startTime = 0;
    public int ticks = 0;
    public int lastDuration = 0;
    public int idleTicks = 0;

    public Effect (int p, int t) {
        period = p;
        activationTicks = t;
    }

    /**
     * Activates the effect at once, as if its idle ticks had passed; it fires after period ticks.
     */
    public void trigger() {
        active = true;
        ticks = 0;
        startTime = GameBoard.elapsedTime;
    }

    /**
     * Example with period 3: active ticks 1 and 2 return false, and tick 3 returns true and
     * resets. The activating tick returns false. Counters rise by one and are compared with ==, so
     * an activationTicks or period of 0 or less is never reached.
     */
    public boolean tick(){
        boolean process = true;
        if (active){
            ticks++;

            if (ticks==period) {
                lastDuration = (int)(GameBoard.elapsedTime - startTime);
                ticks = 0;
                startTime = GameBoard.elapsedTime;
            } else {
                process = false;
            }
        } else {
            idleTicks++;

            if (idleTicks == activationTicks){
                active = true;
                startTime = GameBoard.elapsedTime;
            }
            process = false;
        }
        return process;
    }
}
