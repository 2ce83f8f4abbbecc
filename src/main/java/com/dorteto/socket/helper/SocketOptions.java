/*
 * Holds the separator byte that ends messages, defaulting to the zero byte
 * SocketConstants.END_SYMBOL_B, and has a getter, a setter and a nested Builder.
 */
package com.dorteto.socket.helper;

import com.dorteto.socket.common.SocketConstants;

public class SocketOptions {
    private byte separator = SocketConstants.END_SYMBOL_B;

    public byte getSeparator() {
        return separator;
    }

    public void setSeparator(byte separator) {
        this.separator = separator;
    }

    public static class Builder {
        private SocketOptions options;

        public SocketOptions build() {
            return options;
        }
    }
}
