package com.braverix.toolbox.trial.pager;
// SKELETON: to be replaced
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
public class Pager extends HorizontalScrollView {
	public Pager(Context context, AttributeSet attrs) { super(context, attrs); }
	public void addPage(View view) { }
}
