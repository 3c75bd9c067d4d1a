/*
 * Shows the application number passed in the host activity's intent after a transfer, and closes
 * that activity when the done button is pressed.
 */
package com.melrelix.hbstockwarning.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;

public class TransferCompleteFragment extends BaseFragment{

	private TextView trans_serialnum_txt;
	private Button transdone_butt;
	

	public TransferCompleteFragment() {
	}

	@Override	
	public void onResumePage()
	{	
	}
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_transcomplete_layout;
	}

	@Override
	protected void initView(View rootView) {
		this.trans_serialnum_txt = (TextView) rootView.findViewById(R.id.trans_serialnum_txt);
		this.transdone_butt = (Button) rootView.findViewById(R.id.transdone_butt);		

		// Reads the "trans_serialnum" extra set by TransferAcountFragment; a missing extra yields
		// null and an empty label.
		String trans_serialnum_str = getActivity().getIntent().getStringExtra("trans_serialnum");
		trans_serialnum_txt.setText(trans_serialnum_str);	
	}

	@Override
	protected void initViewListener() {
		
		if(transdone_butt!=null)
		{
			transdone_butt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishing the host activity returns to the screen below it on the back
					// stack.
					getActivity().finish();			
				}
			});
		}
	}

	@Override
	protected View initTitleView() {
		return null;
	}

}
