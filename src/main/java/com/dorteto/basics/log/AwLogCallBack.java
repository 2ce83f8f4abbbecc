package com.dorteto.basics.log;

/**
 * <ul>
 * 日志回调
 * </ul>
 */
public interface AwLogCallBack {

    /**
     * type receives the AwLogUtil level constants 1 to 5. msg arrives without the bracketed tag.
     */
    void log(int type, String tag, String msg );
}
