package com.hb.views.pinnedsection;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=2131361795;
		public static final int activity_vertical_margin=2131361796;
		public static final int delete_action_len = 2131361798;//左移距离
	}
}
