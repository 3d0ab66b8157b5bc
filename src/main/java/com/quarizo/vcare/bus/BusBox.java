/*
 * Contract for classes that set up their bus and receive MainEvent deliveries.
 */
package com.quarizo.vcare.bus;

public interface BusBox {
	public void initBus();
	public void onEventMainThread(MainEvent event);
}
