package com.braverix.toolbox.trial.scrolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A horizontal scroll view that renders its elements as "pages".
 *
 */
public class PagerInfinite extends HorizontalScrollView {

	/**
	 * Horizontal pager that keeps a page on each side of the active one by moving children between
	 * the two ends, so swiping never runs out.
	 */
	private LinearLayout contents;
	private Map<Integer, Integer> childWidths = new HashMap<Integer, Integer>();
	private int childSpacing = 0;
	/**
	 * Starts at 1 so there is already a page to the left of the active one.
	 */
	private int activePageIndex = 1;
	private float oldX = 0, oldY = 0;
	private boolean firstScroll = true;

	public PagerInfinite(Context context, AttributeSet attrs) {
		super(context, attrs);
		contents = new LinearLayout(context);
		contents.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(contents);

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i=0; i<contents.getChildCount(); i++) {
			View view = contents.getChildAt(i);
			int width = view.getWidth();
			// A width of zero means the child is not laid out yet. Keys are child positions, not
			// views, so they go stale when children move.
			if (width != 0) childWidths.put(i, width);
		}

		if (childWidths.size() > 0) {
			// Scrolls to the active page once, as soon as any width is known.
			if (firstScroll) {
				smoothScrollTo(getActivePageOffset(), 0);
				firstScroll = false;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		return 0.0f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return 0.0f;
	}

	/**
	 * Adds a new page to the pager.
	 *
	 * @param    view The new page.
	 */
	public void addPage(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The spacing is taken when the page is added. Later calls to setChildSpacing do not
		// change existing pages.
		params.setMargins(0, 0, childSpacing, 0);
		view.setLayoutParams(params);

		// Adding A, B, C gives C A B. Adding D then moves C to the end and puts D in front: D A B
		// C.
		if (contents.getChildCount() <=1) {
			contents.addView(view);
		} else if (contents.getChildCount() <=2) {
			contents.addView(view, 0);
		} else {
			View left = contents.getChildAt(0);
			contents.removeView(left);
			contents.addView(left);
			contents.addView(view, 0);
		}

		contents.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = super.onTouchEvent(me);

		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldX = me.getX();
				oldY = me.getY();
				break;

			case MotionEvent.ACTION_UP:
				float newX = me.getX();
				float newY = me.getY();
				float vX = newX - oldX;
				float vY = newY - oldY;

				// horizontal swipe: move one page, rotating pages at the edges
				if (Math.abs(vX) > Math.abs(vY)) {
					if (vX > 0) {
						// At the left edge the last child is moved to the front instead of
						// changing the index, so the same slot shows new content.
						if (activePageIndex <= 1) {
							buildLeft();
						} else {
							activePageIndex--;
						}
					} else {
						// At the right edge the first child is moved to the end instead.
						if (activePageIndex >= contents.getChildCount() - 2) {
							buildRight();
						} else {
							activePageIndex++;
						}
					}
				}

				smoothScrollTo(getActivePageOffset(), 0);
				break;
		}

		return result;
	}

	private void buildLeft() {
		View view = contents.getChildAt(contents.getChildCount()-1);
		contents.removeView(view);
		contents.addView(view, 0);
	}

	private void buildRight() {
		View view = contents.getChildAt(0);
		contents.removeView(view);
		contents.addView(view);
	}

	/**
	 * The offset is the widths plus spacing of the pages before the active one, plus half the
	 * active page's width. With 200 px pages, spacing 10 and index 2: 200+10+200+10+100 = 520.
	 */
	private int getActivePageOffset() {
		if (activePageIndex == 0) {
			return 0;
		} else if (activePageIndex >= contents.getChildCount()-1) {
			return contents.getWidth();
		} else {
			int pos = 0;
			for (Map.Entry<Integer, Integer> entry : childWidths.entrySet()) {
				if (entry.getKey() < activePageIndex) {
					pos += entry.getValue();
					pos += childSpacing;
				} else {
					break;
				}
			}

			pos += childWidths.get(activePageIndex) / 2;
			return pos;
		}
	}

	/**
	 * Determines whether the passed View view is already in our pager page stack.
	 *
	 * @param    view The View to look for.
	 * 
	 * @return   true if it is, false if it isn't.
	 */
	public boolean hasPage(View view) {
		return contents.indexOfChild(view) != -1;
	}

	/**
	 * Removes a page from the page stack using it's reference.
	 *
	 * @param    view The page to remove.
	 */
	public void removePage(View view) {
		int index = contents.indexOfChild(view);
		contents.removeView(view);
		childWidths.remove(index);
	}

	/**
	 * Returns the index number of the active page. This is zero based,
	 * so 0 will be the first page in the stack.
	 *
	 * @return   The index number of the active page.
	 */
	public int getCurrentPageIndex() {
		return activePageIndex;
	}

	/**
	 * Returns the total page count of the stack.
	 *
	 * @return   The total page count.
	 */
	public int getPageCount() {
		return contents.getChildCount();
	}

	/**
	 * Removes all pages from the stack.
	 */
	public void removeAllPages() {
		contents.removeAllViews();
		childWidths = new HashMap<Integer, Integer>();
	}

	/**
	 * This will tell the PagerInfinite to go to the next available page, or if
	 * it's at the end of the ordered list, return to the first page in the stack.
	 */
	public void cycle() {
		// After the last page, this wraps back to index 0.
		if (activePageIndex < contents.getChildCount()-1) {
			activePageIndex++;
		} else {
			activePageIndex = 0;
		}

		smoothScrollTo(getActivePageOffset(), 0);
	}

	/**
	 * Gets the space between pages in a pager.
	 *
	 * @return    The distance in integer pixels between pages in the pager.
	 */
	public int getChildSpacing () {
		return this.childSpacing;
	}

	/**
	 * Sets the space between pages in a pager.
	 *
	 * @param    spacing The distance in integer pixels between pages in the pager.
	 */
	public void setChildSpacing (int spacing) {
		this.childSpacing = spacing;
	}
}
