/*
 * Tests PeripheralManager against the in-memory power service binder, which bindStandIn registers
 * under the service's component name before each test. Each manager's callbacks count down one of
 * two latches, and startManager pumps the main looper until either fires, so assertions see a
 * bound or failed manager. The unavailable callback disconnects by itself, which is how the
 * unbindable test ends up with one unbound connection. The last test wraps the context to check
 * that disconnecting before a slow bind has finished still releases exactly that binding.
 */
package com.weltevan.peripheralmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.weltevan.taztagguam.power.PeripheralConstants;
import com.weltevan.taztagguam.power.WelteVanPowerService;

@RunWith(RobolectricTestRunner.class)
public class PeripheralManagerTest {

	private static final ComponentName POWER_SERVICE = new ComponentName(
			"com.weltevan.taztagguam.power", "com.weltevan.taztagguam.power.WelteVanPowerService");

	/**
	 * JUnit makes a new instance for each test method, so each test starts with fresh latches that
	 * can fire once.
	 */
	private final CountDownLatch ready = new CountDownLatch(1);
	private final CountDownLatch unavailable = new CountDownLatch(1);
	private Application app;

	@Before
	public void bindStandIn() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(POWER_SERVICE,
				Robolectric.setupService(WelteVanPowerService.class).onBind(null));
	}

	private PeripheralManager newManager(Context context) {
		return new PeripheralManager(context) {
			public void onPeripheralManagerReady() {
				ready.countDown();
			}

			public void onPeripheralManagerUnavailable() {
				// Unbinding here, before the latch fires, means the unbound connection is already
				// recorded when startManager returns.
				disconnectPeripheralManager();
				unavailable.countDown();
			}
		};
	}

	private PeripheralManager startManager() throws InterruptedException {
		PeripheralManager manager = newManager(app);
		// A sum of 2 means neither latch has fired yet. The loop stops as soon as either reaches
		// 0, or after 500 rounds of 10 ms, about 5 s.
		for (int i = 0; i < 500 && ready.getCount() + unavailable.getCount() == 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return manager;
	}

	private void boardBroadcast(String action, String hardwareName) {
		app.sendBroadcast(new Intent(action).putExtra(PeripheralConstants.GUAM_PERIPH_NAME_EXTRA, hardwareName));
		// Idling the main looper runs the receivers that sendBroadcast queued, so the service's
		// connected map is updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchesPeripheralsOnAndOff() throws InterruptedException {
		PeripheralManager manager = startManager();
		assertEquals(0, ready.getCount());
		// These return true because the service's setPowerState always returns true once the
		// manager is bound.
		assertTrue(manager.setPeriphPowerState(PeripheralManager.FINGERPRINT, true));
		assertTrue(manager.setPeriphPowerState(PeripheralManager.MSRREADER, true));
		assertTrue(manager.setPeriphPowerState(PeripheralManager.FINGERPRINT, false));
		assertFalse(manager.getPeriphPowerState(PeripheralManager.FINGERPRINT));
		assertTrue(manager.getPeriphPowerState(PeripheralManager.MSRREADER));
	}

	@Test
	public void peripheralStateFollowsPowerState() throws InterruptedException {
		PeripheralManager manager = startManager();
		manager.setPeriphPowerState(PeripheralManager.CARD_READER, true);
		assertEquals(PeripheralManager.STATE_ON, manager.getPeripheralState(PeripheralManager.CARD_READER));
		manager.setPeriphPowerState(PeripheralManager.CARD_READER, false);
		assertEquals(PeripheralManager.STATE_OFF, manager.getPeripheralState(PeripheralManager.CARD_READER));
	}

	@Test
	public void connectedStateFollowsBoardBroadcasts() throws InterruptedException {
		PeripheralManager manager = startManager();
		// The test expects FP_CBM_GUAM_NAME to resolve to the same peripheral name as
		// PeripheralManager.FINGERPRINT; otherwise the service's receiver would ignore the
		// broadcast.
		boardBroadcast(PeripheralConstants.GUAM_PERIPH_CONNECT, PeripheralConstants.FP_CBM_GUAM_NAME);
		assertTrue(manager.getPeriphConnectedState(PeripheralManager.FINGERPRINT));
		boardBroadcast(PeripheralConstants.GUAM_PERIPH_DISCONNECT, PeripheralConstants.FP_CBM_GUAM_NAME);
		assertFalse(manager.getPeriphConnectedState(PeripheralManager.FINGERPRINT));
	}

	@Test
	public void unbindableServiceReportsUnavailable() throws InterruptedException {
		// After this, Robolectric's bindService for POWER_SERVICE returns false, so the manager
		// should report unavailable and never ready.
		shadowOf(app).declareComponentUnbindable(POWER_SERVICE);
		PeripheralManager manager = startManager();
		assertEquals(0, unavailable.getCount());
		assertEquals(1, ready.getCount());
		// With no binding, the test expects false here rather than an exception.
		assertFalse(manager.setPeriphPowerState(PeripheralManager.FINGERPRINT, true));
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void disconnectUnbindsTheService() throws InterruptedException {
		PeripheralManager manager = startManager();
		manager.disconnectPeripheralManager();
		// The shadow records every connection passed to unbindService, so exactly one means the
		// manager's single connection was released once.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void disconnectRightAfterConstructionUnbindsTheLaterBinding() {
		// Like a device, this context is slow to bind and refuses to unbind a connection it never bound.
		final Set<ServiceConnection> bound = ConcurrentHashMap.newKeySet();
		// bindService records the connection only after a 100 ms delay, and unbindService throws
		// for any connection not yet recorded. A disconnect that ran before the bind call returned
		// would therefore throw.
		Context device = new ContextWrapper(app) {
			public boolean bindService(Intent service, ServiceConnection conn, int flags) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				bound.add(conn);
				return super.bindService(service, conn, flags);
			}

			public void unbindService(ServiceConnection conn) {
				if (conn == null || !bound.remove(conn))
					throw new IllegalArgumentException("Service not registered: " + conn);
				super.unbindService(conn);
			}
		};
		// Nothing waits for the latches here, so disconnect is called while the bind may still be
		// in progress.
		newManager(device).disconnectPeripheralManager();
		// An empty set shows the binding was made and then released, not skipped; the shadow's
		// single unbound entry confirms it.
		assertTrue(bound.isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
