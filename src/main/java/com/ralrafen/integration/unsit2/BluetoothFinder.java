/*
 * Scans for a Bluetooth LE device by its advertised name and connects to it over GATT. It then
 * enables indications on one characteristic of one service and hands each changed value to
 * InterpreterService. findDevices starts the scan, and the scan callback, run on the UI thread,
 * connects and stops scanning. A connection starts service discovery, which queues the
 * characteristic's descriptors; readNextDescriptor then reads and writes them one at a time.
 * tryToConnect and mConnectionState are shared between the public calls and the platform
 * callbacks.
 */
package com.ralrafen.integration.unsit2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Finds and connects to the Bluetooth LE device and forwards its data to the interpreter.
 */
class BluetoothFinder {
    private final Handler mHandler;
    private final BluetoothAdapter mBluetoothAdapter;
    private final MainActivity mActivity;
    /**
     * Set by the scan callback when it starts a connection and stays null until then; disconnect
     * acts only when it is non-null.
     */
    private BluetoothGatt mBluetoothGatt;
    /** Descriptors still to be read and written after service discovery, one at a time. */
    private final List<BluetoothGattDescriptor> mPendingDescriptors = new ArrayList<BluetoothGattDescriptor>();

    /**
     * Lets only the first matching scan result connect. findDevices sets it, and a connection
     * attempt or a disconnect with a live GATT object clears it.
     */
    private boolean tryToConnect = false;
    /**
     * Only STATE_DISCONNECTED and STATE_CONNECTED are assigned in this class. Their values match
     * the platform's newState values, which onConnectionStateChange tests against them.
     */
    int mConnectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;


    public BluetoothFinder(Handler h, MainActivity activity) {
        mHandler = h;
        // getDefaultAdapter returns null on hardware without Bluetooth; findDevices checks for
        // that and returns early.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mActivity = activity;
    }

    /**
     * Starts an LE scan; the scan callback connects to the device once it is found.
     */
    public void findDevices() {
        tryToConnect = true;

        if (mBluetoothAdapter == null) {
            Log.v("UnsitX", "Device does not support Bluetooth");
            return;
        }
        // A disabled adapter is only logged, and the scan below is still started.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.v("UnsitX", "Bluetooth is not enabled");
        }

        Log.v("Unsitx", "looking for devices..");
        // Results go to mLeScanCallback, often several times for the same device, until stopLeScan
        // is called.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void disconnect() {
        // Stops any scan still running even when no link exists yet; the rest runs only after a
        // connection attempt has set mBluetoothGatt.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        Log.v("Unsitx", "disconnect");
        if (mBluetoothGatt != null) {
            Log.v("Unsitx", "not null");
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            tryToConnect = false;
            mConnectionState = STATE_DISCONNECTED;
            mActivity.disconnectButton();
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // onLeScan is not called on the UI thread. Posting here runs each check and clear of
            // tryToConnect in turn, so repeated results for one device start only one connection.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.getName() != null) {
                        Log.v("Unsitx", device.getName());
                        if (device.getName().equals("BM70_DT") && tryToConnect) {
                            // With autoConnect set to true, the platform waits for the device to
                            // come into range instead of giving up after a timeout.
                            mBluetoothGatt = device.connectGatt(mActivity.getApplicationContext(), true, mGattCallback);
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            tryToConnect = false;
                        }
                    }
                }
            });
        }
    };

    /**
     * Tracks the connection state and enables indications on the device's data characteristic
     * by writing to its descriptors. Changed characteristic values are passed to the interpreter.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    // newState is compared with the local constants, so any other state value
                    // falls through both branches and changes nothing.
                    if (newState == STATE_CONNECTED) {
                        Log.v("Unsitx", "STATE_CONNECTED");
                        mConnectionState = STATE_CONNECTED;
                        Log.v("UnsitX", "Connected to GATT server.");
                        // discoverServices only reports whether discovery started; its result
                        // arrives later in onServicesDiscovered.
                        Log.v("UnsitX", "Attempting to start service discovery:" +
                                gatt.discoverServices());

                    } else if (newState == STATE_DISCONNECTED) {
                        Log.v("Unsitx", "STATE_DISCONNECTED");
                        mConnectionState = STATE_DISCONNECTED;
                        Log.v("UnsitX", "Disconnected from GATT server.");
                        // The outer disconnect closes the GATT object, which ends the autoConnect
                        // attempt. Another findDevices call is needed to reconnect.
                        BluetoothFinder.this.disconnect();
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The device must expose this service and characteristic, because
                        // getService and getCharacteristic return null when they are absent.
                        BluetoothGattService service = gatt.getService(UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"));
                        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"));

                        List<BluetoothGattDescriptor> descriptors = notifyCharacteristic.getDescriptors();
                        // Each descriptor is read and then written with the indication value. Only
                        // one GATT operation may be pending, so they are queued: the read completes
                        // in onDescriptorRead, which enables local notification and writes the
                        // value, and onDescriptorWrite reads the next one. A link that dropped
                        // midway leaves none of its descriptors behind.
                        mPendingDescriptors.clear();
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            Log.v("UnsitX", "descriptor" + " " + descriptor.getUuid().toString());
                            mPendingDescriptors.add(descriptor);
                        }
                        // Starts the read and write chain. If the characteristic has no
                        // descriptors, nothing is read and indications are never enabled.
                        readNextDescriptor(gatt);

                    } else {
                        Log.v("UnsitX", "onServicesDiscovered received: " + status);
                    }
                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    Log.v("UnsitX", "read descriptor");
                    boolean set;
                    BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

                    // This only turns on local delivery to onCharacteristicChanged; the device
                    // sends indications only after the descriptor write below.
                    set = gatt.setCharacteristicNotification(characteristic, true);

                    if (set) {
                        Log.v("UnsitX", "worked");
                        // The indication value is written to whichever descriptor was just read,
                        // whatever its UUID.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    } else {
                        // Nothing is written here, and only onDescriptorWrite advances the queue,
                        // so the remaining descriptors are left unprocessed.
                        Log.v("UnsitX", "did not work");
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    // Runs whatever the status is, so a failed write still moves on to the next
                    // descriptor.
                    readNextDescriptor(gatt);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    Log.v("UnsitX", "murder she wrote");
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.v("UnsitX", "GATT_SUCCESS");
                    } else {
                        Log.v("UnsitX", Integer.toString(status));
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    // Called off the UI thread for each indication, with the characteristic's
                    // latest value.
                    InterpreterService.interpret(characteristic.getValue(), mActivity.getApplicationContext());
                }


                private void broadcastUpdate(final String action) {
                    final Intent intent = new Intent(action);
                }
            };

    /**
     * Removing from the head handles descriptors in discovery order, and an empty list ends the
     * chain.
     */
    private void readNextDescriptor(BluetoothGatt gatt) {
        if (!mPendingDescriptors.isEmpty()) {
            gatt.readDescriptor(mPendingDescriptors.remove(0));
        }
    }

    /**
     * True after onConnectionStateChange reports a connection, until a drop or a disconnect resets
     * mConnectionState.
     */
    public boolean isConnected() {
        Log.v("Unsitx", "Connection state: " + Integer.toString(mConnectionState));
        return mConnectionState == STATE_CONNECTED || mConnectionState == 1;
    }
}
