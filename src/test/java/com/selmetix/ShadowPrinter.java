package com.selmetix;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * One Bluetooth receipt printer on Robolectric's shadow Bluetooth, for the tests and the start command: it is
 * announced when the app starts discovery, and every byte the app sends it is kept (and appended to a file when one
 * is named). Like a real printer it takes a new connection after the last one closed. Use with
 * {@code @Config(shadows = {ShadowPrinter.Adapter.class, ShadowPrinter.Device.class, ShadowPrinter.Socket.class})}.
 */
public final class ShadowPrinter {
    public static final String NAME = "BT-Printer58";
    public static final String ADDRESS = "66:22:33:44:55:66";

    /**
     * The buffer is shared by every socket and test, and is also the lock that guards the file
     * field.
     */
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private static File file;

    private ShadowPrinter() {
    }

    /** Bluetooth on, nothing received yet; what the app sends also goes to {@code out} when not null. */
    public static void start(File out) {
        // The reset and the file swap happen under one lock, so a concurrent write goes wholly to
        // the old target or wholly to the new one.
        synchronized (received) {
            received.reset();
            file = out;
        }
        if (out != null) {
            // receive() only appends, so an old file is removed to start the output empty.
            out.delete();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Everything the app has sent the printer, raw (ESC/POS commands and GBK text). */
    public static byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** What the app has sent, as text (GBK), commands included. */
    public static String text() {
        return new String(bytes(), Charset.forName("GBK"));
    }

    private static void receive(byte[] b, int off, int len) throws IOException {
        synchronized (received) {
            received.write(b, off, len);
            if (file != null) {
                // The file is reopened in append mode for each write, so whatever was sent is on
                // disk even if the run stops.
                try (FileOutputStream f = new FileOutputStream(file, true)) {
                    f.write(b, off, len);
                }
            }
        }
    }

    /** Discovery finds the printer, then ends. */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            boolean started = super.startDiscovery();
            // The device is looked up by ADDRESS, so the app's connection attempt reaches this
            // shadow.
            BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
            shadowOf(printer).setName(NAME);
            // sent once the app's receiver, registered right after startDiscovery(), is in place
            new Handler(Looper.getMainLooper()).post(() -> {
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            });
            return started;
        }
    }

    /** A fresh socket for each connection (Robolectric hands out one shared socket, which stays closed once closed). */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Override
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // A new socket for each call, so a reconnect after close() gets an open socket.
            return Shadow.newInstanceOf(BluetoothSocket.class);
        }
    }

    /** The printer's end of the RFCOMM socket: it keeps what the app writes. */
    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        /**
         * One stream per socket, but every stream feeds the same shared buffer.
         */
        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Single bytes go through receive() as well, so they also reach the file.
                receive(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                receive(b, off, len);
            }
        };

        @Override
        @Implementation
        protected OutputStream getOutputStream() {
            return out;
        }
    }
}
