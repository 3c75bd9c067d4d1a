/*
 * Callback contract whose implementer receives a Bundle and performs the redirect.
 */
package com.drateto.function;

import android.os.Bundle;

public interface IRedirectFunction {
	public void redirectToNewsDetailActivity(Bundle bundle);
}
