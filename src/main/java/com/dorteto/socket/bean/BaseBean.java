/*
 * Serializable base for the bean classes in this package, holding a numeric cmdId and a cmd
 * string.
 */
package com.dorteto.socket.bean;

import java.io.Serializable;

class BaseBean implements Serializable {
    private static final long serialVersionUID = 9152843046568256048L;
    public int cmdId;
    public String cmd;
}
