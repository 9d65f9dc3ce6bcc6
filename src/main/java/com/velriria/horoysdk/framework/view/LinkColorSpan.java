/*
 * Clickable span that colors its text with the paint's link color and never underlines it;
 * subclasses supply onClick.
 */
package com.velriria.horoysdk.framework.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkColorSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

}
