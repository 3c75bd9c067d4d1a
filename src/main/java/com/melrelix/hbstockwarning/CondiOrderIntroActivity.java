/*
 * Intro screen for condition alerts. Opening it records condiorder_used as true in preferences,
 * and its done button just closes the screen. It also skips the background-time gesture check.
 */
package com.melrelix.hbstockwarning;

import android.view.View;
import android.widget.Button;

import com.melrelix.hbstockwarning.tools.SPUtils;

/**
 * 条件预警介绍页面
 */
public class CondiOrderIntroActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "CondiOrderIntroActivity";

    private Button done_butt;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.activity_condiorderintro;
    }

    @Override
    protected void initFields()
    {
        // The flag is written in initFields, so it is set as soon as the screen is created, even
        // if the user leaves without pressing done.
        SPUtils.put(getActivity(), "condiorder_used", true);       // 标记已经使用过条件预警
    }

    @Override
    protected void initPageView()
    {
        done_butt = (Button) findViewById(R.id.done_butt);
        done_butt.setTextColor(getResources().getColor(R.color.btnblue_txt_color_sel));
        done_butt
                .setBackgroundResource(R.drawable.btn_blue_sel01);
        done_butt.setOnClickListener(this);
    }

    @Override
    protected void initPageViewListener()
    {

    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()){
            case R.id.done_butt:
                gotoCondiOrderMainList();
                break;
        }
    }

    private void gotoCondiOrderMainList()
    {
        finish();
    }

    @Override
    protected boolean checkGesturePwdLockValid()
    {
        return false;       // 这里不做验证判断
    }
}
