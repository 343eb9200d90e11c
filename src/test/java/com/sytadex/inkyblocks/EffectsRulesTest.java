package com.sytadex.inkyblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.Block;
import com.sytadex.inkyblocks.animation.Particle;
import com.sytadex.inkyblocks.animation.ParticleEmitter;
import com.sytadex.inkyblocks.animation.Streak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the scene's effects rest on: a band (the renderer's cursor and ring) ends at its end angle,
 * where its end cap takes over, and a particle burst can be asked for as soon as its emitter is
 * made and takes equal bounds as the one value to use.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsRulesTest {

    @Test
    public void aBandEndsAtItsEndAngle() {
        Block band = new Block(new float[]{1f, 1f, 1f, 1f});
        band.startAngle = 0f;
        band.endAngle = 1f;
        band.radius = 0.5f;
        band.thickness = 0.1f;
        band.updateVertices();
        float[] strip = new float[band.vertexBuffer.capacity()];
        band.vertexBuffer.get(strip);
        // The strip's last inner point.
        float x = strip[strip.length - 4] - BoardGeometry.originX;
        float y = strip[strip.length - 3] - BoardGeometry.originY;
        // The angle in radians about the board's origin, which must equal endAngle.
        assertEquals(1.0, Math.atan2(y, x), 1e-5);
    }

    @Test
    public void aBurstIsTakenAtOnceAndEqualBoundsGiveThatValue() throws Exception {
        FreshProcess.launch();
        Particle timed = new Streak(new float[]{1f, 1f, 1f, 1f});
        Particle plain = new Streak(new float[]{1f, 1f, 1f, 1f});

        ParticleEmitter emitter = new ParticleEmitter();
        // Start distances 0.2 and 0.3, end distance 0.5 and size 0.03, each given as equal bounds;
        // the flights wait 5 s, so the particles stay where the setup puts them.
        emitter.animateRadialTimed(new ArrayList<>(List.of(timed)), 0f, 0f, 0f, 0.2f, 0.2f, 0.5f, 0.5f, 1f, 0.03f, 0.03f, 12, 6, 100L, 100L, 1000L, 1000L, 5000L, 5000L);
        emitter.animateRadial(new ArrayList<>(List.of(plain)), 0f, 0f, 0f, 0.3f, 0.3f, 0.5f, 0.5f, 1f, 0.03f, 0.03f, 12, 6, 1000L, 1000L, 5000L, 5000L);
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs its queue in order, so the latch counts down only after the work posted
        // before it.
        emitter.handler.post(done::countDown);

        assertTrue("the emitter's thread is still taking work", done.await(10, TimeUnit.SECONDS));
        // The burst's centre is (0, 0), so the particle's distance from it is its start distance.
        assertEquals(0.2, Math.hypot(timed.currentX, timed.currentY), 1e-4);
        assertEquals(0.3, Math.hypot(plain.currentX, plain.currentY), 1e-4);
    }
}
