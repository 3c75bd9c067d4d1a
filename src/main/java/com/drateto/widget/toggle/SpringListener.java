/*
 * Callbacks notified when a spring activates, rests, changes end state or updates.
 */
package com.drateto.widget.toggle;

public interface SpringListener
{ 
	void onSpringActivate(Spring paramSpring); 
	void onSpringAtRest(Spring paramSpring);
	void onSpringEndStateChange(Spring paramSpring);
	void onSpringUpdate(Spring paramSpring);
}
