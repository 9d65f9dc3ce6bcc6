package com.velriria.smartduty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.R;

/**
 * Empty / error overlay of a list or a screen. It starts hidden; the error states show the retry
 * button bt_reload, whose clicks go to the given listener.
 */
public class LoadStatusView extends FrameLayout {

    private ImageView ivStatus;
    private TextView tvStatus;
    private Button btReload;
    private OnClickListener retryListener;
    private String emptyText;
    private int emptyImage;

    public LoadStatusView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_load_status, this, true);
        ivStatus = (ImageView) findViewById(R.id.iv_load_status);
        tvStatus = (TextView) findViewById(R.id.tv_load_status);
        btReload = (Button) findViewById(R.id.bt_reload);
        emptyText = context.getString(R.string.view_empty);
        setBgColorRes(R.color.bg_default);
        // Keeps touches from reaching the content underneath.
        setClickable(true);
        hide();
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryListener = listener;
        btReload.setOnClickListener(listener);
    }

    public void setBgColorRes(int colorRes) {
        setBackgroundResource(colorRes);
    }

    /**
     * Used by the next showEmpty.
     */
    public void setEmptyText(String text) {
        emptyText = text;
    }

    /**
     * Used by the next showEmpty; 0 shows no image.
     */
    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    public void showEmpty() {
        show(emptyImage, emptyText, false);
    }

    /**
     * Error state with the listener set by setRetryClickListener.
     */
    public void showDefaultNetBreak() {
        showError(null, retryListener);
    }

    public void showError(OnClickListener listener) {
        showError(null, listener);
    }

    public void showRetry(OnClickListener listener) {
        showError(null, listener);
    }

    /**
     * A blank message is replaced by the no-network or the request-failed text.
     */
    public void showError(String msg, OnClickListener listener) {
        setRetryClickListener(listener);
        show(0, StringUtils.isBlank(msg) ? getContext().getString(KeyboardUtils.isNoNetwork() ? R.string.network_break : R.string.request_data_error) : msg, true);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void hide() {
        showContent();
    }

    private void show(int imageRes, String text, boolean retry) {
        ivStatus.setImageResource(imageRes);
        ivStatus.setVisibility(imageRes == 0 ? GONE : VISIBLE);
        tvStatus.setText(text);
        btReload.setVisibility(retry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
