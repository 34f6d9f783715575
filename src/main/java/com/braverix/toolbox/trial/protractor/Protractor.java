/*
 * Shows the protractor layout; clicking its camera button starts Protractor2Ui, the camera
 * protractor, over this screen.
 */
package com.braverix.toolbox.trial.protractor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.protractor2.Protractor2Ui;

/**
 * Protractor picture; camaraBtn opens the camera protractor.
 */
public class Protractor extends Activity implements View.OnClickListener {
	Button camaraBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protractor);
		camaraBtn = (Button) findViewById(R.id.camaraBtn);
		// The activity itself is the listener, so clicks arrive in onClick below.
		camaraBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id check lets other views share this listener without opening the camera screen.
		if (v.getId() == R.id.camaraBtn) {
			Intent i = new Intent(this, Protractor2Ui.class);
			startActivity(i);
		}
	}
}
