package com.drateto.function;

import android.os.Bundle;

import com.elroro.phone.BaseActivity;
import com.elroro.phone.R;

/** Test host for SDK screens opened by event: the SDK's BaseActivity with one content_frame. */
public class SdkHostActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must provide content_frame, which SdkEvents passes to EventCenter and reads
		// back from.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);
	}
}
