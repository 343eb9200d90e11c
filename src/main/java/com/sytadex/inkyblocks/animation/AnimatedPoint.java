/*
 * Holds a point whose x and y each move under their own ValueAnimator; each update listener copies
 * the animated float into its field and then calls panel.redraw(). The constructor only gives both
 * animators a FloatEvaluator and a decelerating interpolator, so callers must still set values and
 * a duration and start them. restX and restY keep the starting position, and nothing here changes
 * them.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class AnimatedPoint
{
    public float x, y, restX, restY;
    public ValueAnimator xAnimator, yAnimator;

    public AnimatedPoint(float startX, float startY, final Panel panel)
    {
        x = startX;
        y = startY;

        restX = startX;
        restY = startY;

        xAnimator = new ValueAnimator();
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Read from xAnimator itself, not from the callback argument; both are the same
                // animator here.
                x = ((Number) xAnimator.getAnimatedValue()).floatValue();

                // Each axis redraws on its own, so moving both axes at once asks for two redraws
                // per frame.
                panel.redraw();
            }
        });

        xAnimator.setEvaluator(new FloatEvaluator());
        xAnimator.setInterpolator(new DecelerateInterpolator(1));

        yAnimator = new ValueAnimator();
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                y = ((Number) yAnimator.getAnimatedValue()).floatValue();

                panel.redraw();
            }
        });

        yAnimator.setEvaluator(new FloatEvaluator());
        yAnimator.setInterpolator(new DecelerateInterpolator(1));
    }
}
