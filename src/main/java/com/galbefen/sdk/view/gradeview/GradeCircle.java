/*
 * Draws a ring gauge: a faint background arc over the Start to End fraction of the circle, a value
 * arc over Percent of that span, and a center disk in the background color that hollows both into
 * a ring. Arcs are painted as 5-degree pie wedges, each colored by interpolating inside the
 * CircleColorSpan its angle falls in. Init must run before drawing, as it creates the paints and
 * animator; showValue sets the value angle, which the animator grows through the phase property.
 */
package com.galbefen.sdk.view.gradeview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

@SuppressLint("NewApi")
public class GradeCircle extends View implements IGradeCircle{

	private float mAngle = 0f;

	private float mPhase = 0f;
	public float RadiusPx;
	public float LineWidth;
	public float Start;
	public float Percent;
	public float End;
	public float Duration;
	public List<CircleColorSpan> BaseColors;
	public List<CircleColorSpan> Colors;


	private RectF mCircleBox = new RectF();

	// extra vertical offset applied on devices with a density of 4.0
	private int offset=0;
	
	private Paint mArcPaint;
	private Paint mArcPaintBottom;
	private Paint mInnerCirclePaint;
	
	private ObjectAnimator mDrawAnimator;
	
	private boolean mBoxSetup = false;
	

	/**
	 * Read only by Init, so SetBackgroundColor must come before Init to color the inner disk.
	 */
	int backgroundColor;
	
	/**
	 * Converts RadiusPx from dp to pixels, rounding half up: 33 at density 1.5 gives 49.5 + 0.5 =
	 * 50.
	 */
	public float Radius()
	{
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		return (int) (this.RadiusPx * scale + 0.5f);
	}
	
	private float step=5f;
	
	private List<CircleColorSpan> colors;
	public GradeCircle(Context context)
	{
		super(context);
	}

	public GradeCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GradeCircle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private int getViewWidth()
	{
		 return this.getWidth();
	}
	private int getViewHeight()
	{
		 if(this.getContext().getResources().getDisplayMetrics().density==4)
		 {
			 offset=50;
		 }
		 return this.getHeight()+offset;
	}
	
	public void SetBackgroundColor(int bgcolor)
	{
		backgroundColor=bgcolor;
	}
	
	@SuppressLint("NewApi")
	public void Init() {
		mBoxSetup = false;

		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.FILL);
		mArcPaint.setColor(Color.RED);
		mArcPaint.setAlpha(255);
		
		mArcPaintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaintBottom.setStyle(Paint.Style.FILL);
		mArcPaintBottom.setColor(Color.YELLOW);
		mArcPaintBottom.setAlpha(80);

		
		mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerCirclePaint.setStyle(Paint.Style.FILL);
		mInnerCirclePaint.setColor(this.backgroundColor);
		
		
		// ObjectAnimator finds setPhase and getPhase through the name phase by reflection, so
		// those methods must keep that name.
		mDrawAnimator = ObjectAnimator.ofFloat(this, "phase", mPhase,1f);
		mDrawAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

	}
	@Override
	public void OnAnimationStarted() {
		

	}

	@Override
	public void OnAnimationStopped() {
		
		
	}
	
	private void  drawWholeCircle(Canvas c) {

		float  sweep=360f*(this.End-this.Start);
		// drawArc measures degrees clockwise from 3 o'clock, so adding 90 puts Start 0 at 6
		// o'clock.
		float startAngle=360f*this.Start+90;
		 drawValueImpl(c,mArcPaintBottom,startAngle,sweep,this.BaseColors);
	}
	void drawValueImpl(Canvas c, Paint mPaintArg, float startAngle,
			float sweep, List<CircleColorSpan> subColors) {
		for (float i = 0; i < sweep; i += step) {
			float angle=startAngle+i;
			if(angle>360)
			{
				angle-=360;
			}
			// Span bounds are tested against 360 minus the drawn angle; with Start 0 the first
			// wedge at 90 degrees is looked up as 270, in a span covering 0.75.
			angle=360-angle;
			for (CircleColorSpan subColor : subColors) {
				 if(subColor.StartPercent*360<=angle&&angle<=subColor.EndPercent*360)
				 {
					 int StartColor=subColor.StartColor;
					 int EndColor=subColor.EndColor;
					 int delaR=Color.red(EndColor)-Color.red(StartColor);
					 int delaG=Color.green(EndColor)-Color.green(StartColor);
					 int delaB=Color.blue(EndColor)-Color.blue(StartColor);
					 // percent is the position inside the span: for a span 0 to 0.5 running red to
					 // blue, angle 90 gives 90/180 = 0.5, so red becomes 255 - 127.5, cast to 127.
					 float percent=(float)(angle-subColor.StartPercent*360)/(float)((subColor.EndPercent-subColor.StartPercent)*360);
					 float red= Color.red(StartColor)+delaR*percent;
					 float green=Color.green(StartColor)+delaG*percent;
					 float blue=Color.blue(StartColor)+delaB*percent;
					 int R=(int)red;
					 int G=(int)green;
					 int B=(int)blue;
					 // Paint.setColor also sets alpha, so the paint's own alpha is reapplied,
					 // keeping the background arc at 80 and the value arc at 255.
					 mPaintArg.setColor(Color.argb(mPaintArg.getAlpha(), R, G, B));
					 // Each wedge starts half a degree early and is half a degree wider, so
					 // neighbours overlap; an angle outside every span draws no wedge.
					 c.drawArc(mCircleBox, startAngle+i-0.5f, step+0.5f, true, mPaintArg);
					 break;
				 }
			}
		}
	}
	
	private void drawValue(Canvas c) {

		float angle = mAngle * mPhase;
		float startAngle=360f*this.Start+90;
		drawValueImpl(c,mArcPaint,startAngle,angle,this.Colors);
	}
	
	private void setupBox() {
		int width=this.getViewWidth();
		int height=this.getViewHeight();
		float radius =this.Radius();
		float diameter = radius * 2f;
	
		// A square of side 2 * radius centered in the view: width 400, height 300, radius 100 give
		// (100, 50, 300, 250).
		mCircleBox = new RectF( (width - diameter)
				/ 2f,
				(height - diameter) / 2f, (width + diameter )/ 2f,
				(height + diameter )/ 2f);
	}
	
	private void drawInnerCircle(Canvas c) {

		// LineWidth is a percentage of the radius: radius 200 with LineWidth 10 leaves a 180-pixel
		// disk and a 20-pixel ring.
		c.drawCircle(this.getViewWidth()/2, this.getViewHeight()/2, this.Radius()/100*(100-LineWidth), mInnerCirclePaint);

	}
	
	
	/**
	 * returns the current phase of the drawing animation.
	 */
	public float getPhase() {
		return mPhase;
	}

	/**
	 * sets the current angle / phase of the chart. this is used for animating the chart, e.g.
	 * growing / shrinking.
	 */
	public void setPhase(float phase) {
		this.mPhase = phase;
		this.invalidate();
	}
	public void startAnim()
	{
		mPhase = 0f;
		mDrawAnimator.setDuration((long)(this.Percent*this.Duration*1000));
		mDrawAnimator.start();
	}
	public void showValue(boolean animated)
	{
		// Full value sweep in degrees: Start 0, End 0.75, Percent 0.8 give 216, which drawValue
		// scales by the phase.
		mAngle=(this.End-this.Start)*this.Percent*360f;
		if (animated)
		{
			startAnim();
		}
		else{
			mPhase=1f;
			this.invalidate();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mBoxSetup) {
			
			mBoxSetup = true;
			setupBox();
		}
		// The inner disk is drawn last so it covers the centers of the pie wedges.
		this.drawWholeCircle(canvas);
		this.drawValue(canvas);
		this.drawInnerCircle(canvas);
	}
	
}
