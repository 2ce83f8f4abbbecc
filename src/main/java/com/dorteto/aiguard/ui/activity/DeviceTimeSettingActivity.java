/*
 * Lets the user pick a full date and time in a picker dialog, shows it on screen as "yyyy-MM-dd
 * HH:mm:ss" text, and sends that same string to the device through NetManager when the button is
 * tapped. onCreate builds the picker first and then wires the two click handlers. onTimeSelect
 * stores the formatted text in the time field, and the button handler reads that field.
 */
package com.dorteto.aiguard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.manager.NetManager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceTimeSettingActivity extends AppCompatActivity implements OnTimeSelectListener {

    private TextView mTvTime;
    private TimePickerView mTimePicker;
    /**
     * Holds the last formatted selection. It stays null until the first pick.
     */
    private String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_time_setting);
        initTimePicker();

        mTvTime = findViewById(R.id.tv_time);
        mTvTime.setOnClickListener(v -> mTimePicker.show(v));
        // Nothing is sent until a time has been picked.
        findViewById(R.id.btn).setOnClickListener(v -> {
            if (time != null) {
                NetManager.getInstance().setDeviceTime(time);
            }
        });
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        // 时间选择器
        mTimePicker = new TimePickerBuilder(this, this)
                .setDate(selectedDate)
                .setType(new boolean[]{true, true, true, true, true, true})
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                time = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If formatting threw, time keeps its previous value, so the label shows the earlier
            // pick, or nothing if there was none.
            mTvTime.setText(time);
        }
    }
}
