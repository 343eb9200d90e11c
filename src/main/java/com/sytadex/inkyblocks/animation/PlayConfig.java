/*
 * Holds play settings with defaults; friction is fixed at construction, while the other fields
 * stay mutable.
 */
package com.sytadex.inkyblocks.animation;

public class PlayConfig
{
    public String name = "play date";
    public int level = 0;
    public int score = 0;

    public final float friction;

    public float speed = 0.19f;

    public PlayConfig()
    {
        friction = 0.19f;
    }
}
