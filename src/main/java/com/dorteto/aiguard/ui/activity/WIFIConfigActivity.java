/*
 * Builds a Wi-Fi join QR code in the WIFI:T:WPA;P:...;S:...; form from a name and password the
 * user types. It also opens WiFiControlActivity with fixed disconnect and clear codes. initData
 * refills the fields from the last saved pair and draws the code only when a name was saved. The
 * generate button requires a name, saves both values and redraws. Text watchers keep each field
 * within WIFI_MAX_LENGTH bytes while typing.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.utils.RxQRCode;
import com.dorteto.base.activity.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

public class WIFIConfigActivity extends BaseActivity implements View.OnClickListener {

    private static final String HEAD = "WIFIConfigActivity";

    private ImageView mTitleLeftImg;
    private TextView mTitleLeftText;

    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    private ImageView mIvQr;
    private TextView mTvGenerateQr;

    /**
     * Buttons that open WiFiControlActivity with a fixed QR content constant each.
     */
    private TextView mTvDisconnect;
    private TextView mTvClear;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_config;
    }

    @Override
    public void initViews() {
        mTitleLeftImg = findViewById(R.id.title_left_img);
        mTitleLeftText = findViewById(R.id.title_left_text);
        mEtWifiName = findViewById(R.id.et_wifi_name);
        mEtWifiPwd = findViewById(R.id.et_wifi_pwd);
        mIvQr = findViewById(R.id.iv_qr);
        mTvGenerateQr = findViewById(R.id.tv_generate_qr);
        //断开WiFi&清除WiFi二维码
        mTvDisconnect = findView(R.id.tv_disconnect_wifi);
        mTvClear = findView(R.id.tv_clear_wifi);
    }

    @Override
    public void initData() {
        String wifiName = (String) SPManager.get(AiGuardConstants.SP_WIFI_NAME,"");
        String wifiPwd = (String) SPManager.get(AiGuardConstants.SP_WIFI_PWD,"");
        // The saved password is restored even when no name was saved, but no code is drawn in that
        // case.
        if(!TextUtils.isEmpty(wifiPwd)){
            mEtWifiPwd.setText(wifiPwd);
        }
        if(!TextUtils.isEmpty(wifiName)){
            mEtWifiName.setText(wifiName);
            // Both fields pass through escape so that a ; or : inside them cannot end a field
            // early.
            RxQRCode.builder("WIFI:T:WPA;P:" + escape(wifiPwd) + ";S:" + escape(wifiName) + ";")
                    //二维码背景色
                    .backColor(Color.WHITE)
                    //二维码码的颜色
                    .codeColor(Color.BLACK)
                    //二维码和背景的边空的格数
                    .margin(1)
                    //二维码边长的像素值
                    .codeSide(600)
                    .into(mIvQr);
        }

    }

    @Override
    public void initListeners() {
        mTvGenerateQr.setOnClickListener(this);
        mTitleLeftImg.setOnClickListener(this);
        mTitleLeftText.setOnClickListener(this);
        mTvDisconnect.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mEtWifiName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newName = s.toString();
                // Length is counted in bytes of the default charset, UTF-8 on Android, so a
                // Chinese character uses three bytes of the limit where an ASCII letter uses one.
                if (newName.getBytes().length > AiGuardConstants.WIFI_MAX_LENGTH) {
                    newName = checkInputName(newName);
                    // setText calls this watcher again, but the trimmed text now fits, so it does
                    // not loop; the cursor is then moved to the end.
                    mEtWifiName.setText(newName);
                    mEtWifiName.setSelection(newName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPwd = s.toString();
                // Same byte limit and trimming as the name field.
                if (newPwd.getBytes().length > AiGuardConstants.WIFI_MAX_LENGTH) {
                    newPwd = checkInputName(newPwd);
                    mEtWifiPwd.setText(newPwd);
                    mEtWifiPwd.setSelection(newPwd.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Drops one character at a time from the end until the byte length is within the limit; an
     * empty string has zero bytes, so the loop always ends.
     */
    private String checkInputName(String name) {
        while (name.getBytes().length > AiGuardConstants.WIFI_MAX_LENGTH) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_img:
            case R.id.title_left_text:
                finish();
                break;
            case R.id.tv_generate_qr:
                generateQrCode();
                break;
            case R.id.tv_disconnect_wifi://断开WiFi
                // WiFiControlActivity shows the given title and draws the constant as its code.
                intent = new Intent(this, WiFiControlActivity.class);
                intent.putExtra("title", getResources().getString(R.string.str_disconnect_wifi));
                intent.putExtra("content", AiGuardConstants.QR_DISCONNECT_WIFI);
                startActivity(intent);
                break;
            case R.id.tv_clear_wifi://清除WiFi
                intent = new Intent(this, WiFiControlActivity.class);
                intent.putExtra("title", getResources().getString(R.string.str_clear_wifi));
                intent.putExtra("content", AiGuardConstants.QR_CLEAR_WIFI);
                startActivity(intent);
                break;
        }
    }

    private void generateQrCode() {
        // Both values are trimmed, so leading or trailing spaces never reach the saved values or
        // the code; the password may be empty.
        String name = mEtWifiName.getText().toString().trim();
        String pwd = mEtWifiPwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.str_wifi_name_cannot_empty);
            return;
        }
        // Saved before drawing so that the next visit restores this pair.
        SPManager.put(AiGuardConstants.SP_WIFI_NAME,name);
        SPManager.put(AiGuardConstants.SP_WIFI_PWD,pwd);
        RxQRCode.builder("WIFI:T:WPA;P:" + escape(pwd) + ";S:" + escape(name) + ";")
                //二维码背景色
                .backColor(Color.WHITE)
                //二维码码的颜色
                .codeColor(Color.BLACK)
                //二维码和背景的边空的格数
                .margin(1)
                //二维码边长的像素值
                .codeSide(600)
                .into(mIvQr);
    }

    /**
     * The Wi-Fi code's own escaping: a backslash before each backslash, semicolon, comma and colon
     * in a field, so a reader takes them as part of the name or password.
     */
    private static String escape(String field) {
        // For example, a;b:c becomes a\;b\:c; the replacement puts a literal backslash before the
        // captured character.
        return field.replaceAll("([\\\\;,:])", "\\\\$1");
    }
}
