/*
 * Bean that adds one HostBean to BaseBean's cmdId and cmd fields.
 */
package com.dorteto.socket.bean;

public class HelloBean extends BaseBean {
    public HostBean host;
}
