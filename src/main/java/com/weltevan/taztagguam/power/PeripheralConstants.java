/*
 * Holds the constants shared with the peripheral service: power-state codes and their string
 * names, broadcast action and extra keys, the public peripheral names and the low-level hardware
 * names. A fixed map translates hardware names into public peripheral names, and two overloads of
 * getPeriphStateFrom convert state codes to and from their strings.
 */
package com.weltevan.taztagguam.power;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

public class PeripheralConstants {
	
	/**
	 * Same codes as PeripheralManager's STATE constants, so values from either class can be
	 * compared directly.
	 */
	public static final int STATE_ON = 0;
	public static final int STATE_OFF = 1;
	public static final int STATE_TURNING_ON = 2;
	public static final int STATE_TURNING_OFF = 3;

	public static final String STRING_STATE_ON = "STATE_ON";
	public static final String STRING_STATE_OFF = "STATE_OFF";
	public static final String STRING_STATE_TURNING_ON = "STATE_TURNING_ON";
	public static final String STRING_STATE_TURNING_OFF = "STATE_TURNING_OFF";
	
    public final static String PERIPH_STATE_CHANGED =
            "com.weltevan.peripheralmanagement.action.PERIPH_STATE_CHANGED";
    
    public final static String EXTRA_PERIPH_NAME = "com.weltevan.peripheralmanagement.extra.PERIPH_NAME";
    public final static String EXTRA_PERIPH_STATE = "com.weltevan.peripheralmanagement.extra.PERIPH_STATE";
    public static final String FP_STATE_ON = "";
    public static final String FP_STATE_OFF = "";
    
	// Peripheral name definitions
	public static final String USB_HOST_NAME 	    	= "usbhost";
	public static final String CRADLE_NAME 	     		= "usbcradle";
	public static final String FINGERPRINT_NAME   		= "fp";
	public static final String CARD_READER_NAME    		= "sc";
	public static final String OCR_READER_NAME			= "ocr";
	public static final String MSR_READER_NAME			= "msr";
	public static final String SECMODULE_NAME			= "securemodule";
	// GUAM peripheral names
	public static final String FP_UPEK_GUAM_NAME 	    = "FP_UPEK";
	public static final String FP_CBM_GUAM_NAME   		= "CBM";
	public static final String ACS_GUAM_NAME    		= "ACS";
	public static final String OCR_GUAM_NAME			= "OCR";
	public static final String MSR_GUAM_NAME			= "MSR";
	public static final String SECMODULE_GUAM_NAME 	    = "securemodule";
	// Board MGMT intent name definition
	public static final String GUAM_PERIPH_CONNECT	    = "com.weltevan.GUAM_PERIPH_CONNECT";
	public static final String GUAM_PERIPH_DISCONNECT	= "com.weltevan.GUAM_PERIPH_DISCONNECT";
	public static final String GUAM_PERIPH_NAME_EXTRA   = "PERIPH_NAME";
	// Map of GUAM hardware names to peripheral names
	private static final Map<String, String> mPeripheralNames;
    static {
        Map<String, String> tmp = new Hashtable<String, String>();
        tmp.put(FP_UPEK_GUAM_NAME, FINGERPRINT_NAME);
        tmp.put(FP_CBM_GUAM_NAME, FINGERPRINT_NAME);
        tmp.put(ACS_GUAM_NAME, CARD_READER_NAME);
        tmp.put(OCR_GUAM_NAME, OCR_READER_NAME);
        tmp.put(MSR_GUAM_NAME, MSR_READER_NAME);
        tmp.put(SECMODULE_GUAM_NAME, SECMODULE_NAME);
        mPeripheralNames = Collections.unmodifiableMap(tmp);
    }
    
    /**
     * Unknown names give null; because the backing map is a Hashtable, a null name throws
     * NullPointerException rather than returning null.
     */
    public static String getPeripheralName(String lowLevelName) {
    	
    	return mPeripheralNames.get(lowLevelName);
    }
    
	/**
	 * Compares with the constant on the left, so null input falls through to the final -1 instead
	 * of throwing; for example, "STATE_TURNING_ON" gives 2.
	 */
	public static int getPeriphStateFrom(String periphStateString) {
		if (STRING_STATE_ON.equals(periphStateString)) {
			return STATE_ON;
		} else if (STRING_STATE_OFF.equals(periphStateString)) {
			return STATE_OFF;
		} else if (STRING_STATE_TURNING_ON.equals(periphStateString)) {
			return STATE_TURNING_ON;
		} else if (STRING_STATE_TURNING_OFF.equals(periphStateString)) {
			return STATE_TURNING_OFF;
		}
		return -1;
	}
	
	/**
	 * Inverse of the string overload: 3 gives "STATE_TURNING_OFF", and any code outside 0 to 3,
	 * such as -1, gives null.
	 */
	public static String getPeriphStateFrom(int periphStateInt) {
		switch(periphStateInt) {
			case STATE_ON:
				return STRING_STATE_ON; 
			case STATE_OFF:
				return STRING_STATE_OFF;
			case STATE_TURNING_ON:
				return STRING_STATE_TURNING_ON;
			case STATE_TURNING_OFF:
				return STRING_STATE_TURNING_OFF;
			default:
				return null;
		}
	}
}
