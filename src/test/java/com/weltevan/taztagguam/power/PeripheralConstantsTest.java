/*
 * Checks the static tables in PeripheralConstants. Several hardware names fold into one peripheral
 * name and unknown names give null, while state codes and state names convert both ways.
 */
package com.weltevan.taztagguam.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PeripheralConstantsTest {

	@Test
	public void hardwareNamesMapToPeripheralNames() {
		assertEquals("fp", PeripheralConstants.getPeripheralName("FP_UPEK"));
		assertEquals("fp", PeripheralConstants.getPeripheralName("CBM"));
		assertEquals("sc", PeripheralConstants.getPeripheralName("ACS"));
		assertEquals("msr", PeripheralConstants.getPeripheralName("MSR"));
		assertNull(PeripheralConstants.getPeripheralName("UNKNOWN"));
	}

	@Test
	public void stateCodesAndStringsConvertBothWays() {
		// The round trip covers every code from STATE_ON to STATE_TURNING_OFF, so it assumes those
		// codes are consecutive.
		for (int code = PeripheralConstants.STATE_ON; code <= PeripheralConstants.STATE_TURNING_OFF; code++) {
			assertEquals(code, PeripheralConstants.getPeriphStateFrom(PeripheralConstants.getPeriphStateFrom(code)));
		}
		assertEquals("STATE_OFF", PeripheralConstants.getPeriphStateFrom(PeripheralConstants.STATE_OFF));
		// The name lookup is case-sensitive, so "state_on" and null both give -1, and codes such
		// as 4 and -1 give null.
		assertEquals(-1, PeripheralConstants.getPeriphStateFrom("state_on"));
		assertEquals(-1, PeripheralConstants.getPeriphStateFrom((String) null));
		assertNull(PeripheralConstants.getPeriphStateFrom(4));
		assertNull(PeripheralConstants.getPeriphStateFrom(-1));
	}
}
