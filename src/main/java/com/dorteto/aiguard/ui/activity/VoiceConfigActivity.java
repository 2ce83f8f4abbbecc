/*
 * Shows a QR code that carries either the device voice level or the mask flag, chosen by whether
 * the "config" extra equals "voice". initData restores the saved value into the slider or switch
 * and draws its code at once. The generate button saves the control's current value to SPManager
 * and redraws. Both paths build the text through getParam, which adds a short check value derived
 * from the key and value.
 */
package com.dorteto.aiguard.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.utils.RxQRCode;
import com.dorteto.aiguard.widget.seekbar.BubbleSeekBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwMD5Util;

public class VoiceConfigActivity extends BaseActivity {

    private static final String HEAD = "VoiceConfigActivity";

    private BubbleSeekBar mBsVoice;
    private TextView mTvVoice;
    private Group mGpVoice;
    private SwitchCompat mSwMask;

    private RelativeLayout mTitleLayout;
    private ImageView mTitleLeftImg;
    private TextView mTitleLeftText;

    private ImageView mIvQr;
    private TextView mTvGenerateQr;

    /**
     * Keys written after T: in the QR text; they name the setting and are separate from the
     * SPManager keys used for local storage.
     */
    public static final String KEY_VOICE = "device_music_size";
    public static final String KEY_MASK = "mask_flag";

    /**
     * Set once in initData and read by the generate button to pick which control to save and
     * encode.
     */
    private boolean voiceTag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_config;
    }

    @Override
    public void initViews() {
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLeftImg = findViewById(R.id.title_left_img);
        mTitleLeftText = findViewById(R.id.title_left_text);
        mBsVoice = findViewById(R.id.bs_voice);
        mTvVoice = findViewById(R.id.tv_voice);
        mGpVoice = findViewById(R.id.gp_voice);
        mSwMask = findViewById(R.id.sw_mask);
        mIvQr = findViewById(R.id.iv_qr);
        mTvGenerateQr = findViewById(R.id.tv_generate_qr);
    }

    @Override
    public void initData() {
        boolean isVoice = TextUtils.equals(getIntent().getStringExtra("config"), "voice");
        String content;
        if (isVoice) {
            voiceTag = true;
            mSwMask.setVisibility(View.GONE);
            mGpVoice.setVisibility(View.VISIBLE);
            mTitleLeftText.setText(R.string.str_voice_config);
            // The cast holds only if the stored value is an Integer; the default on first use is
            // 0.
            int voice = (int) SPManager.get(AiGuardConstants.SP_SAVE_VOICE, 0);
            mBsVoice.setProgress(voice);
            content = getParam(KEY_VOICE, "i_" + voice);
        } else {
            voiceTag = false;
            mSwMask.setVisibility(View.VISIBLE);
            mGpVoice.setVisibility(View.GONE);
            mTitleLeftText.setText(R.string.str_mask_config);
            boolean mask = (boolean) SPManager.get(AiGuardConstants.SP_SAVE_MASK, false);
            mSwMask.setChecked(mask);
            // Mask on is sent as i_2 and off as i_0, so a checked switch gives M:i_2.
            content = getParam(KEY_MASK, "i_" + (mask ? 2 : 0));
        }

        // Drawn on open so the screen shows the code for the last saved value before any tap.
        RxQRCode.builder(content)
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

    @Override
    public void initListeners() {
        mTvGenerateQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content;
                if (voiceTag) {
                    int voice = mBsVoice.getProgress();
                    SPManager.put(AiGuardConstants.SP_SAVE_VOICE, voice);
                    content = getParam(KEY_VOICE, "i_" + voice);
                } else {
                    // The switch state is saved even if unchanged, so the next open restores
                    // exactly what was encoded.
                    boolean mask = mSwMask.isChecked();
                    SPManager.put(AiGuardConstants.SP_SAVE_MASK, mask);
                    content = getParam(KEY_MASK, "i_" + (mask ? 2 : 0));
                }
                AwLogUtil.i(HEAD, "generate qr content >> " + content);
                RxQRCode.builder(content)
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
        });
        mTitleLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取二维码内容
     */
    private String getParam(String key, String value) {
        // The check input is T:key;M:value; followed by a fixed suffix; for mask on it starts
        // "T:mask_flag;M:i_2;".
        String content = "T:" + key + ";M:" + value + ";ABCDEFG";
        String code = AwMD5Util.encode(content);
        AwLogUtil.i(HEAD, "getParam encode result >> " + code);
        // The output keeps the key and value in readable form and adds only the first eight
        // characters of the encoding after C:, so encode must return at least eight characters or
        // substring throws.
        content = "AWCFQR:T:" + key + ";M:" + value + ";C:" + code.substring(0, 8) + ";";
        return content;
    }
}
