/*
 * Startup screen that shows the app version. When offline it offers a dialog that opens system
 * settings and exits; otherwise it runs RegisterFlow.sendRegister(true). An auth failure from that
 * flow shows a dialog whose only action exits. Completion replaces content_frame with the fragment
 * tagged HomeTab_Portfolio, creating a DemoFragment only if none is registered under that tag. The
 * Back key and the button of each dialog end the whole process.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.disklrucache.L;
import com.drateto.core.request.EventRequest;
import com.drateto.finance.R;
import com.drateto.function.StockChartActivityPackage.DemoFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoDialog;
import com.drateto.widget.utility.DialogUtility;

public class LoginManager extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		PackageInfo pInfo;
		String versionName = "";
		 // A failed package lookup leaves versionName empty, so the label shows only the VERSION
		 // text and a colon.
		 try {
		     pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		     versionName = pInfo.versionName;
		 } catch (PackageManager.NameNotFoundException e) {
		
		 }
		 // Inflated without a parent; the returned root is attached by the fragment machinery.
		 LinearLayout initLayout = (LinearLayout) inflater.inflate(R.layout.fragment_login_manager,
				null);
		 TextView tv = (TextView)initLayout.findViewById(R.id.version);
		 tv.setText(messageProperties.getProperty("VERSION")+":"+ versionName);
		 tv.setTextSize(15);
		
		L.d("LoginManager Go into registerFlow:");
		// Network is checked only once, here; when offline no registration is attempted, and the
		// only way on is the settings dialog.
		if(!CommonUtility.isNetworkAvailable(activity)){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DratetoDialog md = DialogUtility
							.showOneButtonAlertDialog(
									activity,
									-999,
									messageProperties
											.getProperty("MSG_NOTIFICATION"),
									messageProperties
											.getProperty("NETWORK_DISCONNECT"),
									messageProperties.getProperty("GOTO_SETTING"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											// Settings open in a separate activity, then exit
											// kills this process, so the app starts over after the
											// user reconnects.
											startActivity(new Intent(Settings.ACTION_SETTINGS));
											exit();
										}
									}, false, false);
					
					
					md.show();
					
				}
			});
		}else{
			new RegisterFlow(activity, new RegisterFlow.ICallback() {
				
				@Override
				public void callback(int status) {
					if (status == RegisterFlow.CALLBACK_AUTH_FAIL) {
						// Skips the dialog when the activity is null or already finishing.
						if(activity!=null&&!activity.isFinishing())
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DratetoDialog md = DialogUtility
											.showOneButtonAlertDialog(
													activity,
													-999,
													messageProperties
															.getProperty("MSG_NOTIFICATION"),
													messageProperties
															.getProperty("AUTH_FAIL"),
													messageProperties.getProperty("EXIT_PROGRAM"),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface arg0, int arg1) {
															exit();
														}
					
													}, false, false);
															md.show();
							}
						});
						
					} else 
						if (status == RegisterFlow.CALLBACK_APP_INIT_COMPLETED) {
						// Skipped once the screen is gone (left or rebuilt); after its state was
						// saved the switch still happens, allowing the state loss.
						if (isAdded())
							intoMenu();
					}
				}
			}).sendRegister(true);
		}	
		return initLayout;
	}
	
	/**
	 * Sends EventRequest "2" first, then switches content_frame; reusing the tagged fragment keeps
	 * a single instance, new instances get the config bundle as arguments, and each transaction is
	 * pushed on the back stack under the same name.
	 */
	private void intoMenu(){
        new EventRequest().send("2");				
			FragmentManager FM = getFragmentManager();
			Fragment existing = FM.findFragmentByTag("HomeTab_Portfolio");
			if (existing == null) {
				DemoFragment demoFragment = new DemoFragment();
				demoFragment.setArguments(config);
				FM.beginTransaction()
						.replace(R.id.content_frame, demoFragment,
								"HomeTab_Portfolio")
						.addToBackStack("HomeTab_Portfolio").commitAllowingStateLoss();
			} else {
				FM.beginTransaction()
						.replace(R.id.content_frame, existing, "HomeTab_Portfolio")
						.addToBackStack("HomeTab_Portfolio").commitAllowingStateLoss();
			}
		} 
   
	/**
	 * Back always exits the process on this screen; any other key returns false, reporting it
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			processed = true;
		}
		return processed;
	}
	
	/**
	 * finish is asked first, then System.exit(0) ends the process at once, dropping any pending
	 * network callbacks.
	 */
	private void exit() {
		
		activity.finish();
		System.exit(0);
	}
	
}
