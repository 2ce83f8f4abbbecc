/*
 * Builds JSON request messages for the connected device and writes them to the client socket. Most
 * methods fill a BaseRequestBean with a type string and a data payload, serialize it with
 * fastjson, log it and pass the string to SocketManager.sendClientData. Nothing here waits for or
 * reads a reply. The class is a lazily created singleton that keeps no state of its own, so its
 * methods can be called in any order.
 */
package com.dorteto.aiguard.manager;

import com.dorteto.aiguard.bean.BaseBean;
import com.dorteto.aiguard.bean.BaseRequestBean;
import com.dorteto.aiguard.bean.BeatHeartBean;
import com.dorteto.aiguard.bean.BeatHeartRsp;
import com.dorteto.aiguard.bean.ConfigBean;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.CreatePersonRequestBean;
import com.dorteto.aiguard.bean.DeviceConfigBean;
import com.dorteto.aiguard.bean.SetDeviceStateReq;
import com.dorteto.aiguard.bean.SetDeviceStateReqBean;
import com.dorteto.aiguard.bean.TempRecordReq;
import com.dorteto.aiguard.bean.TempRecordReqBean;
import com.dorteto.aiguard.bean.TimeBean;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class NetManager {

    private static final String HEAD = "NetManager";
    private static NetManager mInstance;

    private NetManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both creating one.
     */
    public static NetManager getInstance() {
        if (mInstance == null) {
            synchronized (NetManager.class) {
                if (mInstance == null) {
                    mInstance = new NetManager();
                }
            }
        }
        return mInstance;
    }

    public void createOrUpdatePerson(CreatePersonBean body) {
        CreatePersonRequestBean requestBean = new CreatePersonRequestBean();
        requestBean.setData(body);
        // JSONObject.toJSONString is fastjson's static JSON.toJSONString, so the output matches
        // the other methods. This method sets no type on the request.
        String params = JSONObject.toJSONString(requestBean);
        AwLogUtil.d_Long(HEAD, "createOrUpdatePerson " + params);
        SocketManager.sendClientData(params);
    }


    public void deviceCtrl(int ctrl) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("device_ctrl_req");
        JSONObject data = new JSONObject();
        // The whole payload is one ctrl field. For example, ctrl 1 gives data {"ctrl":1} under the
        // type device_ctrl_req.
        data.put("ctrl", ctrl);
        request.setData(data);
        String deviceControl = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "deviceControl " + deviceControl);
        SocketManager.sendClientData(deviceControl);
    }


    /**
     * 删除人员
     */
    public void deletePerson(int id) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("delete_person_req");
        JSONObject data = new JSONObject();
        // Shares the type delete_person_req with deleteAll, which adds delete_all instead of a
        // real person_id.
        data.put("person_id", id);
        request.setData(data);
        String deletePerson = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "deletePerson " + deletePerson);
        SocketManager.sendClientData(deletePerson);
    }

    /**
     * 人员查询
     */
    public void queryPerson(int id) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("query_person_req");
        JSONObject data = new JSONObject();
        data.put("person_id", id);
        request.setData(data);
        String param = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "queryPerson " + param);
        SocketManager.sendClientData(param);
    }


    /**
     * 同步配置参数
     */
    public void getConfig() {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("get_config_req");
        JSONObject data = new JSONObject();
        // An empty JSONObject, rather than no data, keeps the data field in the output, because
        // fastjson drops null fields by default.
        request.setData(data);
        String getConfig = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "get config " + getConfig);
        SocketManager.sendClientData(getConfig);
    }

    /**
     * 同步配置参数
     */
    public void setConfig(DeviceConfigBean deviceConfigBean) {
        BaseRequestBean<ConfigBean> request = new BaseRequestBean<>();
        ConfigBean configBean = new ConfigBean();
        // The device config sits one level down, inside the ConfigBean placed in data, rather than
        // being data itself.
        configBean.setConfig(deviceConfigBean);
        request.setType("set_config_req");
        request.setData(configBean);
        String data = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "set config json param " + data);
        SocketManager.sendClientData(data);

    }


    /**
     * 设置设备时间
     */
    public void setDeviceTime(String time) {
        BaseRequestBean<TimeBean> request = new BaseRequestBean<>();

        TimeBean timeBean = new TimeBean();
        // The time string is passed through unchanged, so its format is whatever the caller
        // supplies.
        timeBean.setTs(time);
        request.setType("set_time_req");
        request.setData(timeBean);
        String data = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "set time json param " + data);
        SocketManager.sendClientData(data);
    }


    /**
     * 获取设备时间
     */
    public void getDeviceTime() {
        // Uses BaseBean with a plain new Object() as data, unlike the BaseRequestBean used by the
        // other methods, so data is not null.
        BaseBean<Object> request = new BaseBean<>();
        request.setData(new Object());
        request.setType("get_time_req");
        String data = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "getDeviceTime json param " + data);
        SocketManager.sendClientData(data);
    }


    /**
     * 设置设备UserData
     */
    public void setUserData(String user_data) {

        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("set_user_data_req");
        JSONObject data = new JSONObject();
        // For example, user_data "abc" goes out as data {"user_data":"abc"} under the type
        // set_user_data_req.
        data.put("user_data", user_data);
        request.setData(data);
        String param = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "set User Data " + param);
        SocketManager.sendClientData(param);
    }

    /**
     * 获取设备UserData
     */
    public void getUserData() {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("get_user_data_req");
        request.setData(new JSONObject());
        String data = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "get User Data json str " + data);
        SocketManager.sendClientData(data);
    }


    /**
     * 删除所有的人员
     */
    public void deleteAll() {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("delete_person_req");
        JSONObject data = new JSONObject();
        // person_id is sent as an empty string alongside delete_all 1, so the message carries the
        // same field as a single-person delete.
        data.put("person_id", "");
        data.put("delete_all", 1);
        request.setData(data);
        String deletePerson = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "deletePerson " + deletePerson);
        SocketManager.sendClientData(deletePerson);
    }

    /**
     * 人员列表查询
     */
    public void queryPersonList(int limit, int offset) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("get_person_list_req");
        JSONObject data = new JSONObject();
        // Paging: for example, limit 20 with offset 40 asks for up to 20 entries after skipping
        // the first 40.
        data.put("limit", limit);
        data.put("offset", offset);
        request.setData(data);
        String param = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "queryPersonList " + param);
        SocketManager.sendClientData(param);
    }

    public void queryAllPersonList() {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("get_person_list_req");
        JSONObject data = new JSONObject();
        // Uses the same type as queryPersonList, but all 1 takes the place of limit and offset.
        data.put("all", 1);
        request.setData(data);
        String getAllPersonList = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "queryAllPersonList " + getAllPersonList);
        SocketManager.sendClientData(getAllPersonList);
    }



    /**
     * 查询通行记录
     */
    public void getPassRecord() {
        // The values are fixed, so each call asks for the first 5 records only. There is no
        // parameter for later pages.
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("get_record_list_req");
        JSONObject data = new JSONObject();
        // 偏移量，获取的记录跳过偏移量的记录
        data.put("offset", 0);

        //单次获取的数量
        data.put("limit", 5);
        request.setData(data);

        String reqMsg = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "getPassRecord " + reqMsg);
        SocketManager.sendClientData(reqMsg);
    }


    /**
     * 删除所有的记录
     */
    public void deleteAllRecord() {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("delete_record_req");
        JSONObject data = new JSONObject();
        //删除所有的记录
        data.put("delete_all", 1);
        request.setData(data);
        String reqMsg = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "deleteAllRecord " + reqMsg);
        SocketManager.sendClientData(reqMsg);
    }



    /**
     * 删除单条记录
     */
    public void deleteRecordByTs(String ts) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();
        request.setType("delete_record_req");
        JSONObject data = new JSONObject();
        // Shares the type delete_record_req with deleteAllRecord. Here the record is named by the
        // given ts string instead of delete_all.
        data.put("delete_by_ts", ts);
        request.setData(data);
        String reqMsg = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "deleteRecordByTs json str " + reqMsg);
        SocketManager.sendClientData(reqMsg);
    }




    /**
     * 心跳响应包
     */
    public void beatHeartRsp(int seq) {
        BeatHeartRsp beatHeartRsp = new BeatHeartRsp();
        BeatHeartBean beatHeartBean = new BeatHeartBean();
        // The index and temperature fields are fixed at 0, and only seq varies. It echoes the
        // sequence number received, so the reply carries the same number as the heartbeat it
        // answers.
        beatHeartBean.setDay_pic_index(0);
        beatHeartBean.setNight_pic_index(0);
        beatHeartBean.setTemperature(0);


        beatHeartRsp.setCode(0);
        beatHeartRsp.setType("heart_beat_rsp");
        beatHeartRsp.setMsg("ok");
        beatHeartRsp.setSeq(seq);
        beatHeartRsp.setData(beatHeartBean);
        String beatHeartRspString = JSON.toJSONString(beatHeartRsp);
        AwLogUtil.i(HEAD, "beat heart response json str " + beatHeartRspString);
        SocketManager.sendClientData(beatHeartRspString);
    }



    /**
     * 设置设备状态
     */
    public void setBeatHeartState() {
        // Uses its own request bean, SetDeviceStateReq, instead of BaseRequestBean, and sends
        // fixed values with no parameters.
        SetDeviceStateReq setDeviceStateReq = new SetDeviceStateReq();
        SetDeviceStateReqBean setDeviceStateReqBean = new SetDeviceStateReqBean();
        setDeviceStateReqBean.setHeart_beat_time(10);
        setDeviceStateReqBean.setNet_state("device_heart_beat_check");
        setDeviceStateReq.setData(setDeviceStateReqBean);
        setDeviceStateReq.setType("set_device_state_req");
        String setDeviceStateStr = JSON.toJSONString(setDeviceStateReq);
        AwLogUtil.i(HEAD, "ReconnectionStrategy set device state " + setDeviceStateStr);
        SocketManager.sendClientData(setDeviceStateStr);
    }



    public void responseTempRecordOk(int seq) {
        TempRecordReq tempRecordReq = new TempRecordReq();
        // Only seq is supplied, through the TempRecordReqBean constructor. This method sets no
        // type on the request.
        tempRecordReq.setData(new TempRecordReqBean(seq));
        String tempRecordReqStr = JSON.toJSONString(tempRecordReq);
        AwLogUtil.i(HEAD, "set responseTempRecordOk " + tempRecordReqStr);
        SocketManager.sendClientData(tempRecordReqStr);

    }



    public void forceDownRecord(int time) {
        BaseRequestBean<JSONObject> request = new BaseRequestBean<>();

        JSONObject data = new JSONObject();
        // cmd 1 is sent with the caller's time value under device_command_req. This is the only
        // method in the class that sends that type.
        data.put("cmd", 1);
        data.put("time", time);
        request.setType("device_command_req");
        request.setData(data);
        String reqMsg = JSON.toJSONString(request);
        AwLogUtil.i(HEAD, "forceDownRecord param " + reqMsg);
        SocketManager.sendClientData(reqMsg);

    }

}
