package com.galbefen.sdk.view.gradeview;

/**
 * an interface to set the callbacks for the GradeCircle
 * 
 */
public interface IGradeCircle {

	/**
	 * Fired when the animation for drawing the GradeCircle ends.
	 */
	public void OnAnimationStopped();

	/**
	 * Fired when the animation for drawing the GradeCircle starts.
	 */
	public void OnAnimationStarted();
}
