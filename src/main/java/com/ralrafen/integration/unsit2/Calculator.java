package com.ralrafen.integration.unsit2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Turns recorded activity into derived numbers, using the user's preferences.
 */
public class Calculator {

    /**
     * Calculates the number of calories burned over the given distance:
     * 0.33 calories per pound of body weight per mile, with 160 lb as the
     * default weight.
     *
     * @param walkingSeconds Number of seconds walking
     * @param miles Number of miles walked
     * @param context Context used to read the weight preference
     * @return Number of calories
     */
    public static double calculateCalories(int walkingSeconds, double miles, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Weight is stored in pounds as an int. A value saved under "Weight" with another type
        // makes getInt throw.
        int weight = sharedPreferences.getInt("Weight", 160); //160lb is the default weight

        // Example: 160 lb over 2 miles gives 0.33 * 160 * 2 = 105.6 calories.
        Double calories = 0.33 * weight * miles;

        Log.v("Unsitx", " calories just burned:" + calories.toString());
        return calories;
    }

}
