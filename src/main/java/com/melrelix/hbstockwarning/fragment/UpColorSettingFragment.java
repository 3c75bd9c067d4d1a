/*
 * Offers two mutually exclusive toggles, red and green, and stores the choice as a boolean under
 * the "red_show_up" preference. Any change to either toggle calls setToggleButtonCheckedState,
 * which checks one toggle and unchecks the other. Nothing is written until the save button is
 * pressed. Saving stores the red toggle's state and finishes the activity.
 */
package com.melrelix.hbstockwarning.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class UpColorSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    ToggleButton redShowUpBtn;
    ToggleButton greenShowUpBtn;
    Button saveBtn;
    private HBTitleView mTitleView;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_up_color_setting;
    }

    @Override
    protected void initView(View view) {
        initHeadView(view);
        redShowUpBtn = (ToggleButton) view.findViewById(R.id.red_showup_btn);
        greenShowUpBtn = (ToggleButton) view.findViewById(R.id.green_shouwup_btn);
        saveBtn = (Button) view.findViewById(R.id.set_btn_save);
        // The stored value defaults to true, so with nothing saved the red toggle starts checked.
        setToggleButtonCheckedState((Boolean) SPUtils.get(getActivity(),"red_show_up",true));
    }

    @Override
    protected void initViewListener() {
        redShowUpBtn.setOnCheckedChangeListener(this);
        greenShowUpBtn.setOnCheckedChangeListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onResumePage() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.red_showup_btn:
                if (isChecked) {
                    setToggleButtonCheckedState(true);
                } else {
                    setToggleButtonCheckedState(false);
                }
                break;
            case R.id.green_shouwup_btn:
                if (isChecked) {
                    setToggleButtonCheckedState(false);
                } else {
                    setToggleButtonCheckedState(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        showDialog();
    }

    private void setToggleButtonCheckedState(boolean isRedShowUp) {
        if (isRedShowUp) {
            redShowUpBtn.setChecked(true);
            greenShowUpBtn.setChecked(false);
        } else {
            redShowUpBtn.setChecked(false);
            greenShowUpBtn.setChecked(true);
        }
    }

    /**
     * Saves the selection, then finishes the hosting activity; no dialog is shown.
     */
    private void showDialog() {
        modificationSolution();
        getActivity().finish();
    }

    private void modificationSolution() {
        // Only the red toggle is read, since the pairing keeps green as its opposite.
        if (redShowUpBtn.isChecked()) {
            SPUtils.put(getActivity(),"red_show_up",true);

        } else {
            SPUtils.put(getActivity(),"red_show_up",false);
        }
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    protected void initHeadView(View view) {

        // The title text comes from the starting intent's "title" extra.
        String titlename = getActivity().getIntent().getStringExtra("title");

        mTitleView = (HBTitleView)view.findViewById(R.id.headpart);
        mTitleView.setTitle(titlename);
        mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.finish();
            }
        });
    }
}
