/*
 * Abstract base screen that inflates a layout chosen by getLayoutId, keeps the tag of the selected
 * bottom menu button across state save and restore, and handles Back against the fragment back
 * stack. onCreate sets the content view, then calls the setBottomMenuIcon hook, and only then
 * fetches the fragment manager, so FM is still null inside that hook.
 */
package com.elroro.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.drateto.core.disklrucache.L;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.function.CustomFragmentPackage.EastQuotationFragment;

public abstract class MainActivity extends BaseActivity {

    private String mButtonTag = "Home";// 紀錄點 下方選單BUTTON 的位置
    private FragmentManager FM;
    private EastQuotationFragment financeFragment;
    private DratetoMonitor dratetoMonitor;
    private int[] menuImage = {R.drawable.menu1, R.drawable.menu3,
            R.drawable.menu4, R.drawable.menu2, R.drawable.menu5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("MainActivity onCreate:");
        setContentView(getLayoutId());
        setBottomMenuIcon();
        FM = getSupportFragmentManager();
    }

    /**
     * Subclasses override this to supply their own layout; it is read once, in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.activity_main_test;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The default view hierarchy state is saved by super, along with the selected bottom
        // button tag.
        super.onSaveInstanceState(outState);
        outState.putString("ButtonTag", mButtonTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    protected void setBottomMenuIcon() {

    }

    @Override
    public void setBottomMenuEnable(boolean isEnable, String function) {



    }

    /*
    返回鍵：只剩一個Fragment時，直向則結束Activity，橫向則轉回螢幕
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.util.Log.v("FinanceDetailActivity",
                    "FinanceDetailActivity   FM.getBackStackEntryCount() = " + FM.getBackStackEntryCount());
            // With exactly one back stack entry, Back ends the activity in portrait, calls
            // rotateScreen in landscape, and in any other orientation is simply consumed; with
            // zero or several entries it falls through to the default handling.
            if (FM.getBackStackEntryCount() == 1) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    finish();
                    return true;
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    rotateScreen();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Yields null if the bundle has no ButtonTag entry.
        mButtonTag = savedInstanceState.getString("ButtonTag");
    }


}
