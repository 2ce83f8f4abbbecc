package com.dorteto.socket.helper;

public class SocketOptions {
    private byte separator = (byte) 0x00;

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
