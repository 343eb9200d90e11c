package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * A point whose x and y animate on their own, redrawing the panel on each frame of either axis.
 */
public class AnimatedPoint
{
    public float x, y, startX, startY;
    public ValueAnimator animatorX, animatorY;

    public AnimatedPoint(float startX, float startY, final Panel panel)
    {
        x = startX;
        y = startY;

        this.startX = startX;
        this.startY = startY;

        animatorX = new ValueAnimator();
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Read from animatorX itself, not from the callback argument; both are the same
                // animator here.
                x = ((Number) animatorX.getAnimatedValue()).floatValue();

                panel.redraw();
            }
        });

        animatorX.setEvaluator(new FloatEvaluator());
        // A factor of 1 gives the standard ease-out curve.
        animatorX.setInterpolator(new DecelerateInterpolator(1));

        animatorY = new ValueAnimator();
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                y = ((Number) animatorY.getAnimatedValue()).floatValue();

                panel.redraw();
            }
        });

        animatorY.setEvaluator(new FloatEvaluator());
        animatorY.setInterpolator(new DecelerateInterpolator(1));
    }
}
