package com.lannotix.sbcapp.BaseItems;

/**
 * A Bluetooth device as the device list shows it: name, address and whether it is bonded.
 */
public class BluetoothAppDevice {

    private final String bluetoothName;
    private final String bluetoothAddr;
    private final boolean bluetoothConnect;

    public BluetoothAppDevice(String bluetoothName, String bluetoothAddr, boolean bluetoothConnect) {
        this.bluetoothName = bluetoothName;
        this.bluetoothAddr = bluetoothAddr;
        this.bluetoothConnect = bluetoothConnect;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public boolean getBluetoothConnect() {
        return bluetoothConnect;
    }
}
