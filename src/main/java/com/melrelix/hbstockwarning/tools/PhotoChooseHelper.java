/*
 * Builds and starts the intents for taking a photo, picking one from the gallery and cropping
 * either, from an Activity or a Fragment so the result reaches that caller's onActivityResult. The
 * camera writes to one fixed file under getFilePath, so a caller first calls openCamera and, once
 * that returns, cropPhotoFromCamera, which crops that same file; for the gallery the caller passes
 * the picked Uri to cropPhotoFromAlbum.
 */
package com.melrelix.hbstockwarning.tools;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 头像: 拍照 / 相册选图, 再裁剪成 200x200 (裁剪结果在返回 intent 的 "data" 中).
 * 拍照的图片存到 getFilePath() 下的 PHOTO_NAME.
 */
public class PhotoChooseHelper {

	public static final String PHOTO_NAME = "HBQQCG__LSZP.jpg";

	public static boolean checkSDcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 拍照图片所在目录 */
	public static File getFilePath() {
		// The folder sits at the top of external storage and is created on first use.
		File dir = new File(Environment.getExternalStorageDirectory(), "hbstockwarning");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static Uri photoUri() {
		// Every capture reuses this one file, so a new photo replaces the previous one.
		return Uri.fromFile(new File(getFilePath(), PHOTO_NAME));
	}

	private static Intent cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri());
		return intent;
	}

	private static Intent albumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Limits the picker to images in external media storage.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The extras ask for a square selection scaled to 200 by 200 pixels, and return-data asks
		// for the bitmap inside the result intent rather than in a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static void openCamera(Activity activity, int requestCode) {
		activity.startActivityForResult(cameraIntent(), requestCode);
	}

	public static void openCamera(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(cameraIntent(), requestCode);
	}

	public static void openAlbum(Activity activity, int requestCode) {
		activity.startActivityForResult(albumIntent(), requestCode);
	}

	public static void openAlbum(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(albumIntent(), requestCode);
	}

	/** 裁剪刚拍的照片 */
	public static void cropPhotoFromCamera(Activity activity, int requestCode) {
		doCropPhoto(activity, requestCode, photoUri());
	}

	/** 裁剪相册选中的图片 */
	public static void cropPhotoFromAlbum(Activity activity, int requestCode, Uri uri) {
		doCropPhoto(activity, requestCode, uri);
	}

	public static void doCropPhoto(Activity activity, int requestCode, Uri uri) {
		activity.startActivityForResult(cropIntent(uri), requestCode);
	}

	public static void doCropPhoto(Fragment fragment, int requestCode, Uri uri) {
		// With the Fragment overload the result is delivered to the fragment rather than to its
		// activity.
		fragment.startActivityForResult(cropIntent(uri), requestCode);
	}
}
