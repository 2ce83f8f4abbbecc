/*
 * Builds a short device token from the phone's IMEI, falling back to the Android ID. getImei first
 * calls getImei(int) by reflection. If that gives fewer than 15 characters, it tries the
 * TelephonyManager calls available on the running API level. getToken hashes whichever ID it gets
 * with MD5 and keeps a six-character prefix.
 */
package com.dorteto.aiguard.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.EncryptUtils;

/**
 * 唯一设备标识token
 */
public class DeviceManager {
    private static final String HEAD = "DeviceManager";

    //需要用的权限 Manifest.permission.READ_PHONE_STATE
    public static String getImei(Context context, int slotId) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            //反射调用getImei
            Object result = Class.forName(telephonyManager.getClass().getName()).getMethod("getImei", int.class).invoke(telephonyManager, slotId);
            if (result != null) {
                imei = result.toString();
                AwLogUtil.d(HEAD, "get sim id = " + imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 15 is the length of a full IMEI. An empty or shorter result triggers the fallbacks
            // for each Android version.
            if (imei.length() < 15) {
                AwLogUtil.i(HEAD, "get imei length is less than 15");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei(0);
                    AwLogUtil.d(HEAD, "get imei 0 = " + imei);
                    // On O and later, a non-empty but short getImei(0) result is replaced by
                    // getDeviceId(). A null, empty or full-length value is kept as it is.
                    if (!TextUtils.isEmpty(imei) && imei.length() < 15) {
                        imei = telephonyManager.getDeviceId();
                        AwLogUtil.d(HEAD, "get device id = " + imei);
                    } else {
                        AwLogUtil.e(HEAD, "get device id may be empty");
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = telephonyManager.getDeviceId(0);
                    AwLogUtil.d(HEAD, "get device id 0 = " + imei);
                    if (imei.length() < 15) {
                        imei = telephonyManager.getDeviceId();
                        AwLogUtil.d(HEAD, "get device id = " + imei);
                    }
                } else{
                    imei = telephonyManager.getDeviceId();
                    AwLogUtil.d(HEAD, "get device id = " + imei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AwLogUtil.e(HEAD,"get imei ex "+e.toString());
        }
        return imei;
    }

    public static String getToken(Context context) {
        String token;
        String imei = getImei(context, 0);
        // A null or empty IMEI switches to the Android ID. For example, a 32-character MD5 hex
        // digest is cut to its first 6 characters, giving 16^6 = 16,777,216 possible tokens.
        token = EncryptUtils.encryptMD5ToString(TextUtils.isEmpty(imei) ? getAndroidId(context) : imei).substring(0, 6);
        return token;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
