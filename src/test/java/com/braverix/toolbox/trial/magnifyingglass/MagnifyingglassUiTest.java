package com.braverix.toolbox.trial.magnifyingglass;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.widget.SeekBar;

import com.braverix.toolbox.trial.AppTest;
import com.braverix.toolbox.trial.R;

import org.junit.Test;

public class MagnifyingglassUiTest extends AppTest {
	@Test
	public void zoomAndExposure() {
		Camera.Parameters p = Camera.open().getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "30");
		MagnifyingglassUi a = start(MagnifyingglassUi.class);
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(60);
		tap(a.findViewById(R.id.plusll));
		tap(a.findViewById(R.id.plusll));
		tap(a.findViewById(R.id.minusll));
		p = MagnifyingglassUi.mCamera.getParameters();
		assertEquals(20, p.getZoom());
		assertEquals(1, p.getExposureCompensation());
	}
}
