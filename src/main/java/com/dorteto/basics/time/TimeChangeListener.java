package com.dorteto.basics.time;

public interface TimeChangeListener {
    /**
     * 时间更新回调
     * @param key key
     * @param timeInfo 形式化好的时间信息
     */
    void onTimeChange(String key, TimeInfo timeInfo);
}
