/*
 * Records microphone audio to timestamped files in a folder on external storage and plays
 * recordings back with a line visualizer. The record button toggles between recording and idle,
 * and recordStart tracks which state comes next. The transport buttons and a list dialog drive one
 * MediaPlayer, which is null whenever nothing is loaded; audioPlayer creates it and
 * audioPlayerStop releases it. The clock field holds one AsyncTask that writes into txt. While
 * recording, the task counts up. While playing, it counts down the remaining time. The volatile
 * breakFlag, shared with that task, stops it.
 */
package com.braverix.toolbox.trial.audiorecoder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braverix.toolbox.trial.R;
import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.VisualizerView;
import com.braverix.toolbox.trial.audiorecoder.pheelicks.visualizer.renderer.LineRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class AudioRecoder extends Activity implements View.OnTouchListener {
    Button playpause,back,stop,next,listbtn;
    TextView txt;
    MediaPlayer mediaPlayer;
    String pathForPlay;
    Button recordButton;
    
	/**
	 * controlsLayout is the bar that playPauseBar slides and hides while recording.
	 */
	LinearLayout topBarLayout,controlsLayout;
    int mobDisplayWidth,mobDisplayHeight;
    private MediaRecorder recorder = null;
    Typeface tfRegular,digital;
    /**
     * currentFormat indexes both output_formats and file_exts, so the two arrays must stay in
     * matching order. At 0 it gives an MPEG_4 container and a ".mp4" name.
     */
    private int currentFormat = 0;
    private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP };
    private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP };
    
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    
    boolean recordStart=true;     
    private VisualizerView mVisualizerView;
    /**
     * Length in milliseconds of the loaded media, cached by audioPlayer; back and next seek by a
     * tenth of it.
     */
    int mediaTotalDuration;
    /**
     * Written on the UI thread and read in the clock task's background thread, which is why it is
     * volatile. Setting it to true ends the running clock at its next check.
     */
    volatile boolean breakFlag=true;
    /**
     * The clock task that runs now; starting another cancels it.
     */
    AsyncTask<String, String, String> clock;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_recoder);
        // The display size is read once here. Later layouts are fractions of it: on an 800 px tall
        // screen the top bar is 40 px and the visualizer 120 px.
        Display display = getWindowManager().getDefaultDisplay();
        mobDisplayWidth = display.getWidth();
        mobDisplayHeight = display.getHeight();
        
        back=(Button)findViewById(R.id.back);
        playpause=(Button)findViewById(R.id.playpause);
        stop=(Button)findViewById(R.id.stop);
        next=(Button)findViewById(R.id.next);
        listbtn=(Button)findViewById(R.id.listbtn);
        listbtn.setOnTouchListener(this);
        back.setOnTouchListener(this);
        playpause.setOnTouchListener(this);
        stop.setOnTouchListener(this);
        next.setOnTouchListener(this);
              
        topBarLayout=(LinearLayout)findViewById(R.id.ll1);
        topBarLayout.getLayoutParams().width =mobDisplayWidth;
        topBarLayout.getLayoutParams().height =(int)(mobDisplayHeight*0.05);
        
        controlsLayout=(LinearLayout)findViewById(R.id.ll3);

        mVisualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        mVisualizerView.getLayoutParams().width=(int) (mobDisplayWidth*0.85);
        mVisualizerView.getLayoutParams().height=(int) (mobDisplayHeight*0.15);
        
        
        txt=(TextView)findViewById(R.id.txt);
        digital = Typeface.createFromAsset(getAssets(), "fonts/Digital.ttf");
        tfRegular = Typeface.createFromAsset(getAssets(), "fonts/LED22.ttf");
        txt.setTypeface(tfRegular);
        txt.setText(" 00:00:00 ");
    
        recordButton = (Button) findViewById(R.id.button1);
        recordButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {	
				if (recordStart) {
					Log.v("LOG","Record Start");					
					startRecording();
					// The recorder is started before the UI switches. The controls bar slides out
					// and is hidden, and the button image changes to the recording look.
					playPauseBar(controlsLayout.getLayoutParams().width,mobDisplayHeight,false);
					recordButton.setBackgroundResource(R.drawable.steelbuttong);
					recordStart=false;
					breakFlag=false;
					// cancel(true) interrupts a task that is sleeping, so the old clock stops
					// before the new one starts writing to txt.
					if (clock!=null) clock.cancel(true);
					clock=new AsyncTaskForClock().execute("");
				} else {
					Log.v("LOG","Record stop");
					stopRecording();
					// Passing the offsets in reverse order slides the controls bar back and makes
					// it visible again.
					playPauseBar(mobDisplayHeight,controlsLayout.getLayoutParams().width,true);
					recordButton.setBackgroundResource(R.drawable.steelbuttonrpp);					
					recordStart=true;
					// Setting breakFlag makes the counting-up clock stop, freezing the elapsed
					// time on screen.
					breakFlag=true;				
				}				
			}
		});
    }  
    /**
     * Animates controlsLayout vertically from the start offset to the end offset over 500 ms, with
     * no horizontal movement, and then sets its visibility.
     */
    public void playPauseBar(float start,float end,boolean visibility){
		TranslateAnimation anm = new TranslateAnimation(0f, 0f, start, end);
		anm.setDuration(500);
		controlsLayout.startAnimation(anm);
    if (visibility) {		
		controlsLayout.setVisibility(View.VISIBLE);
    } else{
    	controlsLayout.setVisibility(View.INVISIBLE);
    }
	}
 
    /**
     * prepare() runs synchronously. The duration is cached for the 10% seek step. On any failure
     * the player is released and left null.
     */
    public void audioPlayer(String path){
        //set up MediaPlayer    
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaTotalDuration=mediaPlayer.getDuration();
            // The visualizer is linked and given a renderer only after prepare succeeded, so a
            // file that fails to load never reaches it.
            mVisualizerView.link(mediaPlayer); 
            addLineRenderer();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    
    }
    /**
     * Does nothing when no player exists. Afterwards mediaPlayer is null, so the next play tap
     * loads a file again.
     */
    public void audioPlayerStop(){
    	if (mediaPlayer!=null){
    	mediaPlayer.stop();
    	mediaPlayer.reset();
    	mediaPlayer.release();
    	mediaPlayer = null;
    	}
    }
    
    /**
     * Stops the clock, then releases the player and the recorder. Each is null-checked, so
     * whichever is not active is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        breakFlag=true;
        audioPlayerStop();
        stopRecording();
    }

    /**
     * Creates the folder if it is missing and builds a name from the current time, for example
     * "<storage>/AudioRecorder/<millis>.mp4", so each recording gets a new file.
     */
    private String getFilename(){
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath,AUDIO_RECORDER_FOLDER);
        if(!file.exists()){
             file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + file_exts[currentFormat]);

       }

    /**
     * MediaRecorder needs the source set before the format, and the format before the encoder and
     * output file. prepare must come before start. A failure is printed, and the recorder is
     * released and left null.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        recorder.setOutputFormat(output_formats[currentFormat]);
        // AMR_NB is used whatever the chosen container.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Kept so the play button can play the latest recording when no player is loaded.
        pathForPlay=getFilename();
        recorder.setOutputFile(pathForPlay);
        
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        try {
           recorder.prepare();
           recorder.start();
        } catch (IllegalStateException e) {
           e.printStackTrace();
           recorder.release();
           recorder=null;
        } catch (IOException e) {
           e.printStackTrace();
           recorder.release();
           recorder=null;
        }
    }

    /**
     * Acts only when a recorder exists, which after startRecording means prepare and start did not
     * throw.
     */
    private void stopRecording(){
        if(null != recorder){
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder=null;
            
        }
    }
    
    /**
     * The error and info listeners only log the codes through AppLog.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        public void onError(MediaRecorder mr, int what, int extra) {
            AppLog.logString("Error: " + what + ", " + extra); 
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {

        public void onInfo(MediaRecorder mr, int what, int extra) {
            AppLog.logString("Warning: " + what + ", " + extra); 
        }
    };
    
    
    /**
     * Splits a millisecond count into hours, minutes and seconds. Each unit subtracts the whole
     * larger units. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 =
     * 5 seconds, so "01:02:05" and then TimeContainer(1, 2, 5).
     */
    public TimeContainer millisecToTime(long value){
    	String hms = String.format("%02d:%02d:%02d", 
    			TimeUnit.MILLISECONDS.toHours(value),
    			TimeUnit.MILLISECONDS.toMinutes(value) - 
    			TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(value)),
    			TimeUnit.MILLISECONDS.toSeconds(value) - 
    			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(value))
    			);
    	System.out.println(hms);
    	// The formatted string is split on ":" and parsed back into three ints. Hours are not
    	// capped, so 100 hours stays "100" and still parses.
    	StringTokenizer strTok=new StringTokenizer(hms,":");
    	TimeContainer obj=new TimeContainer(Integer.parseInt(strTok.nextToken()),Integer.parseInt(strTok.nextToken()),Integer.parseInt(strTok.nextToken()));
    	Log.v("LOG","TOtal Time in HH:MM:SS "+hms);
    	Log.v("LOG","HH "+obj.hr);
    	Log.v("LOG","MM "+obj.min);
    	Log.v("LOG","SS "+obj.sec);
    	return obj;
    }

    
/**
 * Holds one time split into hours, minutes and seconds.
 */
public class TimeContainer
{
	int hr;
	int min;
	int sec;
	
	public TimeContainer(int hr,int min,int sec )
	{
		this.hr=hr;
		this.min=min;
		this.sec=sec;
	}
}

/**
 * Counts up from 00:00:00, publishing then sleeping one second per tick, until breakFlag is set,
 * the task is cancelled or 23:59:59 passes.
 */
private class AsyncTaskForClock extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String hr,min,sec;
			for (int h= 0; h < 24; h++) {
				for (int i= 0; i < 60; i++) {
					for (int j= 0; j < 60; j++) {
					if (h < 10) {
						hr= "0" + h;
						
					} else {
						hr= "" + h;
						
					}
					if (i < 10) {
						min= "0" + i;
						
					} else {
						min= "" + i;
						
					}
					if (j < 10) {
						sec= "0" + j;
						
					} else {
						sec= "" + j;
					}
					publishProgress(" "+hr+":"+min+":"+sec+" ");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
						// The check comes after the sleep, so a stop takes effect within about one
						// second. An interrupt from cancel(true) is caught here, and isCancelled
						// then breaks the loop.
						if(breakFlag || isCancelled()){break;}
				}
				// Breaking the inner loop alone would move on to the next minute, so each loop
				// level repeats the check.
				if(breakFlag || isCancelled()){break;}
			}
				if(breakFlag || isCancelled()){return null;}
		}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... value) {
			txt.setText(value[0]);
		}
	}
/**
 * Counts down from the hours, minutes and seconds passed as strings in arg0 to 00:00:00. It sleeps
 * before each publish, so the first value appears after one second. For 0:01:05 it shows 01:05
 * down to 01:00, then 00:59 down to 00:00, and ends when h becomes −1.
 */
private class AsyncTaskForClockDescending extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... arg0) {
		String hr,min,sec;
		int h,i,j;
		// arg0 is parsed again each time an inner loop restarts, so the "59" written below takes
		// effect on the next minute or hour.
		for (h= Integer.parseInt(arg0[0]); h >= 0 ; h--) {
			for (i= Integer.parseInt(arg0[1]); i >= 0 ; i--) {
				for (j= Integer.parseInt(arg0[2]); j >= 0 ; j--) {
					if (h < 10) {
						hr= "0" + h;
						
					} else {
						hr= "" + h;
						
					}
					if (i < 10) {
						min= "0" + i;
						
					} else {
						min= "" + i;
						
					}
					if (j < 10) {
						sec= "0" + j;
						
					} else {
						sec= "" + j;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checking before publishing means that once a stop is seen, nothing more is
					// written to txt.
					if(breakFlag || isCancelled()){break;}
					publishProgress(" "+hr+":"+min+":"+sec+" ");
				}
			if(breakFlag || isCancelled()){break;}
			arg0[2]= "59"; // later minutes count down from 59 seconds
			}
			if(breakFlag || isCancelled()){return null;}
			arg0[1]= "59"; // later hours count down from 59 minutes
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... value) {
		txt.setText(value[0]);
	}
}
	/**
	 * Adds a renderer with a thin, semi-transparent blue line and a thicker white flash paint.
	 */
	private void addLineRenderer() {

		Paint linePaint= new Paint();
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.argb(88, 0, 128, 255));

		Paint lineFlashPaint= new Paint();
		lineFlashPaint.setStrokeWidth(5f);
		lineFlashPaint.setAntiAlias(true);
		lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));

		LineRenderer lineRenderer= new LineRenderer(linePaint, lineFlashPaint, true);
		mVisualizerView.addRenderer(lineRenderer);
	}


/**
 * Dispatches touches by view id. It returns true for the five transport buttons, so the rest of
 * each gesture, including ACTION_UP, comes back here.
 */
@Override
public boolean onTouch(View v, MotionEvent event) {
boolean consumed = false;
if (v.getId() == R.id.listbtn) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_UP:
		{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.audiofilelistview);
		dialog.setCancelable(true);
		
		//Set The Layout of the alertbox
		LinearLayout alrtll=(LinearLayout)dialog.findViewById(R.id.alrtll);
		// The dialog takes 90% of the display in each direction, and its list area takes 70% of
		// the height.
		alrtll.getLayoutParams().width = (int) (mobDisplayWidth*0.9);
		alrtll.getLayoutParams().height = (int) (mobDisplayHeight*0.9);
		LinearLayout listviewliner=(LinearLayout)dialog.findViewById(R.id.listviewliner);		
		listviewliner.getLayoutParams().height = (int) (mobDisplayHeight*0.7);

		// fill the list with the recorded files
		ListView listView= (ListView)  dialog.findViewById(R.id.mylist);
		List<String> myList = new ArrayList<String>();
		File directory= Environment.getExternalStorageDirectory();
		File file= new File(directory + "/" + AUDIO_RECORDER_FOLDER);
		// listFiles returns null when the folder is missing or cannot be read, and the list then
		// stays empty.
		File[] list= file.listFiles();
		if (list != null) {
			for (int i= 0; i < list.length; i++) {
				myList.add(list[i].getName());

			}
		}
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, myList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filepath= Environment.getExternalStorageDirectory().getPath();
				// The name comes from the tapped row's text1 view in the simple_list_item_1
				// layout.
				String fileName= ((TextView) view).getText().toString();
				Toast.makeText(getBaseContext(), fileName, Toast.LENGTH_LONG).show();
				// Any loaded player is released first, so only one player exists at a time.
				audioPlayerStop();
				audioPlayer(filepath+"/"+AUDIO_RECORDER_FOLDER+"/"+fileName);
				if (mediaPlayer==null) return; // the file could not be loaded
				playpause.setBackgroundResource(R.drawable.still);
				Log.v("LOG","Start");
				mediaPlayer.start();
				// The remaining time starts the countdown. For example, a 125,000 ms file at
				// position 0 gives 0:02:05.
				TimeContainer remaining=millisecToTime(mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition());
				breakFlag=false;
				if (clock!=null) clock.cancel(true);
				clock=new AsyncTaskForClockDescending().execute(""+remaining.hr,""+remaining.min,""+remaining.sec);
				Log.v("LOG","HHH "+remaining.hr);
				Log.v("LOG","MMM "+remaining.min);
				Log.v("LOG","SSS "+remaining.sec);
			    // On completion the button shows play again and the countdown stops.
			    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			        public void onCompletion(MediaPlayer mp) {
			        	playpause.setBackgroundResource(R.drawable.play2);
			        	breakFlag=true;
			        }
			    });
			
				dialog.dismiss();
			}
		});

		dialog.show();
		}
		break;
	}
	consumed = true;
}
else if (v.getId() == R.id.back) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
		back.setBackgroundResource(R.drawable.backword);
		break;
	case MotionEvent.ACTION_UP:
		back.setBackgroundResource(R.drawable.backword2);
		if (mediaPlayer != null) {
			// Moves back by a tenth of the cached duration. With 60,000 ms loaded and the position
			// at 20,000, it seeks to 14,000; next would seek to 26,000.
			mediaPlayer.seekTo((int) (mediaPlayer.getCurrentPosition()-(0.10*mediaTotalDuration)));
		}
		break;
	}
	consumed = true;
} 
else if (v.getId() == R.id.playpause) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_UP: 
			{
			// With no player loaded, the most recent recording is loaded.
			if (mediaPlayer==null){
				Log.v("LOG","Media is null");
				audioPlayer(pathForPlay);
				if (mediaPlayer==null) break; // nothing recorded yet, or the file could not be loaded
			}
			// Pausing stops the countdown. Resuming recomputes the remaining time from the current
			// position, so the countdown continues from where playback is.
			if (mediaPlayer.isPlaying()) {				
				playpause.setBackgroundResource(R.drawable.play2);
				Log.v("LOG","Pause");
				mediaPlayer.pause();
				breakFlag=true;
			} else {
				playpause.setBackgroundResource(R.drawable.still);
				Log.v("LOG","Start");
				mediaPlayer.start();
				TimeContainer remaining=millisecToTime(mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition());
				breakFlag=false;
				if (clock!=null) clock.cancel(true);
				clock=new AsyncTaskForClockDescending().execute(""+remaining.hr,""+remaining.min,""+remaining.sec);
				Log.v("LOG","HHH "+remaining.hr);
				Log.v("LOG","MMM "+remaining.min);
				Log.v("LOG","SSS "+remaining.sec);
			    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			        public void onCompletion(MediaPlayer mp) {				        	
			        	playpause.setBackgroundResource(R.drawable.play2);
			        	breakFlag=true;
			        }
			    });
			}
			}
		
		
		break;
	}
	consumed = true;
} 
else if (v.getId() == R.id.stop) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:  
		stop.setBackgroundResource(R.drawable.stop);
		break;
	case MotionEvent.ACTION_UP: 
		// Resets the display and releases the player, so the next play tap reloads pathForPlay
		// from the start.
		playpause.setBackgroundResource(R.drawable.play2);
		stop.setBackgroundResource(R.drawable.stop2);
		txt.setText(" 00:00:00 ");
		breakFlag=true;
		audioPlayerStop();
		break;
	}
	consumed = true;
} 
else if (v.getId() == R.id.next) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN: 
		next.setBackgroundResource(R.drawable.forword);
		break;
	case MotionEvent.ACTION_UP: 
		next.setBackgroundResource(R.drawable.forword2);
		if (mediaPlayer != null) {
			// Moves forward by a tenth of the cached duration, the mirror of back.
			mediaPlayer.seekTo((int) (mediaPlayer.getCurrentPosition()+(0.10*mediaTotalDuration)));
		}
		break;
	}
	consumed = true;
}
// False for any other view, so its touches go to its own handling.
return consumed;
}
}
