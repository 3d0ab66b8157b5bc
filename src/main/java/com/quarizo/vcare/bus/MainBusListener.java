/*
 * Callback contract for receivers of MainEvent posts on the main thread.
 */
package com.quarizo.vcare.bus;

public interface MainBusListener {
	public void onEventMainThread(MainEvent event);
}
