/*
 * Inflates a layout holding a box row and an EditText, then adds CODE_LENGTH equal-width TextViews
 * to the row. The EditText's text is mirrored into them, one character per box. After each text
 * change every box is redrawn and, if a listener is set, inputComplete runs when the length equals
 * CODE_LENGTH and invalidContent otherwise. The listener can be set at any time and is only
 * consulted on later changes.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.R;

/**
 * SMS code input: a row of boxes showing the digits typed into a hidden EditText laid over them.
 */
public class EditVerifyCodeView extends RelativeLayout {

    /**
     * Must match the maxLength of et_verify_code.
     */
    private static final int CODE_LENGTH = 6;
    private EditText editText;
    private TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener listener;

    public EditVerifyCodeView(Context context) {
        this(context, null);
    }

    public EditVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_edit_verify_code, this, true);
        LinearLayout boxLayout = (LinearLayout) findViewById(R.id.ll_verify_code);
        editText = (EditText) findViewById(R.id.et_verify_code);
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(ContextCompat.getColor(context, R.color.black));
            // Width 0 with weight 1 gives every box an equal share of the row; each box also gets
            // 5 dp margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = params.rightMargin = DensityUtils.dp2px(5);
            boxLayout.addView(boxes[i], params);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBoxes();
                if (listener != null) {
                    // Any other length, including 0 after deleting everything, reports
                    // invalidContent, so it fires on every keystroke until all six characters are
                    // typed.
                    if (s.length() == CODE_LENGTH) {
                        listener.inputComplete();
                    } else {
                        listener.invalidContent();
                    }
                }
            }
        });
        // Draws the empty boxes once at construction, with the first outlined as the next to fill.
        updateBoxes();
    }

    /**
     * The box waiting for the next digit is outlined in the primary colour.
     */
    private void updateBoxes() {
        String content = getEditContent();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Characters past index 5 are never shown. With text "123", boxes 0 to 2 get one digit
            // each and boxes 3 to 5 are blank.
            boxes[i].setText(i < content.length() ? content.substring(i, i + 1) : "");
            // A new drawable is built for each box on every update, since each box needs its own
            // stroke colour.
            GradientDrawable box = new GradientDrawable();
            box.setCornerRadius(DensityUtils.dp2px(4));
            // Only the box at index content.length() gets the primary stroke. With 6 characters no
            // index matches, so all boxes are gray.
            box.setStroke(DensityUtils.dp2px(1), ContextCompat.getColor(getContext(), i == content.length() ? R.color.colorPrimary : R.color.text_gray));
            boxes[i].setBackground(box);
        }
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public interface InputCompleteListener {

        /**
         * All boxes are filled.
         */
        void inputComplete();

        /**
         * The code became incomplete again.
         */
        void invalidContent();
    }
}
