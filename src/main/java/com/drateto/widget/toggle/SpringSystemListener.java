/*
 * Hooks called on a spring system before and after each integration pass.
 */
package com.drateto.widget.toggle;

public interface SpringSystemListener
{ 
	void onAfterIntegrate(BaseSpringSystem paramSpringSystem);
	void onBeforeIntegrate(BaseSpringSystem paramSpringSystem);
}
