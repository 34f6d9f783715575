package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer;
// SKELETON: to be replaced
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.renderer.LineRenderer;
public class VisualizerView extends View {
	public VisualizerView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void link(MediaPlayer player) { }
	public void addRenderer(LineRenderer renderer) { }
}
