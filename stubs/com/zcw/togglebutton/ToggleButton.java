// Stand-in for zcw ToggleButton: a system Switch that reports each change to its OnToggleChanged.
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class ToggleButton extends Switch {

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleChanged(final OnToggleChanged onToggleChanged) {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onToggleChanged.onToggle(isChecked);
            }
        });
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
