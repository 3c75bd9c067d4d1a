/*
 * Two static helpers. saveScreenshot renders a view into a bitmap that it keeps in the view's
 * tags, then writes that bitmap as a PNG into a "drateto" folder. getPhoneDateTime formats the
 * current time in the GMT+8 zone as fourteen digits: year, month, day, hour, minute and second.
 */
package com.drateto.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.drateto.finance.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utility {

	/**
	 * Private constructor; the class only has static methods.
	 */
	private Utility() {

	}

	/**
	 * 
	 * @param context
	 * @param v
	 * @param fileName
	 * @return boolean
	 */
	public static boolean saveScreenshot(Context context, View v, String fileName) {
		// With quick_cache false, the view is redrawn into the bitmap on every call, whatever the
		// dirty tag says.
		boolean quick_cache = false;
		Bitmap.Config bitmap_quality = Bitmap.Config.RGB_565;
		Bitmap cache = (Bitmap) v.getTag(R.id.ScreenshotCacheBitmapKey);
		Boolean dirty = (Boolean) v.getTag(R.id.ScreenshotCacheBitmapDirtyKey);

		// A view that has not been laid out reports zero size; it is measured unconstrained and
		// laid out at its natural size so the bitmap has real dimensions.
		if (v.getWidth() + v.getHeight() == 0) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(widthSpec, heightSpec);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}

		int cache_w = v.getWidth();
		int cache_h = v.getHeight();

		// The cached bitmap is kept only while its size matches the view; otherwise the old one is
		// recycled and a new RGB_565 bitmap replaces it in the tag.
		if (cache == null || cache.getWidth() != cache_w || cache.getHeight() != cache_h) {
			if (cache != null && !cache.isRecycled())
				cache.recycle();
			cache = Bitmap.createBitmap(cache_w, cache_h, bitmap_quality);
			v.setTag(R.id.ScreenshotCacheBitmapKey, cache);
			dirty = true;
		}

		if (dirty || !quick_cache) {
			// The bitmap is cleared to black first, so transparent areas of the view come out
			// black instead of showing the previous frame.
			cache.eraseColor(Color.BLACK);
			Canvas c = new Canvas(cache);
			v.draw(c);
			v.setTag(R.id.ScreenshotCacheBitmapDirtyKey, false);
		}

		// External storage is used when it is mounted; otherwise the app-private "image" directory
		// is used. In both cases the file goes into a "drateto" subfolder.
		String sdCardPath = "";
		boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDcardExist) {
			sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdCardPath = context.getDir("image", Context.MODE_PRIVATE).getAbsolutePath();
		}
		sdCardPath += File.separator + "drateto";

		File dir = new File(sdCardPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		boolean status = false;
		sdCardPath += File.separator + fileName + ".png";
		try {
			File screenShotFile = new File(sdCardPath);
			FileOutputStream fos = new FileOutputStream(screenShotFile);
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			cache.compress(Bitmap.CompressFormat.PNG, 0, fos);
			fos.flush();
			fos.close();
			status = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			status = false;
		} catch (IOException e) {
			e.printStackTrace();
			status = false;
		}

		// True only if the file was opened, written and closed without an exception.
		return status;
	}

	/**
	 * 獲取phone当前日期时间
	 * 
	 * @return String
	 */
	public static String getPhoneDateTime() {
		StringBuffer sbDataTime = new StringBuffer();
		String _tempTime;
		// Uses the fixed GMT+8 zone, not the device's own zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		cal.setTime(date);
		sbDataTime.delete(0, sbDataTime.length());
		sbDataTime.append(cal.get(Calendar.YEAR));
		// Calendar months count from zero, hence the +1; fields under 10 get a leading zero, so
		// month 3 becomes "03" and the result is always 14 digits for four-digit years.
		if ((cal.get(Calendar.MONTH) + 1) < 10) {
			sbDataTime.append("0");
		}
		_tempTime = Integer.toString(cal.get(Calendar.MONTH) + 1);
		sbDataTime.append(_tempTime);
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			sbDataTime.append("0");

		}
		_tempTime = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		sbDataTime.append(_tempTime);
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
			sbDataTime.append("0");
		}

		sbDataTime.append(cal.get(Calendar.HOUR_OF_DAY));
		if (cal.get(Calendar.MINUTE) < 10) {
			sbDataTime.append("0");
		}

		sbDataTime.append(cal.get(Calendar.MINUTE));
		if (cal.get(Calendar.SECOND) < 10) {
			sbDataTime.append("0");

		}

		sbDataTime.append(cal.get(Calendar.SECOND));
		return sbDataTime.toString();
	}
}
