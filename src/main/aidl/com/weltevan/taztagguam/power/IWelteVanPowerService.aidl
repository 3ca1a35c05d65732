package com.weltevan.taztagguam.power;

/**
 * Remote interface of the device's power service, as PeripheralManager calls it.
 */
interface IWelteVanPowerService {
	boolean setPowerState(String peripheral, boolean state);
	boolean getPowerState(String peripheral);
	boolean getConnectedState(String peripheral);
}
