/*
 * Holds one device's configuration as a plain mutable bean. Each setting is a private field
 * reached only through its own getter and setter, which store and return the value exactly as
 * given, with no range or format checks. Until a setter runs, every int and float reads 0 and
 * every String reads null, so a new instance reports all switches as 0. It is filled setting by
 * setting through the setters and read back through the getters, and toString flattens the values
 * into one line for logging.
 */
package com.dorteto.aiguard.bean;

/**
 * Only the implicit no-argument constructor exists, and equals and hashCode are inherited from
 * Object, so two beans holding identical settings are unequal under equals and have to be compared
 * field by field.
 */
public class DeviceConfigBean {
    /**
     * 人脸识别位置算法
     */
    private int camera_detect_type;
    /**
     * 线下活体检测无人脸 防假体设置
     * 0-不替换，1-替换为人体温检测，其他-替换为上次体温测量值（暂不生效）
     */
    private int replace_live_to_temp;
    /**
     * 人脸识别比对阈值
     */
    private float face_feature_pair_number;
    /**
     * 佩戴口罩配对阈值
     */
    private float face_feature_pair_number_mask;
    /**
     * 配对成功或配对失败等待时间 获取从人脸检测到开始徘徊的时间，单位毫秒
     */
    private int face_feature_pair_success_or_fail_wait_time;
    /**
     * 识别成功后的持续延时时间
     */
    private int open_door_continue_time;
    /**
     * 门锁常开或常闭，门锁类型：1锁闭；2锁开
     */
    private int door_type;
    /**
     * 开锁类型：1私有协议开锁；0 wiegand 开锁
     */
    private int open_door_type;
    /**
     * 设备名称
     */
    private String device_name;
    /**
     * 设备编号
     */
    private String device_serial_number;
    /**
     * 时间段作息
     */
    private String device_defend_time;
    /**
     * 设备进门或出门 1进门 0出门
     */
    private int device_into_or_out;
    /**
     * 语音播报音量大小
     */
    private int device_music_size;
    /**
     * 识别成功提示语
     */
    private String app_welcome_msg;
    /**
     * 识别失败提示语
     */
    private String app_fail_msg;
    /**
     * 访客进出开门方式
     */
    private int visitor_open_door_type;
    /**
     * 访客进门认证卡卡号
     */
    private String visitor_card_no;
    /**
     * 身份证比对开门阈值
     */
    private float id_card_face_feature_pair_number;
    /**
     * 设备离线智能开锁
     */
    private int pair_success_open_door;
    /**
     * 陌生人开关
     */
    private int stranger_switch;


    /**
     * 人脸识别低功耗时间段
     */
    private String low_power_times;
    /**
     * 补光时间段
     */
    private String fill_light_times;
    /**
     * 开始识别距离
     */
    private int begin_reco_distance;
    /**
     * 图片质量比率
     */
    private float pic_quality_rate;

    /**
     * ic刷卡开关
     */
    private int ic_pass_record;
    /**
     * ic卡提示语
     */
    private int ic_card_show;

    /**
     * 人脸识别 开关
     */
    private int recognition_switch;
    /**
     * 识别通过记录,0-关，1-所有,2-陌生人
     */
    private int pass_record_switch;
    /**
     * 1 关，2红外图像
     */
    private int pass_ir_image_switch;
    /**
     * 活体类型 1-红外 2-rgb 3-红外rgb
     */
    private int live_type;
    /**
     * 是否显示认证消息
     */
    private int show_auth_msg;
    /**
     * 人脸识别显示名字保持时长 秒
     */
    private int name_display_keep_time;
    /**
     * 是否上穿陌生人图片
     */
    private int upload_stranger_image;
    /**
     * 注册人员云端同步 开关
     */
    private int rsync_device_state_switch;
    /**
     * 二维码 开关
     */
    private int qr_code_switch;
    /**
     * wifi管理 开关
     */
    private int wifi_switch;
    /**
     * 体温低档温度
     */
    private float temp_range1;
    /**
     * 体温中档温度
     */
    private float temp_range2;
    /**
     * 体温高档温度
     */
    private float temp_range3;
    /**
     * 头部区域大小
     */
    private int temp_iou;
    /**
     * 体温方式 0-前额，1-手腕（当前仅支持前额，该字段忽略）
     */
    private int temp_type;

    /**
     * 体温偏移量
     */
    private float temp_map_offset;
    /**
     * 体温测量距离
     */
    private float temp_map_offset_distance;
    /**
     * 有人靠近控制测温模组需要运行的持续时间 单位秒
     */
    private int temp_duration;
    /**
     * 体温测量模组待机休眠时间 1:代表在识别成功后 5s 执行休眠操作 0:待机状态
     */
    private int temp_sleep_time;

    /**
     * 设备日志开关 1-开  0-关
     */
    private int device_log_set;
    /**
     * 设备图像开关 1-开 0-关
     */
    private int device_img_set;

    /**
     * 温度极度不正常值
     */
    private int temp_normal;
    /**
     * 温度不正常的值
     */
    private int temp_abnormal;
    /**
     * 验证时是否需要带图片
     */
    private int log_img_switch;
    /**
     * 体温补偿开关
     */
    private int temp_adjust_switch;
    /**
     * 陌生人过门等待时间 N 秒后可再次过门
     */
    private int stranger_repass_time;
    /**
     * 异常体温停留时间
     */
    private int temp_abnormal_wait_time;
    /**
     * 国际化时区 常见值 E8
     */
    private String time_zone;
    /**
     * 测温模组极低温
     */
    private float adjust_low_temp;

    /**
     * 戴口罩注册标志
     */
    private int mask_flag;
    /**
     * 第三方识别记录上传地址
     */
    private String upload_record_3rd_url;

    /**
     * The URL is stored as a raw String with no parsing or validation, so a malformed address is
     * kept unchanged; it reads null until set.
     */
    public String getUpload_record_3rd_url() {
        return upload_record_3rd_url;
    }

    public void setUpload_record_3rd_url(String upload_record_3rd_url) {
        this.upload_record_3rd_url = upload_record_3rd_url;
    }

    /**
     * mask_flag is a plain int flag; the setter accepts any value, and 0 is what an unset bean
     * returns.
     */
    public int getMask_flag() {
        return mask_flag;
    }

    public void setMask_flag(int mask_flag) {
        this.mask_flag = mask_flag;
    }

    /**
     * Unlike temp_normal and temp_abnormal, this temperature value is a float and keeps its
     * fractional part, e.g. 30.5f reads back as 30.5.
     */
    public float getAdjust_low_temp() {
        return adjust_low_temp;
    }

    public void setAdjust_low_temp(float adjust_low_temp) {
        this.adjust_low_temp = adjust_low_temp;
    }

    /**
     * The detection algorithm is selected by a bare int code, and this class defines no named
     * constants for it, so any code that reads or writes it must agree on the numbers.
     */
    public int getCamera_detect_type() {
        return camera_detect_type;
    }

    public void setCamera_detect_type(int camera_detect_type) {
        this.camera_detect_type = camera_detect_type;
    }

    /**
     * Per the field note only 0 and 1 have a described effect, but the setter stores any other
     * int, e.g. 2, without complaint.
     */
    public int getReplace_live_to_temp() {
        return replace_live_to_temp;
    }

    public void setReplace_live_to_temp(int replace_live_to_temp) {
        this.replace_live_to_temp = replace_live_to_temp;
    }

    /**
     * There are three separate similarity thresholds: plain face match, face match with a mask,
     * and ID card against face. Each has its own field, so changing one leaves the other two as
     * they were.
     */
    public float getFace_feature_pair_number() {
        return face_feature_pair_number;
    }

    public void setFace_feature_pair_number(float face_feature_pair_number) {
        this.face_feature_pair_number = face_feature_pair_number;
    }

    public float getFace_feature_pair_number_mask() {
        return face_feature_pair_number_mask;
    }

    public void setFace_feature_pair_number_mask(float face_feature_pair_number_mask) {
        this.face_feature_pair_number_mask = face_feature_pair_number_mask;
    }

    /**
     * The value is in milliseconds, e.g. 3000 means a three-second wait. As an int it can hold at
     * most 2147483647 ms, about 24.8 days, and a negative value is stored as given.
     */
    public int getFace_feature_pair_success_or_fail_wait_time() {
        return face_feature_pair_success_or_fail_wait_time;
    }

    public void setFace_feature_pair_success_or_fail_wait_time(int face_feature_pair_success_or_fail_wait_time) {
        this.face_feature_pair_success_or_fail_wait_time = face_feature_pair_success_or_fail_wait_time;
    }

    /**
     * This class fixes no unit for the delay; it is an int and is returned exactly as it was set.
     */
    public int getOpen_door_continue_time() {
        return open_door_continue_time;
    }

    public void setOpen_door_continue_time(int open_door_continue_time) {
        this.open_door_continue_time = open_door_continue_time;
    }

    /**
     * The documented values are 1 and 2, but an unset bean returns 0, which matches neither, so a
     * reader cannot assume one of the two is present.
     */
    public int getDoor_type() {
        return door_type;
    }

    public void setDoor_type(int door_type) {
        this.door_type = door_type;
    }

    /**
     * The int default 0 is the same as the documented Wiegand code, so an unset bean already reads
     * as Wiegand unlocking rather than the private protocol (1).
     */
    public int getOpen_door_type() {
        return open_door_type;
    }

    public void setOpen_door_type(int open_door_type) {
        this.open_door_type = open_door_type;
    }

    /**
     * The device name and serial number are independent Strings; neither is trimmed or checked for
     * emptiness, and both are null until set.
     */
    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_serial_number() {
        return device_serial_number;
    }

    public void setDevice_serial_number(String device_serial_number) {
        this.device_serial_number = device_serial_number;
    }

    /**
     * The schedule is kept as one opaque String, and this class does not parse or check its
     * format.
     */
    public String getDevice_defend_time() {
        return device_defend_time;
    }

    public void setDevice_defend_time(String device_defend_time) {
        this.device_defend_time = device_defend_time;
    }

    /**
     * With 1 documented for entry and 0 for exit, the default 0 means an unset bean reads as an
     * exit device.
     */
    public int getDevice_into_or_out() {
        return device_into_or_out;
    }

    public void setDevice_into_or_out(int device_into_or_out) {
        this.device_into_or_out = device_into_or_out;
    }

    /**
     * Volume is a bare int with no bounds enforced here, so an out-of-range level is stored
     * unchanged.
     */
    public int getDevice_music_size() {
        return device_music_size;
    }

    public void setDevice_music_size(int device_music_size) {
        this.device_music_size = device_music_size;
    }

    /**
     * The success and failure prompts are separate Strings; because toString uses string
     * concatenation, a null prompt prints there as the text null.
     */
    public String getApp_welcome_msg() {
        return app_welcome_msg;
    }

    public void setApp_welcome_msg(String app_welcome_msg) {
        this.app_welcome_msg = app_welcome_msg;
    }

    public String getApp_fail_msg() {
        return app_fail_msg;
    }

    public void setApp_fail_msg(String app_fail_msg) {
        this.app_fail_msg = app_fail_msg;
    }

    /**
     * The visitor entry mode is an int code, while visitor_card_no is a String, so leading zeros
     * in a card number such as 00123 are preserved.
     */
    public int getVisitor_open_door_type() {
        return visitor_open_door_type;
    }

    public void setVisitor_open_door_type(int visitor_open_door_type) {
        this.visitor_open_door_type = visitor_open_door_type;
    }

    public String getVisitor_card_no() {
        return visitor_card_no;
    }

    public void setVisitor_card_no(String visitor_card_no) {
        this.visitor_card_no = visitor_card_no;
    }

    public float getId_card_face_feature_pair_number() {
        return id_card_face_feature_pair_number;
    }

    public void setId_card_face_feature_pair_number(float id_card_face_feature_pair_number) {
        this.id_card_face_feature_pair_number = id_card_face_feature_pair_number;
    }

    /**
     * The low-power and fill-light periods are each one opaque String, like device_defend_time;
     * this class does not parse them as time ranges.
     */
    public String getLow_power_times() {
        return low_power_times;
    }

    public void setLow_power_times(String low_power_times) {
        this.low_power_times = low_power_times;
    }

    public String getFill_light_times() {
        return fill_light_times;
    }

    public void setFill_light_times(String fill_light_times) {
        this.fill_light_times = fill_light_times;
    }

    /**
     * The start distance is an int, so a fractional distance cannot be stored; this class fixes no
     * unit for it.
     */
    public int getBegin_reco_distance() {
        return begin_reco_distance;
    }

    public void setBegin_reco_distance(int begin_reco_distance) {
        this.begin_reco_distance = begin_reco_distance;
    }

    public float getPic_quality_rate() {
        return pic_quality_rate;
    }

    public void setPic_quality_rate(float pic_quality_rate) {
        this.pic_quality_rate = pic_quality_rate;
    }

    /**
     * Offline unlock and the stranger switch are int flags, and both return 0 on an unset bean.
     */
    public int getPair_success_open_door() {
        return pair_success_open_door;
    }

    public void setPair_success_open_door(int pair_success_open_door) {
        this.pair_success_open_door = pair_success_open_door;
    }

    public int getStranger_switch() {
        return stranger_switch;
    }

    public void setStranger_switch(int stranger_switch) {
        this.stranger_switch = stranger_switch;
    }

    public int getIc_pass_record() {
        return ic_pass_record;
    }

    public void setIc_pass_record(int ic_pass_record) {
        this.ic_pass_record = ic_pass_record;
    }

    public int getIc_card_show() {
        return ic_card_show;
    }

    public void setIc_card_show(int ic_card_show) {
        this.ic_card_show = ic_card_show;
    }

    public int getRecognition_switch() {
        return recognition_switch;
    }

    public void setRecognition_switch(int recognition_switch) {
        this.recognition_switch = recognition_switch;
    }

    /**
     * Per the field note 0 turns records off, so an unset bean records nothing; 1 selects all
     * passes and 2 selects strangers only.
     */
    public int getPass_record_switch() {
        return pass_record_switch;
    }

    public void setPass_record_switch(int pass_record_switch) {
        this.pass_record_switch = pass_record_switch;
    }

    /**
     * The documented values are 1 (off) and 2 (infrared image); the default 0 is neither of them.
     */
    public int getPass_ir_image_switch() {
        return pass_ir_image_switch;
    }

    public void setPass_ir_image_switch(int pass_ir_image_switch) {
        this.pass_ir_image_switch = pass_ir_image_switch;
    }

    /**
     * Code 3 combines the modes of codes 1 and 2, and the default 0 is not one of the three
     * documented codes.
     */
    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getShow_auth_msg() {
        return show_auth_msg;
    }

    public void setShow_auth_msg(int show_auth_msg) {
        this.show_auth_msg = show_auth_msg;
    }

    /**
     * The value is kept in seconds, e.g. 3 keeps a recognised name on screen for three seconds.
     */
    public int getName_display_keep_time() {
        return name_display_keep_time;
    }

    public void setName_display_keep_time(int name_display_keep_time) {
        this.name_display_keep_time = name_display_keep_time;
    }

    public int getUpload_stranger_image() {
        return upload_stranger_image;
    }

    public void setUpload_stranger_image(int upload_stranger_image) {
        this.upload_stranger_image = upload_stranger_image;
    }

    public int getRsync_device_state_switch() {
        return rsync_device_state_switch;
    }

    public void setRsync_device_state_switch(int rsync_device_state_switch) {
        this.rsync_device_state_switch = rsync_device_state_switch;
    }


    public int getQr_code_switch() {
        return qr_code_switch;
    }

    public void setQr_code_switch(int qr_code_switch) {
        this.qr_code_switch = qr_code_switch;
    }


    public int getWifi_switch() {
        return wifi_switch;
    }

    public void setWifi_switch(int wifi_switch) {
        this.wifi_switch = wifi_switch;
    }

    /**
     * The three temperature bands are independent floats, and nothing here keeps range1 below
     * range2 below range3, so setTemp_range1(37.5f) after setTemp_range2(37.0f) is stored as
     * given.
     */
    public float getTemp_range1() {
        return temp_range1;
    }

    public void setTemp_range1(float temp_range1) {
        this.temp_range1 = temp_range1;
    }

    public float getTemp_range2() {
        return temp_range2;
    }

    public void setTemp_range2(float temp_range2) {
        this.temp_range2 = temp_range2;
    }

    public float getTemp_range3() {
        return temp_range3;
    }

    public void setTemp_range3(float temp_range3) {
        this.temp_range3 = temp_range3;
    }

    public int getTemp_iou() {
        return temp_iou;
    }

    public void setTemp_iou(int temp_iou) {
        this.temp_iou = temp_iou;
    }

    /**
     * Per the field note only 0 is honoured, but the setter keeps whatever int it receives.
     */
    public int getTemp_type() {
        return temp_type;
    }

    public void setTemp_type(int temp_type) {
        this.temp_type = temp_type;
    }

    /**
     * The offset and the measuring distance are floats set separately; neither is applied to any
     * reading inside this bean.
     */
    public float getTemp_map_offset() {
        return temp_map_offset;
    }

    public void setTemp_map_offset(float temp_map_offset) {
        this.temp_map_offset = temp_map_offset;
    }

    public float getTemp_map_offset_distance() {
        return temp_map_offset_distance;
    }

    public void setTemp_map_offset_distance(float temp_map_offset_distance) {
        this.temp_map_offset_distance = temp_map_offset_distance;
    }

    /**
     * This is the module run time in seconds after someone approaches, e.g. 10 keeps it running
     * for ten seconds.
     */
    public int getTemp_duration() {
        return temp_duration;
    }

    public void setTemp_duration(int temp_duration) {
        this.temp_duration = temp_duration;
    }

    /**
     * Per the note, 1 means sleep 5 s after a successful recognition and 0 means standby; since 0
     * is the int default, an unset bean reads as standby.
     */
    public int getTemp_sleep_time() {
        return temp_sleep_time;
    }

    public void setTemp_sleep_time(int temp_sleep_time) {
        this.temp_sleep_time = temp_sleep_time;
    }

    /**
     * The log and image switches use 1 for on and 0 for off, so both read as off until set.
     */
    public int getDevice_log_set() {
        return device_log_set;
    }

    public void setDevice_log_set(int device_log_set) {
        this.device_log_set = device_log_set;
    }

    public int getDevice_img_set() {
        return device_img_set;
    }

    public void setDevice_img_set(int device_img_set) {
        this.device_img_set = device_img_set;
    }

    /**
     * temp_normal and temp_abnormal are ints while the band limits above are floats, so assigning
     * a float here needs a cast that drops the fraction, e.g. (int) 37.8f gives 37.
     */
    public int getTemp_normal() {
        return temp_normal;
    }

    public void setTemp_normal(int temp_normal) {
        this.temp_normal = temp_normal;
    }

    public int getTemp_abnormal() {
        return temp_abnormal;
    }

    public void setTemp_abnormal(int temp_abnormal) {
        this.temp_abnormal = temp_abnormal;
    }

    public int getLog_img_switch() {
        return log_img_switch;
    }

    public void setLog_img_switch(int log_img_switch) {
        this.log_img_switch = log_img_switch;
    }

    public int getTemp_adjust_switch() {
        return temp_adjust_switch;
    }

    public void setTemp_adjust_switch(int temp_adjust_switch) {
        this.temp_adjust_switch = temp_adjust_switch;
    }

    /**
     * This is the wait in seconds before a stranger may pass again, e.g. 10 allows a repeat pass
     * ten seconds later.
     */
    public int getStranger_repass_time() {
        return stranger_repass_time;
    }

    public void setStranger_repass_time(int stranger_repass_time) {
        this.stranger_repass_time = stranger_repass_time;
    }

    public int getTemp_abnormal_wait_time() {
        return temp_abnormal_wait_time;
    }

    public void setTemp_abnormal_wait_time(int temp_abnormal_wait_time) {
        this.temp_abnormal_wait_time = temp_abnormal_wait_time;
    }

    /**
     * The zone is kept as a short String code like the E8 in the field note; it is not converted
     * to a Java time zone here.
     */
    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    /**
     * The line is built by string concatenation, so null Strings print as null and floats print in
     * their default Java form, e.g. 0.0.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, e.g. device_name='gate'
        // but door_type=1. A field added to the class appears here only if a clause is added for
        // it.
        return "DeviceConfigBean{" +
                "camera_detect_type=" + camera_detect_type +
                ", replace_live_to_temp=" + replace_live_to_temp +
                ", face_feature_pair_number=" + face_feature_pair_number +
                ", face_feature_pair_number_mask=" + face_feature_pair_number_mask +
                ", face_feature_pair_success_or_fail_wait_time=" + face_feature_pair_success_or_fail_wait_time +
                ", open_door_continue_time=" + open_door_continue_time +
                ", door_type=" + door_type +
                ", open_door_type=" + open_door_type +
                ", device_name='" + device_name + '\'' +
                ", device_serial_number='" + device_serial_number + '\'' +
                ", device_defend_time='" + device_defend_time + '\'' +
                ", device_into_or_out=" + device_into_or_out +
                ", device_music_size=" + device_music_size +
                ", app_welcome_msg='" + app_welcome_msg + '\'' +
                ", app_fail_msg='" + app_fail_msg + '\'' +
                ", visitor_open_door_type=" + visitor_open_door_type +
                ", visitor_card_no='" + visitor_card_no + '\'' +
                ", id_card_face_feature_pair_number=" + id_card_face_feature_pair_number +
                ", low_power_times='" + low_power_times + '\'' +
                ", fill_light_times='" + fill_light_times + '\'' +
                ", begin_reco_distance=" + begin_reco_distance +
                ", pic_quality_rate=" + pic_quality_rate +
                ", pair_success_open_door=" + pair_success_open_door +
                ", stranger_switch=" + stranger_switch +
                ", ic_pass_record=" + ic_pass_record +
                ", ic_card_show=" + ic_card_show +
                ", recognition_switch=" + recognition_switch +
                ", pass_record_switch=" + pass_record_switch +
                ", pass_ir_image_switch=" + pass_ir_image_switch +
                ", live_type=" + live_type +
                ", show_auth_msg=" + show_auth_msg +
                ", name_display_keep_time=" + name_display_keep_time +
                ", upload_stranger_image=" + upload_stranger_image +
                ", rsync_device_state_switch=" + rsync_device_state_switch +
                ", qr_code_switch=" + qr_code_switch +
                ", wifi_switch=" + wifi_switch +
                ", temp_range1=" + temp_range1 +
                ", temp_range2=" + temp_range2 +
                ", temp_range3=" + temp_range3 +
                ", temp_iou=" + temp_iou +
                ", temp_type=" + temp_type +
                ", temp_map_offset=" + temp_map_offset +
                ", temp_map_offset_distance=" + temp_map_offset_distance +
                ", temp_duration=" + temp_duration +
                ", temp_sleep_time=" + temp_sleep_time +
                ", device_log_set=" + device_log_set +
                ", device_img_set=" + device_img_set +
                ", temp_normal=" + temp_normal +
                ", temp_abnormal=" + temp_abnormal +
                ", log_img_switch=" + log_img_switch +
                ", temp_adjust_switch=" + temp_adjust_switch +
                ", stranger_repass_time=" + stranger_repass_time +
                ", temp_abnormal_wait_time=" + temp_abnormal_wait_time +
                ", time_zone='" + time_zone + '\'' +
                ", adjust_low_temp=" + adjust_low_temp +
                ", mask_flag=" + mask_flag +
                '}';
    }
}
