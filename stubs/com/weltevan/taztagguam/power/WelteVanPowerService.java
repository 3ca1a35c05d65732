package com.weltevan.taztagguam.power;

import java.util.Hashtable;
import java.util.Map;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Plain stand-in for the device's power service, another program on the device that switches the
 * hardware. It keeps power states in memory and learns connected states from the board management
 * broadcasts; it exists only for the tests and the example.
 */
public class WelteVanPowerService extends Service {

	private final Map<String, Boolean> powerStates = new Hashtable<String, Boolean>();
	private final Map<String, Boolean> connectedStates = new Hashtable<String, Boolean>();

	private final BroadcastReceiver boardReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String name = PeripheralConstants.getPeripheralName(
					intent.getStringExtra(PeripheralConstants.GUAM_PERIPH_NAME_EXTRA));
			if (name != null) {
				connectedStates.put(name, PeripheralConstants.GUAM_PERIPH_CONNECT.equals(intent.getAction()));
			}
		}
	};

	private final IWelteVanPowerService.Stub binder = new IWelteVanPowerService.Stub() {
		public boolean setPowerState(String peripheral, boolean state) {
			powerStates.put(peripheral, state);
			return true;
		}

		public boolean getPowerState(String peripheral) {
			return Boolean.TRUE.equals(powerStates.get(peripheral));
		}

		public boolean getConnectedState(String peripheral) {
			return Boolean.TRUE.equals(connectedStates.get(peripheral));
		}
	};

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter(PeripheralConstants.GUAM_PERIPH_CONNECT);
		filter.addAction(PeripheralConstants.GUAM_PERIPH_DISCONNECT);
		registerReceiver(boardReceiver, filter, Context.RECEIVER_EXPORTED);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
