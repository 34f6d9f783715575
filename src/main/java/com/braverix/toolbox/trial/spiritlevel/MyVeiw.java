/*
 * Draws a spirit-level screen: a background image, a free-rolling ball, and one ball in each of a
 * horizontal and a vertical tube. It shares static state with WaterLevel. That activity supplies
 * the display size, tilt, holdFlag and flagFinish. It also sets x and y here and calls invalidate
 * after each reading. Construction must come after WaterLevel has stored the display size, because
 * every bitmap is scaled from it. A background task swaps the ball image through animation frames,
 * four times a second, until flagFinish turns false.
 */
package com.braverix.toolbox.trial.spiritlevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import com.braverix.toolbox.trial.R;

import java.util.Random;

public class MyVeiw extends View {
    /**
     * x is the ball's left edge in the horizontal tube and y its top in the vertical tube.
     * WaterLevel writes both, already clamped to the tube ranges.
     */
    public float x = 100, y = 5;
    String str;
    /**
     * bitmap holds the current ball frame and is used for all three balls. The frame task replaces
     * it.
     */
    Bitmap bitmap, bitmap2, bitmap3, bitmapball, bitmapimg;
    Random r = new Random();
    /**
     * Frame index. It is 0 until the first bubble move and then cycles 1 to 10; the switch has no
     * case for 0, so nothing is published before that move.
     */
    int count = 0;
    Paint paint;
    /**
     * Free ball position, starting at the display centre and then moved by the tilt in onDraw.
     */
    float cx = 0, cy = 0;

    public MyVeiw(Context context) {
        super(context);
        cx = WaterLevel.mobDisplayWidth / 2;
        cy = WaterLevel.mobDisplayHeight / 2;
        bitmapball = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed);
        bitmapimg = BitmapFactory.decodeResource(getResources(), R.drawable.aqa);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed);
        // The ball is square, with each side 12% of the display height. On a 1920-pixel-high
        // display that is (int) 230.4 = 230 pixels.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.tube1);
        // The horizontal tube is 90% of the width by the same 12% height as the ball, so the ball
        // fits its thickness.
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (WaterLevel.mobDisplayWidth * 0.9), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
        bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.tube2);
        // The vertical tube is ball-wide and 70% of the height tall.
        bitmap3 = Bitmap.createScaledBitmap(bitmap3, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.7), false);
        paint = new Paint();
        // The frame task runs as long as WaterLevel.flagFinish stays true, which onCreate sets
        // before building this view.
        new AsyncTaskImageChange().execute("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // The background moves opposite to the bubbles at a fifth of their offset: x = 500 draws
        // it at -100.
        canvas.drawBitmap(bitmapimg, -(x / 5), -(y / 5), null);
        // While live, the reading is added on every draw, so the ball keeps drifting as long as
        // the device is tilted. It is then clamped so that the whole ball stays on the display.
        if (WaterLevel.holdFlag) {
            cx = cx + WaterLevel.x * 2;
            cy = cy + WaterLevel.y * 2;
        }
        // On a 1080-pixel-wide display with a 230-pixel ball, cx stops at 850.
        if (cx > WaterLevel.mobDisplayWidth - bitmap.getWidth()) {
            cx = WaterLevel.mobDisplayWidth - bitmap.getWidth();
        }
        if (cx < 0) {
            cx = 0;
        }
        if (cy > WaterLevel.mobDisplayHeight - bitmap.getHeight()) {
            cy = WaterLevel.mobDisplayHeight - bitmap.getHeight();
        }
        if (cy < 0) {
            cy = 0;
        }
        canvas.drawBitmap(bitmap, cx, cy, null);
        paint.setColor(Color.RED);
        // The top of the horizontal-tube ball is fixed at 5% of the height, matching the tube's
        // top.
        canvas.drawBitmap(bitmap, x, (int) (WaterLevel.mobDisplayHeight * 0.05), null);
        // The left edge of the vertical-tube ball is fixed at 5% of the width, matching the tube's
        // left edge.
        canvas.drawBitmap(bitmap, (int) (WaterLevel.mobDisplayWidth * 0.05), y, null);
        // Tubes are drawn after the balls, so they paint over them.
        canvas.drawBitmap(bitmap2, (int) (WaterLevel.mobDisplayWidth * 0.05), (int) (WaterLevel.mobDisplayHeight * 0.05), null);
        // The vertical tube starts at 19% of the height, just below the horizontal tube, which
        // ends at 5% + 12% = 17%.
        canvas.drawBitmap(bitmap3, (int) (WaterLevel.mobDisplayWidth * 0.05), (int) (WaterLevel.mobDisplayHeight * 0.19), null);
    }

    // Steps through the ball animation frames while the bubble position keeps changing.
    public class AsyncTaskImageChange extends AsyncTask<String, Bitmap, String> {
        Bitmap bit;
        int tempx, tempy;

        protected String doInBackground(String... params) {
            // The loop ends only after onPause or onDestroy clears flagFinish; it finishes its
            // current pass before checking.
            while (WaterLevel.flagFinish) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each pass decodes and scales the frame for the current count (1–9 are the
                // numbered images, 10 the base image) and republishes it even when count has not
                // changed.
                switch (count) {
                    case 1:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed1);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 2:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed2);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 3:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed3);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 4:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed4);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 5:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed5);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 6:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed6);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 7:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed7);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 8:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed8);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 9:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed9);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                    case 10:
                        bit = BitmapFactory.decodeResource(getResources(), R.drawable.ballthreed);
                        bit = Bitmap.createScaledBitmap(bit, (int) (WaterLevel.mobDisplayHeight * 0.12), (int) (WaterLevel.mobDisplayHeight * 0.12), false);
                        publishProgress((bit));
                        break;
                }
                // count advances only when the whole-pixel bubble position changed since the last
                // pass, so the ball turns only while it moves. tempx and tempy start at 0.
                if (tempx != (int) x || tempy != (int) y) {
                    count++;
                }
                // Wraps 11 back to 1 so the frames repeat.
                if (count > 10) {
                    count = 1;
                }
                tempx = (int) x;
                tempy = (int) y;
            }
            return null;
        }

        /**
         * Runs on the UI thread and only swaps the bitmap; the new frame appears at the next
         * onDraw, which the next sensor reading triggers.
         */
        protected void onProgressUpdate(Bitmap... value) {
            bitmap = value[0];
        }

        protected void onPostExecute(Void result) {
        }
    }
}
