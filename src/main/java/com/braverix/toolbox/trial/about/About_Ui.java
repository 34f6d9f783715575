/*
 * Shows the about screen and lets the user open the app's store page from a rating button.
 * onCreate sizes the title area to half the display height, for example 400 px on an 800 px tall
 * screen. It also attaches a touch listener that swaps the button's star image while the button is
 * pressed.
 */
package com.braverix.toolbox.trial.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braverix.toolbox.trial.R;

public class About_Ui extends Activity
{
	Button btnrating;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ui);
		TextView view = (TextView) this.findViewById(R.id.txt);
		btnrating=(Button)findViewById(R.id.btnrating);
		
		Display disp = getWindowManager().getDefaultDisplay();
		int h = disp.getHeight();	
		LinearLayout lltitle = (LinearLayout)findViewById(R.id.lltitle);
		lltitle.getLayoutParams().height = (int) (h*0.5);
		
		// Pressing shows the star2 image. Releasing restores the star image and sends an
		// ACTION_VIEW intent for the store URL, so whichever app handles that URL opens it.
		btnrating.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					btnrating.setBackgroundResource(R.drawable.star2);
					
				}
					break;
				case MotionEvent.ACTION_UP: {
					btnrating.setBackgroundResource(R.drawable.star);
					String url="https://play.google.com/store/apps/details?id=com.braverix.toolbox&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5zY2hvbndlaXNzLnRvb2xib3giXQ..";
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(url);
					i.setData(u);
					startActivity(i);					
				}
					break;
				}
				// Returning false tells Android the listener did not consume the event, so the
				// button's own touch handling still runs after it.
				return false;
			}
		});
	}
}
