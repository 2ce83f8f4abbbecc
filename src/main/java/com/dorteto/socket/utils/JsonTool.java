/*
 * Turns a HelloBean into a JSON string holding cmd, cmdId and a nested host object with type,
 * version and time.
 */
package com.dorteto.socket.utils;

import com.dorteto.socket.bean.HelloBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

    private static final String TAG="JsonTool";

    public static String getHelloBeanJsonStr(HelloBean hellobean) throws JSONException {
        // A null bean or host throws NullPointerException, and any JSONException from put goes to
        // the caller.
        JSONObject jso = new JSONObject();
        jso.put("cmd",hellobean.cmd);
        jso.put("cmdId",hellobean.cmdId);
        JSONObject hostjso = new JSONObject();
        hostjso.put("type",hellobean.host.type);
        hostjso.put("version",hellobean.host.version);
        hostjso.put("time",hellobean.host.time);
        jso.put("host",hostjso);
        String result = jso.toString();
        SLog.d(TAG, "getHelloBeanJsonStr json=" + result);
        return result;
    }
}
