/*
 * Reports whether Bluetooth is usable right now: false both when the device has no adapter and
 * when the adapter is switched off.
 */
package it.solravel.apploadfree;

import android.bluetooth.BluetoothAdapter;

// Stato del Bluetooth
public class ClsBT {

    // vero se l'adattatore Bluetooth esiste ed è acceso
    public static boolean CHECKON() {
        BluetoothAdapter adattatore = BluetoothAdapter.getDefaultAdapter();
        return adattatore != null && adattatore.isEnabled();
    }
}
