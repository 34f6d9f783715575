/*
 * Builds a ruler screen: it loads the ruler drawable, resizes it by display height, shows it in
 * two image views and adds a touch-driven marker view beside them. onCreate records the display
 * size in static fields before it creates MyVeiwScale, whose onDraw reads the width.
 */
package com.braverix.toolbox.trial.scale;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.braverix.toolbox.trial.R;

public class ScaleUi extends Activity{

	RelativeLayout rr;
	RelativeLayout rrr;
	MyVeiwScale myVeiw;

	/**
	 * Static so MyVeiwScale can read it; each onCreate sets it from the default display's pixel
	 * width.
	 */
	public static int mobDisplayWidth;
	public static int mobDisplayHeight;
	ScrollView scrl2;

	Bitmap scaleImage;
	Bitmap scaleImage2;
	ImageView scaleid;
	ImageView scaleid2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scale_ui);

		scrl2 = (ScrollView) findViewById(R.id.scrl2);
		
		scaleid = (ImageView) findViewById(R.id.scaleid);
		
		scaleid2 = (ImageView) findViewById(R.id.scaleid2);
		
		scaleImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.scale1);
		
		scaleImage2 = BitmapFactory.decodeResource(getResources(),
		R.drawable.scale1);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		mobDisplayWidth = mDisplay.getWidth();
		mobDisplayHeight = mDisplay.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// scale the ruler image according to the display height
		if (mobDisplayHeight <= 320) {

			// Heights up to 320 get a 50-pixel-wide strip five times the screen height, so 320
			// gives 1600.
			scaleImage = Bitmap.createScaledBitmap(scaleImage, 50,
					mobDisplayHeight * 5, false);
			
		}

		else if (mobDisplayHeight <= 480) {
			// For example, 480 × 3.7 gives 1776 after the int cast.
			scaleImage = Bitmap.createScaledBitmap(scaleImage, 60,
					(int) (mobDisplayHeight * 3.7), false);
			
		}

		else if (mobDisplayHeight <= 800) {

			// For example, 800 × 3.5 gives 2800.
			scaleImage = Bitmap.createScaledBitmap(scaleImage, 80,
					(int) (mobDisplayHeight * 3.5), false);
			
		} else if (mobDisplayHeight <= 976) {

			// Heights from 801 to 976 get a fixed height of 2048; taller displays match no branch
			// and keep the decoded size.
			scaleImage = Bitmap.createScaledBitmap(scaleImage, 80,
					2048, false);
			
		}

		myVeiw = new MyVeiwScale(this);
		myVeiw.invalidate();

		rr = (RelativeLayout) findViewById(R.id.rr);
		rrr = (RelativeLayout) findViewById(R.id.rrr);
		// On a 480-pixel-wide display the marker container gets 384 pixels and the scroll view 96.
		rr.getLayoutParams().width = (int) (mobDisplayWidth * 0.8);
		scrl2.getLayoutParams().width = (int) (mobDisplayWidth * 0.2);
		
		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		// The marker view sits inside rr, so it takes touches only in that left part.
		rr.addView(myVeiw, rLParams);
		
		// Both image views show the same resized scaleImage.
		scaleid.setImageBitmap(scaleImage);
		scaleid2.setImageBitmap(scaleImage);
		

	}

}
