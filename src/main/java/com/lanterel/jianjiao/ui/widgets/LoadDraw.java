/*
 * A circular loading indicator: it draws a light grey stroked circle and, once progress has begun,
 * a filled pie wedge that grows clockwise from the top. Callers send a percentage to progress(),
 * which turns it into degrees in mProgress and asks for a redraw; onDraw then reads isStart and
 * mProgress. The circle is centred on half the screen size read once in init(), not on the view's
 * own size.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class LoadDraw extends View implements Runnable {

   private Context mContext;
   private Paint mPaint;//外圈加载进度
   private Paint paint;//内圈填充色

   //屏幕宽度
   private int screenWidth;
   //屏幕高度
   private int screenHeight;

   //圆的半径
   private int radial =50;

   /**
    * Sweep angle of the wedge in degrees, set by progress() and stop(); a position of 0 to 100
    * gives 0 to 360.
    */
   private int mProgress = 0;

   /**
    * Stays false until start() or progress() is called, so only the outline circle is drawn before
    * that; no shown code sets it back to false.
    */
   private boolean isStart = false;

    public LoadDraw(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadDraw(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LoadDraw(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画外圈，空心
        canvas.drawCircle(screenWidth/2, screenHeight/2,  radial, mPaint);
        if(isStart) {
            //得到size区域
            RectF oval = new RectF((screenWidth / 2 - radial), (screenHeight / 2 - radial), (screenWidth / 2 + radial), (screenHeight / 2 + radial));
            // -90 starts the wedge at twelve o'clock, a positive sweep runs clockwise, and
            // useCenter true fills it as a pie slice.
            canvas.drawArc(oval, -90, mProgress, true, paint);
        }
    }

    private void init() {
        mPaint = new Paint();
        //抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#f2f2f2"));
        //设置是否为空心
        mPaint.setStyle(Paint.Style.STROKE);
        Display display;
        //得到WindowManager
        WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE);
        //得到屏幕的宽高
        display = wm.getDefaultDisplay();
        // Pixel size of the default display, read once, so a later rotation or resize keeps the
        // old centre.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#f2f2f2"));
        //设置是否为空心
        paint.setStyle(Paint.Style.FILL);
    }

    public void start(){
        isStart = true;
    }

    public void stop(){
        // Sets a full circle but does not call invalidate, so it shows only on the next redraw.
        mProgress = 360;
    }

    public void progress(int position){
        isStart = true;
        // Percentage to degrees, e.g. 25 gives 90.0 and so a 90 degree sweep; the cast drops any
        // fraction.
        double progress = (position*3.6);
        mProgress = (int)progress;
        // postInvalidate may be called from a non-UI thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    public void run() {

    }
}
