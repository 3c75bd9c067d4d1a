package com.elroro.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.drateto.core.disklrucache.L;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.IFunction;
import com.drateto.function.util.EventUtility;

/**
 * Host of the SDK's screens: offers IFunction to the fragments, opens function events in
 * R.id.content_frame and turns the screen between portrait and landscape.
 */
public abstract class BaseActivity extends FragmentActivity implements IFunction {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTranslucentStatus();
    }

    /** 沉浸式状态栏; hosts that colour the status bar override it */
    protected void setTranslucentStatus() {
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The key goes first to the screen in content_frame (StockFragment turns landscape back on
     * Back), then to the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current instanceof BaseFragment && ((BaseFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doFunctionEvent(Bundle bundle) {
        EventUtility.doFunction(this, getSupportFragmentManager(), R.id.content_frame, bundle, null, 0);
    }

    @Override
    public void doFunctionEvent(Bundle bundle, int previousFragmentId, Fragment fragment) {
        EventUtility.doFunction(this, getSupportFragmentManager(), R.id.content_frame, bundle, fragment,
                previousFragmentId);
    }

    @Override
    public void doFunctionEvent(Bundle bundle, FragmentManager manager, int containerViewId) {
        EventUtility.doFunction(this, manager, containerViewId, bundle, null, 0);
    }

    @Override
    public void doFunctionEvent(Bundle bundle, FragmentManager manager, int containerViewId,
            int previousFragmentId, Fragment fragment) {
        EventUtility.doFunction(this, manager, containerViewId, bundle, fragment, previousFragmentId);
    }

    @Override
    public void redirectToListActivity(Bundle bundle) {
        L.d("BaseActivity", "redirectToListActivity not offered by " + getClass().getSimpleName());
    }

    @Override
    public void redierectToFinanceDetailActivity(Context context, String code, String name, String subType,
            String stockPid) {
        L.d("BaseActivity", "redierectToFinanceDetailActivity not offered by " + getClass().getSimpleName());
    }

    @Override
    public void redirectToNewsDetailActivity(Bundle bundle) {
        L.d("BaseActivity", "redirectToNewsDetailActivity not offered by " + getClass().getSimpleName());
    }

    @Override
    public void redirectToEastNewsDetailActivity(Bundle bundle) {
        L.d("BaseActivity", "redirectToEastNewsDetailActivity not offered by " + getClass().getSimpleName());
    }

    @Override
    public void redirectToRiseMoreActivity() {
    }

    @Override
    public void redirectToFallMoreActivity() {
    }

    /** 直向與橫向互換 */
    @Override
    public void rotateScreen() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setBackData(int requestId, Bundle bundle) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current != null) {
            Intent data = new Intent();
            if (bundle != null) {
                data.putExtras(bundle);
            }
            current.onActivityResult(requestId, Activity.RESULT_OK, data);
        }
    }

    @Override
    public void setPushMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBottomMenuEnable(boolean enable, String position) {
    }

    /** The SDK screens call this from their network callbacks too, so it runs on the UI thread. */
    @Override
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setCancelable(true);
                }
                if (!mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public FragmentManager getMainFragmentManger() {
        return getSupportFragmentManager();
    }

    @Override
    public Intent getMainIntent() {
        return getIntent();
    }

    @Override
    public Drawable getLogo() {
        return getResources().getDrawable(R.drawable.icon);
    }
}
