/*
 * Shows a full-width dialog anchored to the bottom of the screen, with three text buttons: take
 * photo, pick from gallery and cancel. The host registers an OnBackActivityListener through
 * setOnBackActivityListener. A tap on either action button calls the matching listener method, and
 * then the dialog closes. Views are looked up and wired in onViewCreated, and the window is styled
 * later in onStart, once the dialog window exists.
 */
package com.dorteto.aiguard.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorteto.aiguard.R;

public class ImgSelectDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * Set from outside and must be set before a take-photo or gallery tap, because onClick calls
     * it without a null check.
     */
    private OnBackActivityListener onBackActivityListener;
    private TextView mTvTakePhoto;
    private TextView mTvSelectFromGallery;
    private TextView mTvCancel;
    private Window window;


    public static ImgSelectDialogFragment newInstance() {
        ImgSelectDialogFragment fragment = new ImgSelectDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar. This must run before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_fragment_img_select, null);
    }

    public void setOnBackActivityListener(OnBackActivityListener onBackActivityListener) {
        this.onBackActivityListener = onBackActivityListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled here because getDialog().getWindow() is ready once the dialog is
        // started. The transparent background lets the layout's own background show, and the width
        // is the full screen width in pixels, e.g. 1080 on a display 1080 pixels wide.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initListener() {
        mTvTakePhoto.setOnClickListener(this);
        mTvSelectFromGallery.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    private void initView(View view) {
        mTvTakePhoto = view.findViewById(R.id.tv_take_photo);
        mTvSelectFromGallery = view.findViewById(R.id.tv_select_from_gallery);
        mTvCancel = view.findViewById(R.id.cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                onBackActivityListener.takePhoto();
                break;
            case R.id.cancel:
                this.getDialog().dismiss();
                break;
            case R.id.tv_select_from_gallery:
                onBackActivityListener.PhotoPreview();
                break;
            default:
                break;
        }
        // Every click reaches this line, so the dialog closes after any button, including right
        // after a listener call.
        this.getDialog().dismiss();
    }


    public interface OnBackActivityListener {
        void takePhoto();

        void PhotoPreview();
    }
}
