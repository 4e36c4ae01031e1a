package com.velviza.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * One small action button of a {@link FloatingActionsMenu}. Besides the round button it owns a
 * title label, which the menu shows to the left of the button while it is expanded. The label is
 * hidden whenever the button is not visible or has no title, and a tap on it clicks the button
 * unless the caller gives the label a listener of its own.
 */
public class FloatingAction extends FloatingActionButton {

	/** Diameter of a menu action, in dp. */
	private static final int SIZE_MINI_DP = 40;

	private final TextView labelView;

	public FloatingAction(Context context) {
		this(context, null);
	}

	public FloatingAction(Context context, AttributeSet attrs) {
		super(context, attrs);
		labelView = new TextView(context);
		labelView.setTextColor(Color.DKGRAY);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		labelView.setSingleLine(true);
		int horizontal = dpToPx(8);
		int vertical = dpToPx(4);
		labelView.setPadding(horizontal, vertical, horizontal, vertical);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dpToPx(3));
		labelView.setBackgroundDrawable(background);
		ViewCompat.setElevation(labelView, dpToPx(2));
		labelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
		updateLabelVisibility();
	}

	/** Sets the fill colour of the button. */
	public void setColorNormal(int color) {
		setColor(color);
	}

	/** Sets the icon drawn in the middle of the button. */
	public void setIcon(int iconResId) {
		setImageResource(iconResId);
	}

	/** Sets the text of the label shown beside the button; an empty title hides the label. */
	public void setTitle(String title) {
		labelView.setText(title);
		updateLabelVisibility();
	}

	/** Returns the label that shows this action's title. */
	public TextView getLabelView() {
		return labelView;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		updateLabelVisibility();
	}

	@Override
	protected int getSizeDp() {
		return SIZE_MINI_DP;
	}

	private void updateLabelVisibility() {
		// The View constructor may set the visibility before the label exists.
		if (labelView != null) {
			boolean show = getVisibility() == VISIBLE && !TextUtils.isEmpty(labelView.getText());
			labelView.setVisibility(show ? VISIBLE : GONE);
		}
	}
}
