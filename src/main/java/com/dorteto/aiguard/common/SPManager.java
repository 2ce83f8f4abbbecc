/*
 * Routes typed reads and writes for the AI_GUARD_SP preference file through SPUtils. It picks the
 * typed call from the runtime class of the given value. put passes true as the commit flag, so
 * each write is committed before the call returns. get uses its second argument both to choose the
 * type and as the default when the key is missing.
 */
package com.dorteto.aiguard.common;

import com.blankj.utilcode.util.SPUtils;

import java.util.Set;

public class SPManager {

    /**
     * 按类型保存数据
     */
    public static void put(String key, Object value) {
        // The instanceof checks choose the typed overload; a null or any other type, such as
        // Double, matches no branch, and nothing is stored.
        if (value instanceof Integer) {
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (Integer) value, true);
        } else if (value instanceof String) {
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (String) value, true);
        } else if (value instanceof Float) {
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (Float) value, true);
        } else if (value instanceof Long) {
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (Long) value, true);
        } else if (value instanceof Boolean) {
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (Boolean) value, true);
        } else if (value instanceof Set) {
            // The cast is unchecked, so the elements are not verified to be Strings at this point.
            SPUtils.getInstance(AiGuardConstants.SP_NAME).put(key, (Set<String>) value, true);
        }
    }

    /**
     * 按类型获取数据
     * @param key key
     * @param value value
     */
    public static Object get(String key, Object value) {
        // Example: get(SP_TAG_LOGIN, false) returns a Boolean that the caller must cast, which is
        // false when the key was never saved.
        if (value instanceof Integer) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getInt(key, (Integer) value);
        } else if (value instanceof String) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getString(key, (String) value);
        } else if (value instanceof Float) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            return SPUtils.getInstance(AiGuardConstants.SP_NAME).getStringSet(key, (Set<String>) value);
        }
        // For null or any other default type, this returns every entry of AI_GUARD_SP.
        return SPUtils.getInstance(AiGuardConstants.SP_NAME).getAll();
    }
}
