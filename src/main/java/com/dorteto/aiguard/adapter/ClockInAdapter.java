/*
 * Renders attendance records in a list with two layouts. The four exception types share one layout
 * showing a single time and a formatted minutes message, while the full-day summary type fills an
 * on-duty line and an off-duty line, each with a status label and a minutes detail. Every row
 * first gets the person's name and a head image with rounded corners, then a switch on the view
 * type fills the rest. Each branch writes every text view it uses, so a recycled row never keeps
 * text from an earlier record. The isShowOffDutyDetails flag, set in the constructor or through
 * setShowOffDutyDetails, blanks the off-duty line of summary rows when false.
 */
package com.dorteto.aiguard.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.MultiAttendanceRecord;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClockInAdapter extends BaseMultiItemQuickAdapter<MultiAttendanceRecord, BaseViewHolder> {
    /**
     * When false, summary rows set the off-duty label and its minutes to empty strings; the
     * single-line exception types ignore it.
     */
    private boolean isShowOffDutyDetails;

    // Item types: 1 late, 2 leave early, 4 absence, 8 overtime, 16 full-day summary
    public ClockInAdapter(List<MultiAttendanceRecord> data, boolean isShowOffDutyDetails) {
        // The base adapter picks each row's layout from the record's item type, using the mapping
        // registered below.
        super(data);
        // Late, early, missing and overtime all inflate the same layout; only the text that
        // convert writes differs.
        addItemType(MultiAttendanceRecord.TYPE_LATE, R.layout.clock_in_item_late);
        addItemType(MultiAttendanceRecord.TYPE_EARLY, R.layout.clock_in_item_late);
        addItemType(MultiAttendanceRecord.TYPE_MISSING, R.layout.clock_in_item_late);
        addItemType(MultiAttendanceRecord.TYPE_OVERTIME, R.layout.clock_in_item_late);
        addItemType(MultiAttendanceRecord.TYPE_ALL, R.layout.clock_in_item_all);
        this.isShowOffDutyDetails = isShowOffDutyDetails;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiAttendanceRecord multiAttendanceRecord) {
        holder.setText(R.id.tv_name, multiAttendanceRecord.getAttendanceRecord().getPersonName());
        ImageView imageView = holder.getView(R.id.iv_head);
        // RoundedCorners takes its radius in pixels, so the corners are rounded by 4 px whatever
        // the screen density.
        Glide.with(mContext).load(multiAttendanceRecord.getAttendanceRecord().getPersonHeadPath())
                .apply(new RequestOptions().transform(new RoundedCorners(4)))
                .into(imageView);
        // The view type here is the record's item type registered in the constructor, so each case
        // matches one layout.
        switch (holder.getItemViewType()) {
            case MultiAttendanceRecord.TYPE_LATE:
                holder.setText(R.id.tv_time, multiAttendanceRecord.getAttendanceRecord().getOnDutyTime());
                // The late minutes are turned into a string and substituted into the
                // be_late_minutes pattern, e.g. a lateTime of 15 fills the pattern with "15".
                holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.be_late_minutes),
                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getLateTime())));
                break;
            case MultiAttendanceRecord.TYPE_EARLY:
                holder.setText(R.id.tv_time, multiAttendanceRecord.getAttendanceRecord().getOffDutyTime());
                holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.earyl_minutes),
                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getEarlyTime())));
                break;
            case MultiAttendanceRecord.TYPE_OVERTIME:
                holder.setText(R.id.tv_time, multiAttendanceRecord.getAttendanceRecord().getOffDutyTime());
                holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.overtime_minutes),
                        multiAttendanceRecord.getAttendanceRecord().getOverTime()));
                break;
            case MultiAttendanceRecord.TYPE_MISSING:
                // exceptionType 2 reads as all-day missing and 1 as off-duty missing, and any
                // other value falls through to on-duty missing.
                if (multiAttendanceRecord.getAttendanceRecord().getExceptionType() == 2) {
                    holder.setText(R.id.tv_content_time, R.string.all_day_missing);
                }else if (multiAttendanceRecord.getAttendanceRecord().getExceptionType() == 1) {
                    holder.setText(R.id.tv_content_time, R.string.off_duty_missing);
                }else {
                    holder.setText(R.id.tv_content_time, R.string.on_duty_missing);
                }
                // A missing punch has no time to show, so the time view is cleared rather than
                // left with a recycled value.
                holder.setText(R.id.tv_time, "");
                break;
            case MultiAttendanceRecord.TYPE_ALL:
                // Summary rows split first on isMissing. Missing records then split on
                // exceptionType, and the others on the isLate, isEarly and isOvertime flags.
                // Example: not missing, late by 10, overtime by 30, details on gives
                // on_duty(be_late, onDutyTime) with "10" minutes and off_duty(overtime,
                // offDutyTime) with "30" minutes.
                if (multiAttendanceRecord.getAttendanceRecord().getIsMissing()) {
                    if (multiAttendanceRecord.getAttendanceRecord().getExceptionType() == 2) {
                        // on_duty takes a status label and a time; a missing punch passes an empty
                        // time, so only the label appears.
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty,
                                mContext.getString(R.string.attendance_missing), ""));
                        holder.setText(R.id.tv_time_one, "");
                        if (isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                    mContext.getString(R.string.attendance_missing), ""));
                            holder.setText(R.id.tv_time_two, "");
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    }else if (multiAttendanceRecord.getAttendanceRecord().getExceptionType() == 1) {
                        if (multiAttendanceRecord.getAttendanceRecord().getIsLate()) {
                            holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.be_late)
                                    , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                            holder.setText(R.id.tv_time_one, String.format(mContext.getString(R.string.be_late_minutes),
                                    String.valueOf(multiAttendanceRecord.getAttendanceRecord().getLateTime())));
                        }else {
                            holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.normal)
                                    , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                            holder.setText(R.id.tv_time_one, "");
                        }
                        if (isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                    mContext.getString(R.string.attendance_missing), ""));
                            holder.setText(R.id.tv_time_two, "");
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    } else if (multiAttendanceRecord.getAttendanceRecord().getExceptionType() == 4){
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty,
                                mContext.getString(R.string.attendance_missing), ""));
                        holder.setText(R.id.tv_time_one, "");
                        if (isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                    mContext.getString(R.string.leave_early),
                                    multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                            holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.earyl_minutes),
                                    String.valueOf(multiAttendanceRecord.getAttendanceRecord().getEarlyTime())));
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    } else {
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty,
                                mContext.getString(R.string.attendance_missing), ""));
                        holder.setText(R.id.tv_time_one, "");
                        if (isShowOffDutyDetails) {
                            // Early is checked before overtime, so a record with both flags set
                            // shows only the early departure.
                            if (multiAttendanceRecord.getAttendanceRecord().getIsEarly()) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                        mContext.getString(R.string.leave_early),
                                        multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.earyl_minutes),
                                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getEarlyTime())));
                            } else if (multiAttendanceRecord.getAttendanceRecord().getIsOvertime()) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                        mContext.getString(R.string.overtime),
                                        multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.overtime_minutes),
                                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getOverTime())));
                            } else if (!TextUtils.isEmpty(multiAttendanceRecord.getAttendanceRecord().getOffDutyTime())) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty, mContext.getString(R.string.normal)
                                        , multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, "");
                            }else {
                                holder.setText(R.id.tv_off, "");
                                holder.setText(R.id.tv_time_two, "");
                            }
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    }
                } else {
                    // The on-duty line is decided by isLate alone, and within the late branch the
                    // off-duty line is still chosen in the order early, overtime, normal with a
                    // time, blank.
                    if (multiAttendanceRecord.getAttendanceRecord().getIsLate()) {
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.be_late)
                                , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                        holder.setText(R.id.tv_time_one, String.format(mContext.getString(R.string.be_late_minutes),
                                String.valueOf(multiAttendanceRecord.getAttendanceRecord().getLateTime())));
                        if (isShowOffDutyDetails) {
                            if (multiAttendanceRecord.getAttendanceRecord().getIsEarly()) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                        mContext.getString(R.string.leave_early),
                                        multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.earyl_minutes),
                                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getEarlyTime())));
                            } else if (multiAttendanceRecord.getAttendanceRecord().getIsOvertime()) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                        mContext.getString(R.string.overtime),
                                        multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.overtime_minutes),
                                        String.valueOf(multiAttendanceRecord.getAttendanceRecord().getOverTime())));
                            }else if (!TextUtils.isEmpty(multiAttendanceRecord.getAttendanceRecord().getOffDutyTime())) {
                                holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty, mContext.getString(R.string.normal)
                                        , multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                                holder.setText(R.id.tv_time_two, "");
                            }else {
                                holder.setText(R.id.tv_off, "");
                                holder.setText(R.id.tv_time_two, "");
                            }
                        }else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    } else if (multiAttendanceRecord.getAttendanceRecord().getIsEarly()) {
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.normal)
                                , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                        holder.setText(R.id.tv_time_one, "");
                        if (isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                    mContext.getString(R.string.leave_early),
                                    multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                            holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.earyl_minutes),
                                    String.valueOf(multiAttendanceRecord.getAttendanceRecord().getEarlyTime())));
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    } else if (multiAttendanceRecord.getAttendanceRecord().getIsOvertime()) {
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.normal)
                                , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                        holder.setText(R.id.tv_time_one, "");
                        if (isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty,
                                    mContext.getString(R.string.overtime),
                                    multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                            holder.setText(R.id.tv_time_two, String.format(mContext.getString(R.string.overtime_minutes),
                                    String.valueOf(multiAttendanceRecord.getAttendanceRecord().getOverTime())));
                        } else {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        }
                    } else {
                        holder.setText(R.id.tv_on, mContext.getString(R.string.on_duty, mContext.getString(R.string.normal)
                                , multiAttendanceRecord.getAttendanceRecord().getOnDutyTime()));
                        holder.setText(R.id.tv_time_one, "");
                        // Either condition blanks the off-duty line: no recorded off-duty time, or
                        // details turned off.
                        if (TextUtils.isEmpty(multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()) || !isShowOffDutyDetails) {
                            holder.setText(R.id.tv_off, "");
                            holder.setText(R.id.tv_time_two, "");
                        } else {
                            holder.setText(R.id.tv_off, mContext.getString(R.string.off_duty, mContext.getString(R.string.normal)
                                    , multiAttendanceRecord.getAttendanceRecord().getOffDutyTime()));
                            holder.setText(R.id.tv_time_two, "");
                        }
                    }
                }
                break;
        }
    }

    /**
     * convert reads the flag at bind time, so rows already on screen keep their old off-duty text
     * until they are bound again.
     */
    public void setShowOffDutyDetails(boolean showOffDutyDetails) {
        isShowOffDutyDetails = showOffDutyDetails;
    }
}
