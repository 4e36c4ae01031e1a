package com.velviza.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.ViewParent;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives a circular reveal of the children of a {@link RevealViewGroup}. An animator made by
 * {@link #createAnimator(View, int, int, float, float)} grows (or shrinks) a circle around a point
 * of the child; while it runs, the group calls {@link #transform(Canvas, View)} before drawing the
 * child so that only the part inside the circle is drawn.
 */
public class ViewRevealManager {

	private final Map<View, RevealValues> targets = new HashMap<View, RevealValues>();

	/**
	 * Makes an animator that reveals the target from a circle of startRadius to one of endRadius,
	 * centred at (centerX, centerY) in the target's own coordinates.
	 */
	public Animator createAnimator(final View target, int centerX, int centerY, float startRadius,
			float endRadius) {
		final RevealValues values = new RevealValues(centerX, centerY, startRadius);
		ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				values.radius = (Float) animation.getAnimatedValue();
				invalidateParent(target);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				targets.put(target, values);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				targets.remove(target);
				invalidateParent(target);
			}
		});
		return animator;
	}

	/** Returns whether the child is being revealed, i.e. drawn clipped. */
	public boolean isClipped(View child) {
		return targets.containsKey(child);
	}

	/**
	 * Clips the canvas to the child's reveal circle. The group calls this, after saving the
	 * canvas, just before drawing the child.
	 *
	 * @return whether the canvas was clipped
	 */
	public boolean transform(Canvas canvas, View child) {
		RevealValues values = targets.get(child);
		if (values == null) {
			return false;
		}
		values.path.reset();
		values.path.addCircle(child.getLeft() + values.centerX, child.getTop() + values.centerY,
				values.radius, Path.Direction.CW);
		canvas.clipPath(values.path);
		return true;
	}

	private static void invalidateParent(View target) {
		ViewParent parent = target.getParent();
		if (parent instanceof View) {
			((View) parent).invalidate();
		}
	}

	/** Centre and current radius of one child's reveal circle. */
	private static class RevealValues {
		final int centerX;
		final int centerY;
		float radius;
		final Path path = new Path();

		RevealValues(int centerX, int centerY, float radius) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.radius = radius;
		}
	}
}
