/*
 * Turns each byte message from a device into a local broadcast. The bytes are first written as hex
 * text, three characters per byte, so byte i sits at characters 3i and 3i+1 and the message type
 * is byte 2. A machine status message whose status byte reads "03" sends "statusReceive" with the
 * standing byte; a status update sends "seekArcReceive" with speed, steps, miles, elapsed seconds
 * and the whole hex string; other types send nothing.
 */
package com.ralrafen.integration.unsit2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Locale;

/**
 * Centralized holder of message interpretation business logic for unsit devices.
 */
public class InterpreterService {

    public static final String MACHINE_STATUS = "03";
    public static final String STATUS_UPDATE = "05";

    /**
     * Created eagerly, but interpret is static and the class holds no instance fields, so callers
     * need not use it.
     */
    private static InterpreterService ourInstance = new InterpreterService();

    public static InterpreterService getInstance() {
        return ourInstance;
    }

    private InterpreterService() {
    }

    /**
     * Broadly interpret bytes passed from unsit devices
     *
     * @param bytes byte array of data from device
     * @param context application context
     */
    public static void interpret(byte[] bytes, Context context) {
        String data = bytesToString(bytes);
        Log.d("Unsitx", "interpret: " + data);
        String messageType; // The messages we care about are 03 and 05
        // Characters 6 and 7 are byte 2; fewer than three bytes makes substring throw
        // StringIndexOutOfBoundsException.
        messageType = data.substring(6, 8);
        if (messageType.equals(MACHINE_STATUS)) {
            // Bytes 3 and 4, so this branch needs at least five bytes.
            String status = data.substring(9, 11);
            String standing = data.substring(12, 14);
            if (status.equals("03")) {
                Intent msgrIntent = new Intent("statusReceive");
                msgrIntent.putExtra("standing", standing);
                // Received by a broadcast receiver in MainActivity
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgrIntent);
            }
        }
        if (messageType.equals(STATUS_UPDATE)) {
            String speedString, stepString, milesString, timeString;
            // Byte 12 in tenths, so this branch needs at least thirteen bytes; hex 1E is 30 and
            // gives "3.0".
            String speed = data.substring(36, 38);
            int vSpeed = Integer.parseInt(speed, 16);
            float finalSpeed = (float) vSpeed / 10;
            speedString = String.format(Locale.US, "%.1f", finalSpeed);

            // Characters 15 to 19 are bytes 5 and 6 with a space between; removing it leaves four
            // hex digits in hundredths, so "01 2C" becomes 300 and "3.00".
            String miles = data.substring(15, 20).replaceAll("\\s", "");
            int vDist = Integer.parseInt(miles, 16);
            float finalDist = ((float) vDist / 100);
            milesString = String.format(Locale.US, "%.2f", finalDist);

            int varMSB = (bytes[10] & 0xFF); // read as unsigned
            int varLSB = (bytes[11] & 0xFF);
            // Bytes 10 and 11 joined big-endian, e.g. 0x01 and 0x2C give 300.
            int stepValue = (varMSB << 8) | varLSB;
            stepString = Integer.toString(stepValue);
            Log.d("Unsitx", "stepsString: " + stepString);

            int seconds = bytes[4];
            int minutes = bytes[3];
            // Minutes from byte 3 and seconds from byte 4 as total seconds, e.g. 2 and 30 give
            // 150.
            int timeValue = (minutes * 60) + seconds;
            timeString = Integer.toString(timeValue);
            Log.d("Unsitx", "timeString: " + timeString);

            Intent msgrIntent = new Intent("seekArcReceive");
            msgrIntent.putExtra("speed", speedString);
            msgrIntent.putExtra("steps", stepString);
            msgrIntent.putExtra("miles", milesString);
            msgrIntent.putExtra("time", timeString);
            msgrIntent.putExtra("message", data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgrIntent);
        }
    }

    /**
     * Format a byte array as space-separated hex pairs
     *
     * @param bytes bytes
     */
    private static String bytesToString(byte[] bytes) {
        // Each byte becomes two upper-case hex digits and a space, negatives included (-1 gives
        // "FF"), so the string is three times the byte count with a trailing space.
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
            builder.append(String.format("%02X ", b));
        return builder.toString();
    }
}
