/*
 * Account settings screen that shows the logged-in user's avatar, nickname, phone and customer
 * number, and lets the user change the avatar or open the nickname and login-password pages.
 * initView binds the views that initViewListener then wires to this fragment's onClick, so binding
 * must come first. process fills the fields from UnifyDataController's login and account data. An
 * avatar change runs popup, then camera or album, then a crop step, each returning through
 * onActivityResult under the request codes declared here. Nickname edits return through the same
 * method and reread the name from the login data.
 */
package com.melrelix.hbstockwarning.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.APILoginResponse.ServerUserInfo;
import com.melrelix.hbstockwarning.tools.BitmapCache;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.PhotoChooseHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.NetworkRoundImageView;
import com.melrelix.hbstockwarning.view.SelectPicPopupWindow;

import java.io.File;

/**
 * 账户设置
 *
 */
public class AccountSettingFragment extends BaseFragment implements OnClickListener {

	public static final String TAG = "AccountSettingFragment";
	/**
	 * Request codes given to startActivityForResult and the photo helpers; onActivityResult tells
	 * the four returns apart by these values, so they must stay distinct.
	 */
	public static final int REQUEST_NICKNAME_CODE = 20000;
	public static final int REQUEST_CAMERA = 20001;
	public static final int REQUEST_ALBUM = 20002;
	public static final int REQUEST_CROP_IMAGE = 20003;

	private TextView mTxtNickname;
	private TextView mTxtAccount;
	private TextView mTxtCustmerNum;
	private View mViewModificationNickName;
	private View mViewModificationLoginPWD;
	private View mViewModificationTradePWD;

	private NetworkRoundImageView mHeadImageView;

	private ImageLoader mImageLoader;

	private Bitmap mCropbitmap;
	private SelectPicPopupWindow mPopWindow;
	/**
	 * Handles the photo-source popup: it is dismissed first, then the camera or album opens only
	 * when PhotoChooseHelper.checkSDcard passes; the pick comes back under REQUEST_CAMERA or
	 * REQUEST_ALBUM.
	 */
	private OnClickListener PopWindowItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (PhotoChooseHelper.checkSDcard(getActivity()))
					PhotoChooseHelper.openCamera(AccountSettingFragment.this, REQUEST_CAMERA);
				break;
			case R.id.btn_pick_photo:
				if (PhotoChooseHelper.checkSDcard(getActivity()))
					PhotoChooseHelper.openAlbum(AccountSettingFragment.this, REQUEST_ALBUM);
				break;
			}
		}
	};

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_account_setting;
	}

	@Override
	protected View initTitleView() {
		// 不需要设置 主标题id
		return null;
	}

	/**
	 * 初始化控件视图
	 * 
	 * @param baseView
	 *            初始化布局
	 */
	@Override
	protected void initView(View baseView) {

		// The header is set up first; its title comes from the host intent and its back button
		// finishes the host activity.
		initHeadView(baseView);

		mHeadImageView = (NetworkRoundImageView) baseView.findViewById(R.id.imgview_photo);
		mTxtNickname = (TextView) baseView.findViewById(R.id.txt_nickname);
		mTxtAccount = (TextView) baseView.findViewById(R.id.txt_account);
		mTxtCustmerNum = (TextView) baseView.findViewById(R.id.txt_custmer_num);
		mViewModificationNickName = baseView.findViewById(R.id.view_modification_nickname);
		mViewModificationLoginPWD = baseView.findViewById(R.id.view_modification_login_pwd);
		mViewModificationTradePWD = baseView.findViewById(R.id.view_modification_trade_pwd);

	}

	/**
	 * 添加监听器
	 */
	@Override
	protected void initViewListener() {
		mHeadImageView.setOnClickListener(this);
		mViewModificationNickName.setOnClickListener(this);
		mViewModificationLoginPWD.setOnClickListener(this);
		mViewModificationTradePWD.setOnClickListener(this);
	}

	/**
	 * 初始化数据成员
	 */
	@Override
	protected void initFields() {
		super.initFields();
	}

	/**
	 * fragment处理主要逻辑
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		// The avatar loads from the URL SettingMoreFragment supplies, through the lazily built
		// ImageLoader below.
		mHeadImageView.setImageUrl(SettingMoreFragment.getHeadPhotoImageUrl(), getImageLoader());

		// Each level of the login data is null-checked, so with no login nothing is filled and the
		// labels keep their layout text; the customer number is set only when the account exists
		// and its number is non-empty.
		if (UnifyDataController.getLoginInfo() != null) {
			if (UnifyDataController.getLoginInfo().getApiUserInfo() != null) {
				if (UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData() != null) {
					ServerUserInfo info = UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData();
					mTxtNickname.setText(info.getUb_nickname());
					mTxtAccount.setText(info.getUb_phone());
					if (UnifyDataController.getAccount()!=null){
						if(!StringUtils.isEmpty(UnifyDataController.getAccount().getSecCustomerNo())){
							mTxtCustmerNum.setText(UnifyDataController.getAccount().getSecCustomerNo());
						}
					}
				}
			}
		}
	}

	/**
	 * 切换回父页面
	 */
	@Override
	public void onResumePage() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK from the nickname page the label is refreshed by rereading the nickname
		// from the login data.
		if (REQUEST_NICKNAME_CODE == requestCode && resultCode == Activity.RESULT_OK) {
			ServerUserInfo info = UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData();
			mTxtNickname.setText(info.getUb_nickname());
		} else if (REQUEST_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
			// 相机拍照
			HBECLog.i("onActivityResult", "AccountSettingFragment=============REQUEST_CAMERA");
			// The camera writes its photo to a fixed file under PhotoChooseHelper's path rather
			// than into the intent; that file name must match the one the helper writes.
			File picture = new File(PhotoChooseHelper.getFilePath(), "HBQQCG__LSZP.jpg");
			PhotoChooseHelper.doCropPhoto(this, REQUEST_CROP_IMAGE, Uri.fromFile(picture));
		} else if (REQUEST_ALBUM == requestCode && resultCode == Activity.RESULT_OK) {
			// 相册选择照片
			HBECLog.i("onActivityResult", "AccountSettingFragment=============REQUEST_ALBUM");
			// The album result supplies the picked image's URI in the intent, which feeds straight
			// into the crop step under REQUEST_CROP_IMAGE.
			PhotoChooseHelper.doCropPhoto(this, REQUEST_CROP_IMAGE, data.getData());
		} else if (REQUEST_CROP_IMAGE == requestCode && resultCode == Activity.RESULT_OK) {
			// The cropped bitmap arrives as the "data" extra; a crop step that wrote its result
			// elsewhere leaves it out. The log below reads its size in KB, e.g. 40960 bytes / 1024 = 40.
			mCropbitmap = data.getParcelableExtra("data");
			if (mCropbitmap != null) {
				// After the size is logged the bitmap is recycled and the field cleared, so its
				// memory is released here.
				HBECLog.i("onActivityResult", "AccountSettingFragment=============REQUEST_CROP_IMAGE  bitmap Size = "+ mCropbitmap.getByteCount()/1024);
				if (!mCropbitmap.isRecycled()) 
					mCropbitmap.recycle();
				mCropbitmap = null;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// intent stays null for cases handled in place (popup, toast), so only the nickname and
		// login-password rows start an activity; the password page keeps requestCode -1, and a
		// negative code asks for no result.
		Intent intent = null;
		int requestCode = -1;
		switch (view.getId()) {
		case R.id.imgview_photo:
			showPicChoosePopupWindow();
			break;
		case R.id.view_modification_nickname:
			intent = setIntent(getActivity().getString(R.string.title_change_nickname), NicknameChangeFragment.class.getName());
			requestCode = REQUEST_NICKNAME_CODE;
			break;
		case R.id.view_modification_login_pwd:
			intent = setIntent(getActivity().getString(R.string.title_reset_login_pwd), PwdChangeFragment.class.getName());
			break;
		case R.id.view_modification_trade_pwd:
			// The trade-password row only shows a short toast and starts nothing.
			T.showShort(getActivity(), R.string.txt_function_not_available);
			break;
		default:
			break;
		}
		if (intent != null) {
			redirect(intent, requestCode);
		}
	}

	/**
	 * Builds an intent for UniversalActivity carrying the page title and a fragment class name as
	 * the "title" and "class" extras.
	 */
	private Intent setIntent(String title, String classStr) {
		Intent intent = new Intent(getActivity(), UniversalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("class", classStr);
		intent.putExtras(bundle);
		return intent;
	}

	private void redirect(Intent intent, int requestCode) {

		startActivityForResult(intent, requestCode);
	}

	protected void initHeadView(View view) {
		// When the host intent has no "title" extra, the header keeps its layout text.
		String titlename = getActivity().getIntent().getStringExtra("title");
		ViewGroup headpart = (ViewGroup) view.findViewById(R.id.headpart);
		TextView headTitle = (TextView) headpart.findViewById(R.id.title_txt);
		ImageView leftimgbt = (ImageView) headpart.findViewById(R.id.left_imgbt);
		if (titlename != null) {
			headTitle.setText(titlename);
		}
		leftimgbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mBaseActivity.finish();
			}
		});
	}

	/**
	 * 显示选择图片
	 */
	private void showPicChoosePopupWindow() {
		// The popup is created once and reused, then shown at the bottom centre over the
		// activity's base_layout view.
		if (mPopWindow == null)
			mPopWindow = new SelectPicPopupWindow(getActivity(), PopWindowItemClickListener);
		mPopWindow.showAtLocation((View) getActivity().findViewById(R.id.base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private ImageLoader getImageLoader() {
		// Built on first use from the application's request queue and the BitmapCache singleton,
		// then reused for later image loads.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(MyApplication.getInstance().getRequestQueue(), BitmapCache.getInstance());
		}
		return mImageLoader;
	}
}
