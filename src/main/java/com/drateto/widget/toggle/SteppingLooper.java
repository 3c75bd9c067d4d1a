/*
 * Advances the spring system by caller-supplied time steps instead of real time, adding each step
 * to a clock that start resets to zero.
 */
package com.drateto.widget.toggle;

public class SteppingLooper extends SpringLooper
{
	private long mLastTime;
	private boolean mStarted;
	
	public void start()
	{
	    this.mStarted = true;
	    this.mLastTime = 0;
	}

	public boolean step(long workingTime)
	{
	    boolean isIdle = false;
	    // Without a system or before start, reports not idle and advances nothing.
	    if (this.mSpringSystem == null || !this.mStarted) {
	      return isIdle;
	    }
	    this.mLastTime = (this.mLastTime + workingTime);
	    this.mSpringSystem.loop(this.mLastTime);
	    return this.mSpringSystem.getIsIdle();
	}

	public void stop()
	{
	    this.mStarted = false;
	}
}
