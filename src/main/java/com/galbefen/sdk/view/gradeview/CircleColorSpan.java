/*
 * One gradient segment for GradeCircle's ring: StartPercent and EndPercent bound an angle range as
 * fractions of 360 degrees, across which the color fades linearly from StartColor to EndColor.
 */
package com.galbefen.sdk.view.gradeview;

import android.graphics.Color;

public class CircleColorSpan {
	public float StartPercent;
	public float EndPercent;
	public int StartColor;
	public int EndColor;

	public CircleColorSpan(float startPercent,float EndPercent,int StartColor,int EndColor)
	{
		this.StartPercent=startPercent;
		this.EndPercent=EndPercent;
		this.StartColor=StartColor;
		this.EndColor=EndColor;
	}
	public CircleColorSpan(float startPercent,float EndPercent,String StartColor,String EndColor)
	{
		this.StartPercent=startPercent;
		this.EndPercent=EndPercent;
		this.StartColor= Color.parseColor(StartColor);
		this.EndColor=Color.parseColor(EndColor);
	}
}
