/*
 * Enum of socket permission types with a single constant.
 */
package com.dorteto.socket.common;

/**
 * 服务端客户端socket的权限类型，用于按类型下发数据
 */
public enum SocketType {
    NORMAL_PERMISSION
}
