package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling strip of tabs for a {@link ViewPager}. There is one tab per page,
 * titled with the adapter's page title; tapping a tab shows its page, and a coloured bar under the
 * tabs follows the pager as it scrolls. Tabs are plain text views unless a custom tab layout is
 * given with {@link #setCustomTabView(int, int)}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int TAB_PADDING_DP = 16;
	private static final int TAB_TEXT_SIZE_SP = 12;

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Makes every tab from the given layout, titling it through the text view with the given id.
	 * Call before {@link #setViewPager(ViewPager)}.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		this.tabViewLayoutId = layoutResId;
		this.tabViewTextViewId = textViewId;
	}

	/**
	 * Sets the colours of the bar under the selected tab; with several colours, tab i uses colour
	 * i modulo their number.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.indicatorColors = colors;
		tabStrip.invalidate();
	}

	/** When true the tabs share the strip's width equally instead of taking their own widths. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager viewPager) {
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new PageListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView = null;
			if (tabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				View found = tabView.findViewById(tabViewTextViewId);
				if (found instanceof TextView) {
					titleView = (TextView) found;
				} else if (tabView instanceof TextView) {
					titleView = (TextView) tabView;
				}
			} else {
				titleView = createDefaultTabView();
				tabView = titleView;
			}
			if (titleView != null) {
				titleView.setText(adapter.getPageTitle(i));
			}
			ViewGroup.LayoutParams tabParams = tabView.getLayoutParams();
			LinearLayout.LayoutParams params = tabParams instanceof LinearLayout.LayoutParams
					? (LinearLayout.LayoutParams) tabParams
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (distributeEvenly) {
				params.width = 0;
				params.weight = 1;
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView, params);
		}
		tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
		updateSelectedTab(viewPager.getCurrentItem());
	}

	private TextView createDefaultTabView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setAllCaps(true);
		int padding = dpToPx(TAB_PADDING_DP);
		textView.setPadding(padding, padding, padding, padding);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return textView;
	}

	private void updateSelectedTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	/** Scrolls the strip so that the tab being moved to stays in view. */
	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab == null) {
			return;
		}
		int target = tab.getLeft() + Math.round(offset * tab.getWidth());
		// Keep the previous tab partly visible so the user sees there is more to the left.
		if (position > 0 || offset > 0) {
			target -= dpToPx(TAB_PADDING_DP * 3);
		}
		scrollTo(target, 0);
	}

	private int dpToPx(float dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/** Moves the indicator and the strip along with the pager. */
	private class PageListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position < 0 || position >= tabStrip.getChildCount()) {
				return;
			}
			tabStrip.onPageScrolled(position, positionOffset);
			scrollToTab(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// A page chosen without a drag (a tab tap) gets no scroll callbacks to move the bar.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onPageScrolled(position, 0f);
				scrollToTab(position, 0f);
			}
			updateSelectedTab(position);
		}
	}

	/** The row of tabs, which draws the selection bar along its bottom edge. */
	private static class TabStrip extends LinearLayout {
		private final Paint indicatorPaint = new Paint();
		private final int indicatorHeight;
		private int[] indicatorColors = { 0xFF33B5E5 };
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
			indicatorHeight = Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View selected = getChildAt(selectedPosition);
			if (selected == null || indicatorColors.length == 0) {
				return;
			}
			float left = selected.getLeft();
			float right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			// Part way between two pages the bar is stretched between the two tabs.
			if (selectionOffset > 0f && next != null) {
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}
