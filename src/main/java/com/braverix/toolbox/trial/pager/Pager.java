package com.braverix.toolbox.trial.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll view whose pages sit side by side in the order they are added, each as
 * wide as the pager, so page n starts at x = n * width.
 */
public class Pager extends HorizontalScrollView {

	private LinearLayout contents;

	public Pager(Context context, AttributeSet attrs) {
		super(context, attrs);
		contents = new LinearLayout(context);
		contents.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(contents);
	}

	/**
	 * Gives every page the pager's width before the pages are measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < contents.getChildCount(); i++) {
			View page = contents.getChildAt(i);
			if (page.getLayoutParams().width != width) {
				page.getLayoutParams().width = width;
				contents.forceLayout();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Adds a page to the right of the pages already added.
	 *
	 * @param    view The new page.
	 */
	public void addPage(View view) {
		contents.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}
}
