/*
 * Gives a host application a client for a separately packaged power service that switches
 * peripherals such as the fingerprint and card readers on and off. The constructor starts a thread
 * that binds to the service by explicit component. When the binding succeeds, the callback stores
 * the service proxy, sets a volatile flag and calls onPeripheralManagerReady. If the bind is
 * refused, onPeripheralManagerUnavailable runs on the connection thread. Every query or power call
 * checks the flag first and returns false until the service is bound, so hosts should wait for the
 * ready callback; disconnectPeripheralManager joins the connection thread before unbinding.
 */
package com.weltevan.peripheralmanagement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.weltevan.taztagguam.power.IWelteVanPowerService;

public abstract class PeripheralManager
{
	/**
	 * Volatile and written after powerService in onServiceConnected, so a thread that reads it as
	 * true also sees the stored proxy.
	 */
	private volatile boolean serviceConnected = false;
	private Context mContext = null;
	private IWelteVanPowerService powerService = null;
	private PowerServiceConnection powerServiceConnection = null;
	private Thread threadConnection = null;
	// Power service identifiers
	private static final String POWER_SERVICE_INTERFACE = "com.weltevan.taztagguam.power.IWelteVanPowerService";
	private static final String POWER_SERVICE_PKG_NAME = "com.weltevan.taztagguam.power";
	private static final String POWER_SERVICE_NAME = "WelteVanPowerService";
	
	// Peripheral name definitions
	public static final String USB_HOST			= "usbhost";
	public static final String CRADLE 	     	= "usbcradle";
	public static final String FINGERPRINT   	= "fp";
	public static final String CARD_READER    	= "sc";
	public static final String SECMODULE   		= "securemodule";
	public static final String OCRREADER		= "ocr";
	public static final String MSRREADER		= "msr";
	
	/**
	 * Holds six of the seven names defined above, leaving out SECMODULE; getAllPeripheralNames
	 * hands out this array.
	 */
	private static final String[] mPeripheralNames = { USB_HOST, CRADLE, FINGERPRINT, CARD_READER, MSRREADER, OCRREADER };
	// Peripheral state definitions
	public final static int STATE_ON = 0;
	public final static int STATE_OFF = 1;
	public final static int STATE_TURNING_ON = 2;
	public final static int STATE_TURNING_OFF = 3;
	
	public final static String PERIPH_STATE_CHANGED =
	        "com.weltevan.peripheralmanagement.action.PERIPH_STATE_CHANGED";
	
	public final static String EXTRA_PERIPH_NAME = "com.weltevan.peripheralmanagement.extra.PERIPH_NAME";
	public final static String EXTRA_PERIPH_STATE = "com.weltevan.peripheralmanagement.extra.PERIPH_STATE";

	public final static String ACTION_PERIPHMNGMT_SETTINGS =
	        "android.settings.PERIPHMNGMT_SETTINGS";
		
	private static final String TAG = "PeripheralManager";
	
	public PeripheralManager(Context context) {

		mContext = context;
 
		// Binding runs off the caller's thread, so the constructor returns at once, before the
		// outcome is known, and results arrive only through the two abstract callbacks.
		threadConnection = new Thread() {
			public void run() {
				connectToService();
			}
		};
		threadConnection.start();
	}
	
	private void connectToService() {
		boolean status = false;
						
		Intent intent = new Intent();
		// Explicit component: the package plus the fully qualified class,
		// "com.weltevan.taztagguam.power.WelteVanPowerService".
		intent.setComponent(new ComponentName(POWER_SERVICE_PKG_NAME, POWER_SERVICE_PKG_NAME + "." + POWER_SERVICE_NAME));
		powerServiceConnection = new PowerServiceConnection();
		status = mContext.bindService(intent, powerServiceConnection, Context.BIND_AUTO_CREATE);

		// A false return from bindService means no binding was made; the host hears of it on the
		// connection thread, not on the main thread.
		if (!status){
			onPeripheralManagerUnavailable();
		}
	}

    public void disconnectPeripheralManager()
    {
    	// Wait for the connection thread, so the connection exists and its bindService has run;
    	// onPeripheralManagerUnavailable runs on that thread, which has bound by then.
    	try {
    		if (Thread.currentThread() != threadConnection)
    			threadConnection.join();
    	} catch (InterruptedException e) {
    		Thread.currentThread().interrupt();
    	}
    	mContext.unbindService(powerServiceConnection);
    }

    private class PowerServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName name, IBinder service) {
        	powerService = IWelteVanPowerService.Stub.asInterface(service);
        	serviceConnected = true;
        	onPeripheralManagerReady();
        }

        /**
         * Leaves the flag and proxy as they are, so later calls still go to the old proxy and
         * return false when it throws RemoteException.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }
    
    public boolean setPeriphPowerState(String peripheral, boolean state) {

		boolean status = false;

 		// Not bound yet, so report failure without touching the still-null proxy.
 		if(!serviceConnected)
 			return false;
 			 		        	            
             try {
				status = powerService.setPowerState(peripheral, state);
			} catch (RemoteException e) {
				status = false;
			}        	
         		            
		return status;  	
    }

    public boolean getPeriphPowerState(String peripheral) {
    	
		boolean state = false;

		if(!serviceConnected)
			return false;		
        try {
        	state = powerService.getPowerState(peripheral);
		} catch (RemoteException e) {
		}

		return state;
     }
    
    public boolean getPeriphConnectedState(String peripheral) {
    	
		boolean state = false;

		if(!serviceConnected)
			return false;		
        try {
        	state = powerService.getConnectedState(peripheral);
		} catch (RemoteException e) {
			state = false;
		}

		return state;
     }

    public int getPeripheralState (String periph){
    	// Maps the boolean power state onto the constants, so it never yields a TURNING state; an
    	// unbound manager or a failed remote call gives STATE_OFF.
    	return getPeriphPowerState(periph) ? STATE_ON : STATE_OFF;
    }
    
    public String[] getAllPeripheralNames(){
    	// Returns the shared array itself, not a copy.
    	return mPeripheralNames;
    }
    
    // Callback methods to be implemented by instances's host application.

    public abstract void onPeripheralManagerReady();
    
    public abstract void onPeripheralManagerUnavailable();
}
