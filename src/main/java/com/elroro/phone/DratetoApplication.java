/*
 * Application subclass that, at process start, copies the product ID, name and display mode from
 * string resources into CommonInfo statics, blanks AppInfo.appKey, and opens the shared
 * InfoDBSingleton, which it exposes through a static getter.
 */
package com.elroro.phone;

import android.app.Application;

import com.drateto.core.AppInfo;
import com.drateto.finance.sqlite.InfoDBSingleton;
import com.drateto.variable.object.CommonInfo;

public class DratetoApplication extends Application {
    private static InfoDBSingleton mInfoDBSingletonInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // 產品代號及名稱
        CommonInfo.prodID = this.getString(R.string.prod_id);
        CommonInfo.productName = this.getString(R.string.app_name);
        CommonInfo.developShowMode = this.getString(R.string.develop_show_mode);

        AppInfo.appKey = "";
        mInfoDBSingletonInstance = InfoDBSingleton.getInstance(this);
        
        
    }
    
    /**
     * Returns null until onCreate has assigned the field.
     */
    public static InfoDBSingleton getInfoDBSingletonInstance() {
		return mInfoDBSingletonInstance;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mInfoDBSingletonInstance.close();
	}
}
