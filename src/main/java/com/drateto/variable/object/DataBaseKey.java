/*
 * Holds string constants used as storage keys; nothing in this class reads or writes them. The
 * constant's value, not its Java name, is the key, so changing a value means data saved under the
 * old text is no longer found through that constant.
 */
package com.drateto.variable.object;

public class DataBaseKey {

	public static final String WidgetManualRefresh = "WidgetManualRefresh";

	public static final String WidgetRefreshRate = "WidgetRefreshRate";

    public static final String pushMessageStatus = "pushMessageStatus";

	
	public static final String SCREEN_ON = "screenOn";

	public static final String K_BAR_SHOW_ENABLE = "kBarShowEnable";

	public static final String IN_OUT_SHOW_ENABLE = "inOutShowEnable";
	
	public static final String OFFLINE_PUSH_STATUS = "offlinePushStatus";

	public static final String REPORT_PRICE_ON = "REPORT_PRICE_ON";
	
	public static final String NEWS_FONT_SIZE = "NEWS_FONT_SIZE";

    public static final String SOULD_SOUND_PLAY = "SOULD_SOUND_PLAY";	
    
	public static final String ADDING_ALERT_HISTORY = "ADDING_ALERT_HISTORY";	

	public static final String charge = "charge";
}
