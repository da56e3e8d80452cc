/*
 * Static helpers that each build a new nineoldandroids AnimatorSet on a view's scale, translationX
 * or alpha and start it at once; no handle is returned, so a running animation cannot be cancelled
 * through these methods.
 */
package com.sylavik.sdk.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimUtil {
	/**
	 * Sentinel for changeLocation: a translateXFrom exactly equal to it animates from the view's
	 * current translationX instead of from a fixed start.
	 */
	public static final float UNUSED_FROM = 1e-4f;

	public static void changeSize(View view, long time, float scaleXFrom,
			float scaleXTo, float scaleYFrom, float scaleYTo) {
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", scaleXFrom, scaleXTo),
				ObjectAnimator.ofFloat(view, "scaleY", scaleYFrom, scaleYTo));
		anim.setDuration(time);
		anim.start();
	}

	public static void changeLocation(View view, long time, long delay,
			float translateXFrom, float translateXTo) {
		AnimatorSet anim = new AnimatorSet();
		if (translateXFrom == UNUSED_FROM) {
			anim.play(ObjectAnimator.ofFloat(view, "translationX",
					translateXTo));
		} else {
			anim.play(ObjectAnimator.ofFloat(view, "translationX",
					translateXFrom, translateXTo));
		}
		anim.setStartDelay(delay);
		anim.setDuration(time);
		anim.start();
	}

	public static void changeAlpha(View view, long time, float alphaFrom,
			float alphaTo) {
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(ObjectAnimator.ofFloat(view, "alpha", alphaFrom,
				alphaTo));
		anim.setDuration(time);
		anim.start();
	}
}
