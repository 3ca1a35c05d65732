/*
 * Runs PeripheralManager end to end under Robolectric, as a host app would. It makes the power
 * service's binder answer binds to its component name and sends a board connect broadcast for the
 * ACS_GUAM_NAME hardware. It then builds a manager whose ready callback releases a latch and pumps
 * the main looper until that happens. Finally it switches the fingerprint peripheral on, prints
 * every peripheral's power, connection and state, and unbinds.
 */
package com.weltevan.peripheralmanagement.example;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.weltevan.peripheralmanagement.PeripheralManager;
import com.weltevan.taztagguam.power.PeripheralConstants;
import com.weltevan.taztagguam.power.WelteVanPowerService;

/**
 * Runs PeripheralManager as a host app would, against the stand-in power service:
 * mvn -q test -Dtest=PeripheralManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PeripheralManagerExample {

	@Test
	public void run() throws InterruptedException {
		// The host's part: the device would start the power service and deliver the board broadcast.
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric.setupService also runs the service's onCreate, which registers its board
		// receiver, so this must come before the broadcast below or the connect would be missed.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.weltevan.taztagguam.power", WelteVanPowerService.class.getName()),
				Robolectric.setupService(WelteVanPowerService.class).onBind(null));
		app.sendBroadcast(new Intent(PeripheralConstants.GUAM_PERIPH_CONNECT)
				.putExtra(PeripheralConstants.GUAM_PERIPH_NAME_EXTRA, PeripheralConstants.ACS_GUAM_NAME));

		final CountDownLatch ready = new CountDownLatch(1);
		PeripheralManager manager = new PeripheralManager(app) {
			public void onPeripheralManagerReady() {
				ready.countDown();
			}

			public void onPeripheralManagerUnavailable() {
				System.out.println("power service unavailable");
			}
		};
		// Pumps for at most 500 rounds of 10 ms, about 5 s. If the service never binds, the loop
		// just runs out and the calls below still run against a manager that is not ready.
		for (int i = 0; i < 500 && ready.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		manager.setPeriphPowerState(PeripheralManager.FINGERPRINT, true);
		for (String name : manager.getAllPeripheralNames()) {
			// getPeriphStateFrom(int) turns the code back into its name, so STATE_OFF prints as
			// "STATE_OFF"; an unknown code gives null, which prints as "null".
			System.out.println(name + ": power " + (manager.getPeriphPowerState(name) ? "on" : "off")
					+ ", " + (manager.getPeriphConnectedState(name) ? "connected" : "not connected")
					+ ", " + PeripheralConstants.getPeriphStateFrom(manager.getPeripheralState(name)));
		}
		manager.disconnectPeripheralManager();
	}
}
