/*
 * Names the paired request and response commands of the socket protocol. In most pairs the
 * response is the request with "_req" replaced by "_rsp". The time group breaks this pattern:
 * "set_time_req" and "get_time_req" sit beside a single "get_time_rsp", and there is no
 * "set_time_rsp". The first block shares its base names with the EVENT_* constants in
 * AiGuardConstants.
 */
package com.dorteto.aiguard.common;

public class SocketCmdConstants {

    /**
     * The set_config, get_config, device_ctrl, create_person, get_user_data, set_user_data,
     * query_person and delete_person pairs match the EVENT_* names in AiGuardConstants plus a
     * suffix.
     */
    public static final String REQUEST_SET_CONFIG = "set_config_req";
    public static final String RESPONSE_SET_CONFIG = "set_config_rsp";

    public static final String REQUEST_GET_CONFIG = "get_config_req";
    public static final String RESPONSE_GET_CONFIG = "get_config_rsp";

    public static final String REQUEST_DEVICE_CTRL = "device_ctrl_req";
    public static final String RESPONSE_DEVICE_CTRL = "device_ctrl_rsp";

    // 添加或修改人员
    public static final String REQUEST_CREATE_PERSON = "create_person_req";
    public static final String RESPONSE_CREATE_PERSON = "create_person_rsp";

    public static final String REQUEST_DELETE_RECORD = "delete_record_req";
    public static final String RESPONSE_DELETE_RECORD = "delete_record_rsp";

    // 设置设备状态
    public static final String REQUEST_DEVICE_STATE = "set_device_state_req";
    public static final String RESPONSE_DEVICE_STATE = "set_device_state_rsp";

    // 用户数据迁移的发送命令
    public static final String REQUEST_GET_USER_DATA = "get_user_data_req";
    public static final String RESPONSE_GET_USER_DATA = "get_user_data_rsp";
    public static final String REQUEST_SET_USER_DATA = "set_user_data_req";
    public static final String RESPONSE_SET_USER_DATA = "set_user_data_rsp";


    // 查询人员
    public static final String REQUEST_QUERY_PERSON = "query_person_req";
    public static final String RESPONSE_QUERY_PERSON = "query_person_rsp";

    // 删除人员
    public static final String REQUEST_DELETE_PERSON = "delete_person_req";
    public static final String RESPONSE_DELETE_PERSON = "delete_person_rsp";

    // 心跳包命令
    public static final String REQUEST_BEAT_HEART = "heart_beat_req";
    public static final String RESPONSE_BEAT_HEART = "heart_beat_rsp";

    // 强制下发刷脸记录
    public static final String REQUEST_FORCE_RECORD = "device_command_req";
    public static final String RESPONSE_FORCE_RECORD = "device_command_rsp";

    // 测量体温的记录
    public static final String REQUEST_TEMP_RECORD = "rsync_temp_record_req";
    public static final String RESPONSE_TEMP_RECORD = "rsync_temp_record_rsp";

    // 通过的刷脸记录
    public static final String REQUEST_PASS_RECORD = "rsync_pass_record_req";
    public static final String RESPONSE_PASS_RECORD = "rsync_pass_record_rsp";

    // 非法请求的记录
    public static final String REQUEST_STRANGER_RECORD = "rsync_stranger_record_req";
    public static final String RESPONSE_STRANGER_RECORD = "rsync_stranger_record_rsp";

    // 获取刷脸记录
    public static final String REQUEST_GET_PASS_RECORD = "get_record_list_req";
    public static final String RESPONSE_GET_PASS_RECORD = "get_record_list_rsp";

    // 获取全部人员信息
    public static final String REQUEST_GET_PERSON_LIST = "get_person_list_req";
    public static final String RESPONSE_GET_PERSON_LIST = "get_person_list_rsp";

    // 同步时间
    public static final String REQUEST_SET_TIME = "set_time_req";
    public static final String RESPONSE_GET_TIME = "get_time_rsp";

    public static final String REQUEST_GET_TIME = "get_time_req";
}
