/*
 * Draws a red line along the bottom of the auto-fitting text view. The line can be re-shown on
 * demand, and then turns transparent one second later.
 */
package com.drateto.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

public class AutofitTextLineView extends AutofitTextView{
	private int sroke_width = 1;
	private Paint paint = new Paint();
	public AutofitTextLineView(Context context) {
		super(context);
		paint.setColor(Color.RED);
	}
	
	public AutofitTextLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		// The line is inset by the stroke width: at height 40 and width 100 it runs from (0, 39)
		// to (99, 39). It is drawn before the text, so text covers it.
		canvas.drawLine(0, this.getHeight() - sroke_width, this.getWidth() - sroke_width, 
				this.getHeight() - sroke_width, paint);
		super.onDraw(canvas);
    }
	
	public void showLine(){
		paint.setColor(Color.RED);
		this.invalidate();
		// The Handler binds to the calling thread's Looper, so showLine must run on a thread that
		// has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				paint.setColor(Color.TRANSPARENT);
				AutofitTextLineView.this.invalidate();
			}
		}, 1 * 1000);
	}
	
}
