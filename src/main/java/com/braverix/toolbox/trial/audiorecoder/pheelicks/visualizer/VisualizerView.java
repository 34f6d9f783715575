package com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.renderer.LineRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what a player is playing: the latest waveform and FFT captures of its audio session are
 * handed to the renderers each time the view draws.
 */
public class VisualizerView extends View {
	/** Samples per capture; a power of two that every device's Visualizer takes. */
	private static final int CAPTURE_SIZE = 512;

	private byte[] mBytes;
	private byte[] mFFTBytes;
	private Rect mRect = new Rect();
	private Visualizer mVisualizer;
	private List<LineRenderer> mRenderers = new ArrayList<LineRenderer>();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Captures the player's session from now on; the Visualizer of an earlier player is released,
	 * since a device allows only a few at once.
	 */
	public void link(MediaPlayer player) {
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		mVisualizer = new Visualizer(player.getAudioSessionId());
		mVisualizer.setCaptureSize(CAPTURE_SIZE);
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mBytes = bytes;
				invalidate();
			}

			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mFFTBytes = bytes;
				invalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		mVisualizer.setEnabled(true);
	}

	public void addRenderer(LineRenderer renderer) {
		mRenderers.add(renderer);
	}

	/**
	 * Draws nothing until the first waveform arrives; the FFT data may still be missing then, and
	 * its bytes are null.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBytes == null) {
			return;
		}
		mRect.set(0, 0, getWidth(), getHeight());
		for (LineRenderer renderer : mRenderers) {
			renderer.render(canvas, new AudioData(mBytes), new FFTData(mFFTBytes), mRect);
		}
	}
}
