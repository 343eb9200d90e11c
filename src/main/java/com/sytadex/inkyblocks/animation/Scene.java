package com.sytadex.inkyblocks.animation;

/**
 * A round area in world units that a Target tests touches against: a centre and a radius.
 */
public class Scene {
    /**
     * The radius; ShapeParams.refresh copies its level here.
     */
    public float size;
    public float centerX;
    public float centerY;
}
