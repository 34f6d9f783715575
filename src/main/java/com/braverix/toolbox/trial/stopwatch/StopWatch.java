/*
 * Runs a stopwatch that counts in tenths of a second and records lap times. A background task
 * counts ticks and publishes each formatted time to txtTime. That display is the only record of
 * elapsed time: a lap parses it back, subtracts the previous lap kept in the temp fields and adds
 * a row to the table. breakFlag is shared by the UI thread and the task and tells whether the
 * clock is stopped. Start clears it and launches a task, and Stop sets it so the task ends on its
 * next tick. While the clock is stopped, the second button resets the display and clears the lap
 * table.
 */
package com.braverix.toolbox.trial.stopwatch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.braverix.toolbox.trial.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class StopWatch extends Activity implements View.OnClickListener{
	ScrollView scrollView2;
	TextView txtTime;
	TableLayout table;
	LinearLayout ll;
	
	/**
	 * Written on the UI thread and read by the clock task, hence volatile; true means stopped, and
	 * it starts true so the first click on bStart launches the clock.
	 */
	volatile boolean breakFlag=true;
	/**
	 * The clock task that runs now; a new start cancels it.
	 */
	AsyncTask<String, String, String> clock;
	
	int mobDisplayWidth, mobDisplayHeight;
	
	Button bStart, bstop;
	
	Typeface tfRegular, digital;
	
	// Time of the previous lap
	int tempHr=0, tempMin=0, tempSec=0, tempTenth=0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop_watch);
		
		// Find Device Width and Height
		Display display = getWindowManager().getDefaultDisplay();
		mobDisplayWidth = display.getWidth();  // deprecated
		mobDisplayHeight = display.getHeight();
		
		scrollView2=(ScrollView)findViewById(R.id.scrollView2);
		ll=(LinearLayout)findViewById(R.id.ll);
		// Gives the lap area 60% of the screen height, e.g. 480 px on an 800 px tall display.
		ll.getLayoutParams().height=(int)(mobDisplayHeight*0.6);
		
		table=(TableLayout)findViewById(R.id.table);
		
		bStart=(Button)findViewById(R.id.bStart);
		bStart.setOnClickListener(this);
		
		bstop=(Button)findViewById(R.id.bstop);
		bstop.setOnClickListener(this);
		
		txtTime=(TextView)findViewById(R.id.txtTime);
		
		tfRegular = Typeface.createFromAsset(getAssets(), "fonts/LED22.ttf"); // Custom font face
		digital = Typeface.createFromAsset(getAssets(), "fonts/Digital.ttf");
		txtTime.setTypeface(tfRegular);
		
		txtTime.setText(" "+"00:00:00:0"+" ");
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the clock task's loop on its next tick, so the task stops writing to this
		// activity's views.
		breakFlag=true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bStart && breakFlag==true){
			
			breakFlag=false;
			
			bStart.setText("Stop");
			bstop.setText("Lap");
			
			// Each start runs a new task whose count begins at 00:00:00:0, whatever the display
			// showed before, so the first lap is measured from 0 too.
			tempHr=0; tempMin=0; tempSec=0; tempTenth=0;
			// Cancelling matters when Stop and Start come within one tick: breakFlag is false
			// again by then, so only isCancelled ends the old loop.
			if(clock!=null) clock.cancel(false);
			clock=new AsyncTaskForClock().execute("");				
		}
		else if(v.getId()==R.id.bStart && breakFlag==false){
			
			breakFlag=true;
			
			bStart.setText("Start");
			bstop.setText("Reset");
		}
		
		// This test runs after the Start/Stop branch above, so it sees the flag value that branch
		// has just set.
		if(v.getId()==R.id.bstop && breakFlag==true){
			
			breakFlag=true;
			
			txtTime.setText(" "+"00:00:00:0"+" ");
			table.removeAllViews();
		}
		else if(v.getId()==R.id.bstop && breakFlag==false){
			
			TableRow tr=new TableRow(this);
			TextView txt=new TextView(this);
			int tempHr1, tempMin1, tempSec1, tempTenth1;
			
			double milli1, milliseconds;
	        String inputString2, inputString1; 
	        
			// The current time comes from the display; spaces are stripped so it splits into four
			// fields, e.g. " 00:01:02:3 " gives 0, 1, 2 and 3.
			String getFromTxt=""+txtTime.getText();
			getFromTxt=getFromTxt.replaceAll(" ", "");
			
			StringTokenizer strTok=new StringTokenizer(getFromTxt, ":");
			
			tempHr1=Integer.parseInt(strTok.nextToken());
			tempMin1=Integer.parseInt(strTok.nextToken());
			tempSec1=Integer.parseInt(strTok.nextToken());
			tempTenth1=Integer.parseInt(strTok.nextToken());
		
			// The tenths digit goes after the '.' and is parsed as milliseconds, so a tenth counts
			// as 1 ms here. For example, 0:0:2.3 minus 0:0:1.8 is 2003 - 1008 = 995, giving tenth
			// 5 and seconds 0, a lap of 00:00:00:5.
			inputString1 = tempHr+":"+tempMin+":"+tempSec+"."+tempTenth;
	        milli1 = timeToMilliseconds(inputString1);
	        
	        inputString2 = tempHr1+":"+tempMin1+":"+tempSec1+"."+tempTenth1;
	        milliseconds = timeToMilliseconds(inputString2)-milli1;

	        int tenth, seconds, minutes, hours;
	        
	        // With a tenth weighted as 1 ms, the tenths difference is the last digit and the whole
	        // seconds are the thousands.
	        tenth = (int)(milliseconds%10);
	        seconds = (int)(milliseconds/1000)%60 ;
	        minutes = (int)((milliseconds/(1000*60))%60);
	        hours   = (int)((milliseconds/(1000*60*60))%24);
	        
	        String secStr,minStr,hrStr;
	        
	        if(seconds<10){
	        	secStr="0"+seconds;
	        }
	        else{
	        	secStr=""+seconds;
	        }
	        if(minutes<10){
	        	minStr="0"+minutes;
	        }
	        else{
	        	minStr=""+minutes;
	        }
	        if(hours<10){
	        	hrStr="0"+hours;
	        }
	        else{
	        	hrStr=""+hours;
	        }
	        
			// Each row shows the lap length followed by the total time on the display.
			txt.setText("Lap: "+hrStr+":"+minStr+":"+secStr+":"+tenth+" - "+txtTime.getText());
	        
			// Stores this lap's end time so that the next lap is measured from it.
			tempHr=tempHr1;
			tempMin=tempMin1;
			tempSec=tempSec1;
			tempTenth=tempTenth1;
	        		
			txt.setTypeface(digital);
			txt.setPadding(5, 5, 5, 5);
			txt.setTextSize(25);
			txt.setTextColor(Color.BLACK);
			tr.addView(txt);
			
			table.addView(tr);
		}		
	}
	
	/**
	 * Produces the clock text off the UI thread; onProgressUpdate then writes each published
	 * string on the UI thread.
	 */
	private class AsyncTaskForClock extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// Each tick is due 100 ms after the one before, by the clock, so that late wake-ups
			// don't add up. The task ends on its own after a full 24-hour count.
			long due=SystemClock.elapsedRealtime();
			// The loops count hours, minutes, seconds and tenths in turn, so each tick's text
			// comes straight from the loop indices with no arithmetic.
			for(int h=0;h<24;h++){
				for(int i=0;i<60;i++){
					for(int j=0;j<60;j++){
						for(int k=0;k<10;k++){												
							try {
								due+=100;
								Thread.sleep(Math.max(0, due-SystemClock.elapsedRealtime()));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							String hr,min,sec;
							
							if(h<10){
								hr="0"+h;
							}
							else{
								hr=""+h;
							}
							if(i<10){
								min="0"+i;
							}
							else{
								min=""+i;
							}
							if(j<10){
								sec="0"+j;
							}
							else{
								sec=""+j;
							}
							
							publishProgress(" "+hr+":"+min+":"+sec+":"+k+" ");
							
							// The test follows publishProgress, so the tick that was sleeping when
							// Stop was pressed is still shown, and the stopped display keeps that
							// time.
							if(breakFlag==true || isCancelled()){
								break;
							}
						}
						// A break leaves only its own loop; repeating the test at each level
						// carries the exit out to the return.
						if(breakFlag==true || isCancelled()){
							break;
						}
					}
					if(breakFlag==true || isCancelled()){
						break;
					}
				}
				if(breakFlag==true || isCancelled()){
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... value) {
			txtTime.setText(value[0]);
		}		
	}
	
  /*This method used to convert Time into miliseconds*/
	public double timeToMilliseconds(String time){

	 double returnValue = 0.0;
     SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss.SSS");
     // In UTC the parsed date's epoch milliseconds equal the time since midnight, e.g. "0:0:2.3"
     // gives 2003.
     sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

     Date date = null;
     try {
         date = sdf.parse(time);
      } catch (ParseException e) {
          e.printStackTrace();
      }

      returnValue = date.getTime();
      
      return returnValue;
	  }
}
