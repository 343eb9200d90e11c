/*
 * Base for drawable sprites: a draw hook taking an MVP matrix, plus an enabled flag.
 */
package com.sytadex.inkyblocks.animation;

public abstract class BaseSprite {
    public boolean enabled = true;

    public BaseSprite() {
    }

    public abstract void draw(float[] mvpMatrix);
}
