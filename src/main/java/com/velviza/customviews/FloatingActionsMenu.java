package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velviza.velviza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating "+" button that opens a column of {@link FloatingAction}s above it. The actions are
 * the menu's children in the layout; each action's label is laid out to its left. While the menu
 * is collapsed only the "+" button takes space, so hidden actions can neither be seen nor tapped.
 * Tapping the "+" button toggles the menu. With {@link #setTransparentView(View, View)} the screen
 * behind is dimmed while the menu is open, and a tap outside the menu collapses it.
 */
public class FloatingActionsMenu extends ViewGroup {

	/** Space between two buttons of the column, in dp. */
	private static final int BUTTON_SPACING_DP = 16;
	/** Space between an action and its label, in dp. */
	private static final int LABEL_MARGIN_DP = 8;
	/** Colour laid over the screen while the menu is open. */
	private static final int OVERLAY_COLOR = 0xCCFFFFFF;
	/** Alpha of the main container while the menu is open. */
	private static final float FADED_ALPHA = 0.3f;

	private final FloatingActionButton mainButton;
	private boolean expanded;
	private View mainContainer;
	private View overlayView;

	public FloatingActionsMenu(Context context) {
		this(context, null);
	}

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainButton = new FloatingActionButton(context);
		mainButton.setColor(context.getResources().getColor(R.color.primary));
		mainButton.setImageDrawable(new PlusDrawable(mainButton.dpToPx(14), mainButton.dpToPx(2)));
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(mainButton);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Labels join the menu after the actions so they are laid out with them, and the main
		// button is moved last so it is drawn above everything.
		for (FloatingAction action : getActions()) {
			addView(action.getLabelView());
		}
		bringChildToFront(mainButton);
	}

	/** Returns whether the actions are shown. */
	public boolean isExpanded() {
		return expanded;
	}

	/** Shows the actions and their labels. */
	public void expand() {
		setExpanded(true);
	}

	/** Hides the actions and their labels. */
	public void collapse() {
		setExpanded(false);
	}

	/** Expands a collapsed menu and collapses an expanded one. */
	public void toggle() {
		setExpanded(!expanded);
	}

	/**
	 * Names the views that react to the menu opening: the overlay (normally the frame that holds
	 * this menu) is tinted and collapses the menu when tapped, and the main container is faded
	 * unless it contains the overlay.
	 *
	 * @param mainContainer the screen content behind the menu
	 * @param overlay the view that covers the content while the menu is open
	 */
	public void setTransparentView(View mainContainer, View overlay) {
		this.mainContainer = mainContainer;
		this.overlayView = overlay;
		applyTransparency();
	}

	private void setExpanded(boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}
		this.expanded = expanded;
		mainButton.animate().rotation(expanded ? 45f : 0f).setDuration(200).start();
		applyTransparency();
		requestLayout();
	}

	private void applyTransparency() {
		if (overlayView != null) {
			if (expanded) {
				overlayView.setBackgroundColor(OVERLAY_COLOR);
				overlayView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						collapse();
					}
				});
			} else {
				overlayView.setBackgroundColor(Color.TRANSPARENT);
				overlayView.setOnClickListener(null);
				overlayView.setClickable(false);
			}
		}
		if (mainContainer != null && !isDescendant(overlayView, mainContainer)) {
			mainContainer.setAlpha(expanded ? FADED_ALPHA : 1f);
		}
	}

	private static boolean isDescendant(View view, View ancestor) {
		for (View current = view; current != null; ) {
			if (current == ancestor) {
				return true;
			}
			ViewParent parent = current.getParent();
			current = parent instanceof View ? (View) parent : null;
		}
		return false;
	}

	private List<FloatingAction> getActions() {
		List<FloatingAction> actions = new ArrayList<FloatingAction>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof FloatingAction) {
				actions.add((FloatingAction) child);
			}
		}
		return actions;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int columnWidth = mainButton.getMeasuredWidth();
		int width = columnWidth;
		int height = mainButton.getMeasuredHeight();
		if (expanded) {
			int spacing = mainButton.dpToPx(BUTTON_SPACING_DP);
			int labelMargin = mainButton.dpToPx(LABEL_MARGIN_DP);
			for (FloatingAction action : getActions()) {
				if (action.getVisibility() == GONE) {
					continue;
				}
				height += spacing + action.getMeasuredHeight();
				View label = action.getLabelView();
				if (label.getVisibility() != GONE) {
					width = Math.max(width, (columnWidth + action.getMeasuredWidth()) / 2
							+ labelMargin + label.getMeasuredWidth());
				}
			}
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = r - l - getPaddingRight() - mainButton.getMeasuredWidth() / 2;
		int bottom = b - t - getPaddingBottom();
		int mainTop = bottom - mainButton.getMeasuredHeight();
		mainButton.layout(centerX - mainButton.getMeasuredWidth() / 2, mainTop,
				centerX + mainButton.getMeasuredWidth() / 2, bottom);

		int spacing = mainButton.dpToPx(BUTTON_SPACING_DP);
		int labelMargin = mainButton.dpToPx(LABEL_MARGIN_DP);
		int nextBottom = mainTop - spacing;
		List<FloatingAction> actions = getActions();
		// The last action sits right above the "+" button, the first one at the top.
		for (int i = actions.size() - 1; i >= 0; i--) {
			FloatingAction action = actions.get(i);
			View label = action.getLabelView();
			if (!expanded || action.getVisibility() == GONE) {
				// Collapsed actions get no area, so they are neither drawn nor touchable.
				int centerY = mainTop + mainButton.getMeasuredHeight() / 2;
				action.layout(centerX, centerY, centerX, centerY);
				label.layout(centerX, centerY, centerX, centerY);
				continue;
			}
			int actionWidth = action.getMeasuredWidth();
			int actionHeight = action.getMeasuredHeight();
			int actionTop = nextBottom - actionHeight;
			action.layout(centerX - actionWidth / 2, actionTop, centerX + actionWidth / 2, nextBottom);
			int labelRight = centerX - actionWidth / 2 - labelMargin;
			int labelTop = actionTop + (actionHeight - label.getMeasuredHeight()) / 2;
			label.layout(labelRight - label.getMeasuredWidth(), labelTop, labelRight,
					labelTop + label.getMeasuredHeight());
			nextBottom = actionTop - spacing;
		}
	}

	/** A white "+" drawn in the middle of its bounds, used as the main button's icon. */
	private static class PlusDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		PlusDrawable(int size, int thickness) {
			this.size = size;
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(thickness);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			float cx = bounds.exactCenterX();
			float cy = bounds.exactCenterY();
			float half = size / 2f;
			canvas.drawLine(cx - half, cy, cx + half, cy, paint);
			canvas.drawLine(cx, cy - half, cx, cy + half, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
