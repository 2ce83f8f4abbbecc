/*
 * Displays a QR code and a title handed over by the caller, as WIFIConfigActivity does for its
 * disconnect and clear codes. initData reads the "title" and "content" extras once. A missing
 * title keeps the layout's default text, and missing content leaves the image empty. Tapping the
 * back image or the title text finishes the screen.
 */
package com.dorteto.aiguard.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.utils.RxQRCode;
import com.dorteto.base.activity.BaseActivity;

public class WiFiControlActivity extends BaseActivity {

    private RelativeLayout mTitleLayout;
    private ImageView mTitleLeftImg;
    private TextView mTitleLeftText;

    private ImageView mIvQrCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_contral;
    }

    @Override
    public void initViews() {
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLeftImg = findViewById(R.id.title_left_img);
        mTitleLeftText = findViewById(R.id.title_left_text);
        mIvQrCode = findViewById(R.id.iv_qr_code);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTitleLeftText.setText(title);
        }
        // The content string is drawn as given, with no escaping or check value added here.
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // Uses the same black-on-white colours, margin of 1 and 600-pixel side as the other QR
            // screens, so all codes render alike.
            RxQRCode.builder(content)
                    //二维码背景色
                    .backColor(Color.WHITE)
                    //二维码码的颜色
                    .codeColor(Color.BLACK)
                    //二维码和背景的边空的格数
                    .margin(1)
                    //二维码边长的像素值
                    .codeSide(600)
                    .into(mIvQrCode);
        }
    }

    @Override
    public void initListeners() {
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
}
