package SystemBarTintManager;

import android.app.Activity;

/**
 * The status-bar tint under the name the app uses: the served
 * com.readystatesoftware.systembartint.SystemBarTintManager (systembartint 1.0.3).
 */
public class SystemStatusManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	/**
	 * Same as SystemBarTintManager_2: a second app-side name for one library class.
	 */
	public SystemStatusManager(Activity activity) {
		super(activity);
	}
}
