// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps what it is given; the stand-in's ads do not read it. */
public class AdSettings {
    public static boolean sdkDebugger = false;
    public static String[] dataProcessingOptions = null;
    public static final List<String> testDevices = new ArrayList<>();

    public static void turnOnSDKDebugger(Context context) {
        sdkDebugger = true;
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
