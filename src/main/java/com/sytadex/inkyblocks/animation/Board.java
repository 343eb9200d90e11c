/*
 * Factory for the seven BallGroup kinds, numbered 1 to 7, where 0 means a random kind. create
 * builds a fresh group, createSized builds one at an entry column and row, and restore builds one
 * from a saved BallSpec. The static counters are shared by every Board.
 */
package com.sytadex.inkyblocks.animation;

import java.util.Random;

public class Board {
    /**
     * createCalls counts every attempt, including one that then fails; totalCreated and liveCount
     * rise only when a group is returned.
     */
    public static int createCalls = 0;
    public static int totalCreated = 0;
    public static int liveCount = 0;

    private Random random = new Random();

    public Board(){

    }

    public BallGroup create(int type){
        BallGroup shape = null;
        createCalls++;
        if (type == 0){
            // nextInt(7) gives 0..6, so the pick is 1..7. The resolved number, never 0, is what
            // gets stored as variant.
            type = random.nextInt(7) + 1;
        }
        if (type == 1) {
            shape = new BallGroupOne();
        } else if (type == 2) {
            shape = new BallGroupTwo();
        } else if (type == 3) {
            shape = new BallGroupThree();
        } else if (type == 4) {
            shape = new BlockAlignedLeft();
        } else if (type == 5) {
            shape = new BlockOffsetHalf();
        } else if (type == 6) {
            shape = new BlockOffsetNegHalf();
        } else if (type == 7) {
            shape = new BlockOffsetOneAndHalf();
        }
        // A type outside 0..7 leaves shape null, so this line throws NullPointerException after
        // createCalls has already been counted.
        shape.variant = type;
        totalCreated++;
        liveCount++;
        return shape;
    }

    /**
     * Same type rules as create, but the shape starts with finished, othersStopped and anchorStopped
     * already set.
     */
    public BallGroup createSized(int type, int entryColumn, int entryRow){
        BallGroup shape = null;
        createCalls++;
        if (type == 0){
            type = random.nextInt(7) + 1;
        }
        if (type == 1) {
            shape = new BallGroupOne(entryColumn, entryRow);
        } else if (type == 2) {
            shape = new BallGroupTwo(entryColumn, entryRow);
        } else if (type == 3) {
            shape = new BallGroupThree(entryColumn, entryRow);
        } else if (type == 4) {
            shape = new BlockAlignedLeft(entryColumn, entryRow);
        } else if (type == 5) {
            shape = new BlockOffsetHalf(entryColumn, entryRow);
        } else if (type == 6) {
            shape = new BlockOffsetNegHalf(entryColumn, entryRow);
        } else if (type == 7) {
            shape = new BlockOffsetOneAndHalf(entryColumn, entryRow);
        }
        // These are the flags BallSpec saves as locked, hidden and filled.
        shape.finished = true;
        shape.othersStopped = true;
        shape.anchorStopped = true;
        shape.variant = type;
        totalCreated++;
        liveCount++;
        return shape;
    }

    /**
     * Always rebuilds as BallGroupOne, whatever type the spec stores.
     */
    public BallGroup restore(BallSpec shape){
        BallGroup p = null;
        createCalls++;
        p = new BallGroupOne(shape);
        totalCreated++;
        liveCount++;
        return p;
    }
}
