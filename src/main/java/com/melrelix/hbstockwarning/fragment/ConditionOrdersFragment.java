/*
 * Placeholder fragment that only supplies its layout, fragment_condition_orders: it returns no
 * title view, binds no views, adds no listeners and does no work when the page resumes.
 */
package com.melrelix.hbstockwarning.fragment;

import android.view.View;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;

public class ConditionOrdersFragment extends BaseFragment {
    /**
     * 相当于Fragment的onResume
     */
    @Override
    public void onResumePage() {
        
    }
    
    /**
     * 填充布局layout
     */
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_condition_orders;
    }
    /**
     * 上面的标题回调，如果没有返回null
     */
    @Override
    protected View initTitleView() {
        return null;
    }
    /**
     * 初始化控件视图
     * @param baseView
     *            初始化布局
     */
    @Override
    protected void initView(View baseView) {
    }
    /**
     * 添加监听器
     */
    @Override
    protected void initViewListener() {
    }
}
