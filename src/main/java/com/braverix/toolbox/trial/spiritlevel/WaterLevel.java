/*
 * Hosts the spirit level and drives MyVeiw from the accelerometer. Each reading, minus a
 * calibration offset, becomes the static tilt x and y. The tilt is mapped to clamped bubble
 * positions, shown as text, and followed by a redraw. onCreate stores the display size before
 * building MyVeiw, whose scaling needs it. onPause and onDestroy stop the readings and clear
 * flagFinish, which ends the view's frame task; onResume registers again and restarts the task if
 * it was stopped. The Hold button toggles holdFlag, which freezes the tilt and the free ball's
 * drift.
 */
package com.braverix.toolbox.trial.spiritlevel;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverix.toolbox.trial.R;

public class WaterLevel extends Activity implements SensorEventListener, View.OnClickListener {
    RelativeLayout rr;
    Button calibrate, hold;
    TextView xvalue, yvalue;
    public static int mobDisplayWidth, mobDisplayHeight;
    public static boolean flagFinish = true;
    /**
     * The calibrated tilt, read by MyVeiw.onDraw for the free ball's drift.
     */
    public static float x = 0, y = 0;
    public static boolean holdFlag = true;
    SensorManager sensorManager;
    Sensor mAccelerometer;
    MyVeiw myVeiw;
    SensorEvent lastEvent;
    float[] values;
    float calX = 0, calY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_level);
        Display display = getWindowManager().getDefaultDisplay();
        mobDisplayWidth = display.getWidth();
        mobDisplayHeight = display.getHeight();
        calibrate = (Button) findViewById(R.id.calibrate);
        calibrate.setOnClickListener(this);
        hold = (Button) findViewById(R.id.hold);
        hold.setOnClickListener(this);
        // Set before MyVeiw is built so that its frame task's loop runs; onResume then sees true
        // and starts no second task.
        flagFinish = true;
        myVeiw = new MyVeiw(this);
        rr = (RelativeLayout) findViewById(R.id.rr);
        xvalue = (TextView) findViewById(R.id.xvalue);
        yvalue = (TextView) findViewById(R.id.yvalue);
        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rr.addView(myVeiw, rLParams);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        flagFinish = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flagFinish = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        // onPause ended the frame task; it runs again.
        if (!flagFinish) {
            flagFinish = true;
            myVeiw.new AsyncTaskImageChange().execute("");
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                getAccelerometer(event);
                break;
        }
    }

    private void getAccelerometer(SensorEvent event) {
        // Kept so that Calibrate can use the latest raw reading.
        lastEvent = event;
        float[] values = event.values;
        if (holdFlag) {
            x = values[0];
            // y is negated here and in onClick alike, so the offset and the reading share one
            // sign.
            y = -values[1];
            x = x - calX;
            y = y - calY;
        }
        // Map the tilt range -10..10 onto the on-screen travel of the bubbles
        myVeiw.x = (((x + 10) * ((int) (mobDisplayWidth * 0.75) + (int) (mobDisplayWidth * 0.05)))) / 20;
        // On a 1080×1920 display, x = 0 gives 10 × (810 + 54) / 20 = 432. y = 0 gives 10 × (364 +
        // 1478) / 20 = 921.
        myVeiw.y = ((y + 10) * ((int) (mobDisplayHeight * 0.19) + (int) (mobDisplayHeight * 0.77))) / 20;
        // Clamps x to 86..810 and y to 364..1478 on that display. Full tilt, such as x = 10 → 864,
        // lands on the edge.
        if (myVeiw.x > ((int) (mobDisplayWidth * 0.75))) {
            myVeiw.x = (int) (mobDisplayWidth * 0.75);
        }
        if (myVeiw.x < ((int) (mobDisplayWidth * 0.08))) {
            myVeiw.x = (int) (mobDisplayWidth * 0.08);
        }
        if (myVeiw.y < ((int) (mobDisplayHeight * 0.19))) {
            myVeiw.y = (int) (mobDisplayHeight * 0.19);
        }
        if (myVeiw.y > ((int) (mobDisplayHeight * 0.77))) {
            myVeiw.y = (int) (mobDisplayHeight * 0.77);
        }
        // "-1.23456" shows as "-1.2". A space pads a short value such as "0.0" to the four
        // characters that are cut.
        try {
            xvalue.setText("X : " + (x + " ").substring(0, 4));
            yvalue.setText("Y : " + (y + " ").substring(0, 4));
        } catch (Exception e) {
        }
        // Each redraw also advances the free ball's drift, so its speed follows the sensor rate.
        myVeiw.invalidate();
    }

    public void onClick(View v) {
        // lastEvent is null until the first reading arrives, so Calibrate does nothing before then.
        // Afterwards it stores the latest reading, which makes the current tilt read as zero.
        if (v.getId() == R.id.calibrate && lastEvent != null) {
            float[] values = lastEvent.values;
            calX = values[0];
            calY = -values[1];
        }
        // With Hold on, x and y keep their last values while readings still arrive and the bubbles
        // are remapped from the frozen values.
        if (v.getId() == R.id.hold) {
            if (holdFlag) {
                holdFlag = false;
            } else {
                holdFlag = true;
            }
        }
    }
}
