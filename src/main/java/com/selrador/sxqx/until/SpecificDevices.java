/*
 * Scales a float by a factor chosen from the lowercased Build manufacturer and model strings, and
 * returns it unchanged when no device check matches.
 */
package com.selrador.sxqx.until;

import android.os.Build;
import android.util.Log;

public class SpecificDevices {
    private static final String TAG = "SpecificDevices";
    /**
     * 按机型调整数值
     */
    public float adjustForSpecificDevices(float value) {
        // Both strings are lowercased so the contains() checks against lowercase literals match
        // however the device reports its case.
        String deviceModel = Build.MODEL.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        System.out.println("manufacturer" + manufacturer);
        System.out.println("model" + deviceModel);
        // 华为 Mate 40 Pro 系列
        if (manufacturer.contains("huawei") &&
                ((deviceModel.contains("mate 40 pro") && !deviceModel.contains("mate 40 pro+")) ||
                        deviceModel.contains("noh-an00") ||
                        deviceModel.contains("noh-an01") ||
                        deviceModel.contains("noh-tl00") ||
                        deviceModel.contains("noh-nx9") ||
                        deviceModel.contains("noh-l29"))) {
            // The "mate 40 pro+" exclusion matters because that model name also contains "mate 40
            // pro"; without it a Pro+ would take 0.85 here instead of 0.82 below.
            Log.d(TAG, "检测到华为 Mate 40 Pro 系列，应用特殊适配");
            // Example: 100f becomes about 85f.
            value *= 0.85f;
        }
        // 华为 Mate 40 Pro+ / RS
        else if (manufacturer.contains("huawei") &&
                (deviceModel.contains("mate 40 pro+") ||
                        deviceModel.contains("mate 40 rs") ||
                        deviceModel.contains("nop-an00") ||
                        deviceModel.contains("nop-an50"))) {
            Log.d(TAG, "检测到华为 Mate 40 Pro+/RS，应用特殊适配");
            value *= 0.82f;
        }
        // 三星 Galaxy S21 系列
        else if (manufacturer.contains("samsung") &&
                deviceModel.contains("galaxy s21")) {
            Log.d(TAG, "检测到三星 Galaxy S21，应用特殊适配");
            value *= 0.90f;
        }
        // 小米 Mi 11 Ultra
        else if (manufacturer.contains("xiaomi") &&
                deviceModel.contains("mi 11 ultra")) {
            Log.d(TAG, "检测到小米 11 Ultra，应用特殊适配");
            value *= 0.92f;
        }
        // Only the first matching branch applies, so the factors never compound.
        return value;
    }
}
