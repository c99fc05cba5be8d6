package com.ralrafen.integration.unsit2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app as its host does and plays the desk's controller with Robolectric's
 * Bluetooth shadows.
 */
final class App {
    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The support library's LocalBroadcastManager is a process-wide singleton that Robolectric
     * does not reset between tests; a fresh one keeps earlier tests' receivers away.
     */
    static void freshBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ActivityController<MainActivity> launch() {
        freshBroadcasts();
        shadowOf(adapter()).setAddress("00:1E:C0:AA:BB:CC");
        shadowOf(adapter()).setEnabled(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    /** Lets app time pass on the main looper. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles in small steps, with real time for other threads, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId();
    }

    /** A type-05 message: walking time, cumulative miles (hundredths) and steps, speed (tenths). */
    static byte[] reading(int minutes, int seconds, int hundredthMiles, int steps, int speedTenths) {
        return new byte[] {0, 0, 0x05, (byte) minutes, (byte) seconds, (byte) (hundredthMiles >> 8), (byte) hundredthMiles,
                0, 0, 0, (byte) (steps >> 8), (byte) steps, (byte) speedTenths};
    }

    /** A type-03 message with status 03: standing at the desk or away from it. */
    static byte[] status(boolean standing) {
        return new byte[] {0, 0, 0x03, 0x03, (byte) (standing ? 1 : 0)};
    }

    /** The desk's controller. */
    static final class Desk {
        final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:1E:C0:11:22:33");
        final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        final BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_READ);
        BluetoothGatt gatt;

        Desk(String name) {
            shadowOf(device).setName(name);
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            data.addDescriptor(descriptor);
        }

        /** Answers the app's LE scan with this device's name. */
        void advertise() {
            shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -42, new byte[0]);
            idle(10);
        }

        /** Accepts the connection that the app opened and offers the data service. */
        void acceptConnection() {
            gatt = shadowOf(device).getBluetoothGatts().get(0);
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(data);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(data);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }

        void send(byte[] message) {
            data.setValue(message);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, message);
            idle(10);
        }

        void drop() {
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            idle(10);
        }
    }

    /** Switches the app on and lets the desk connect, as a user and the desk would. */
    static Desk connect(MainActivity activity) {
        ((android.widget.Switch) activity.findViewById(R.id.connectionSwitch)).setChecked(true);
        Desk desk = new Desk("BM70_DT");
        desk.advertise();
        desk.acceptConnection();
        return desk;
    }

    /**
     * The stand-in server from stubs/, started as its own process, with the app's two server
     * addresses pointed at it until stop; its log lines are kept.
     */
    static final class Server {
        final Process process;
        final List<String> log = new ArrayList<>();
        final String url;
        final String defaultServer = System.getProperty("unsit.server");
        final String defaultTracker = System.getProperty("unsit.tracker");

        Server() throws IOException {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "stubs/server/StandInServer.java", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String first = out.readLine();
            url = "http://127.0.0.1:" + first.substring(first.lastIndexOf(' ') + 1);
            Thread reader = new Thread(() -> {
                try {
                    for (String line = out.readLine(); line != null; line = out.readLine()) {
                        synchronized (log) {
                            log.add(line);
                        }
                    }
                } catch (IOException e) {
                    // the server stopped
                }
            });
            reader.setDaemon(true);
            reader.start();
            System.setProperty("unsit.server", url);
            System.setProperty("unsit.tracker", url);
        }

        void stop() {
            process.destroy();
            System.setProperty("unsit.server", defaultServer);
            System.setProperty("unsit.tracker", defaultTracker);
        }

        /** The logged requests that contain the given text. */
        List<String> requests(String text) {
            List<String> found = new ArrayList<>();
            synchronized (log) {
                for (String line : log) {
                    if (line.contains(text)) {
                        found.add(line);
                    }
                }
            }
            return found;
        }
    }
}
