/*
 * Looks up one key in the properties stored as the raw resource config, and reloads the whole
 * resource on every call. A read error is printed and the lookup runs on whatever was loaded, so
 * an absent key gives null.
 */
package com.selrador.sxqx.until;

import android.content.Context;

import com.selrador.sxqx.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {

    /* 读取 res/raw/config 中的配置项 */
    public static String getConfigValue(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(key);
    }
}
