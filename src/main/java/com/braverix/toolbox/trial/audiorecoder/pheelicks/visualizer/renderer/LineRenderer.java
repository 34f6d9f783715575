package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.renderer;
// SKELETON: to be replaced
import android.graphics.Paint;
public class LineRenderer {
	public LineRenderer(Paint linePaint, Paint flashPaint, boolean cycleColor) { }
}
