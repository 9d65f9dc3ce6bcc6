/*
 * A centred text view that paints its own button background from XML attributes: fill colours for
 * the default, pressed and selected states, a stroke, and either one corner radius or four
 * separate ones. Above API 21 with ripple on, the background is a RippleDrawable whose mask
 * matches the corners; otherwise it is a StateListDrawable with a layer per state. The resting
 * layer reads isSelected() when it is built, so the background is rebuilt on construction and on
 * every setSelected. Missing pressed or state colours are derived from defaultColor by shadeColor,
 * which lightens a colour if every channel stays below 255 and darkens it otherwise.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.ViewUtils;

public class ButtonBgUi extends AppCompatTextView {

    /**
     * 边线宽度
     */
    public int strokeWidth;
    /**
     * 边线颜色
     */
    public int strokeColor;

    /**
     * 选中时的边线颜色
     */
    public int selectStrokeColor;

    /**
     * 波纹颜色
     */
    public int pressedColor;

    /**
     * 选中颜色
     */
    public int selectedColor;

    /**
     * 默认颜色
     */
    public int defaultColor;

    /**
     * 圆角
     */
    public float cornerRadius;

    /**
     * 左上角
     */
    public float topLeftRadius;

    /**
     * 右上角
     */
    public float topRightRadius;

    /**
     * 左下角
     */
    public float bottomLeftRadius;

    /**
     * 右下角
     */
    public float bottomRightRadius;

    /**
     * 是否有波纹
     */
    public boolean ripple;
    /**
     * Shading ratio from the parameter attribute, 0.2 by default; used only on the state-list
     * path, where the focused layer gets twice this value.
     */
    public float pressedRatio;
    private Context mContext;

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonBgUi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.setGravity(Gravity.CENTER);
        // Attributes must be read before updateBackground, since every drawable is built from
        // these fields.
        readAttributes(attrs);
        updateBackground();
    }

    /**
     * Call after changing any public field; nothing redraws automatically. A null drawable leaves
     * the current background in place.
     */
    public void updateBackground() {
        Drawable drawable = getColorDrawable();
        if (null != drawable) {
            ViewUtils.setBackground(this,drawable);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.ButtonBgUi);
        strokeWidth = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.ButtonBgUi_strokeColor, Color.TRANSPARENT);
        selectStrokeColor = a.getColor(R.styleable.ButtonBgUi_selectStrokeColor, Color.TRANSPARENT);
        pressedColor = a.getColor(R.styleable.ButtonBgUi_pressedColor, Color.TRANSPARENT);
        selectedColor = a.getColor(R.styleable.ButtonBgUi_selectedColor, Color.TRANSPARENT);
        defaultColor = a.getColor(R.styleable.ButtonBgUi_defaultColor, Color.TRANSPARENT);
        ripple = a.getBoolean(R.styleable.ButtonBgUi_isRipple, true);
        pressedRatio = a.getFloat(R.styleable.ButtonBgUi_parameter, 0.2f);
        cornerRadius = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_raoundRadius, 0);
        topLeftRadius = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_topLeftRadius, 0);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_topRightRadius, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_bottomLeftRadius, 0);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.ButtonBgUi_bottomRightRadius, 0);
        // Recycling returns the TypedArray to the system; no attribute may be read from it after
        // this.
        a.recycle();
    }

    private Drawable getColorDrawable() {
        Drawable drawable = null;
        // The test is strictly greater than LOLLIPOP, so API 21 itself takes the state-list path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ripple) {
            if (pressedColor == Color.TRANSPARENT) {
                // The derived colour is written back into the field, so later rebuilds reuse it.
                // Example: defaultColor 0xFF3366CC has channels 51, 102 and 204; times 1.2 each
                // stays below 255, so it is lightened to 61, 122, 244, giving 0xFF3D7AF4.
                pressedColor = shadeColor(defaultColor, 0.2);
            }
            ColorStateList colorStateList = ColorStateList.valueOf(pressedColor);
            // The content layer is the resting look (ratio 0). getShape is the mask, which keeps
            // the ripple inside the same rounded corners.
            drawable = new RippleDrawable(colorStateList, createBackground(Color.TRANSPARENT, 0), getShape());
        } else {
            // A StateListDrawable uses the first entry whose states match, so pressed wins over
            // focused and focused over selected. The empty state set matches anything and must
            // stay last.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    createBackground(pressedColor, pressedRatio));
            // Focused uses double the ratio. Example: with pressedRatio 0.2 and no pressedColor,
            // the fill is defaultColor shaded by 0.4.
            stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                    createBackground(pressedColor, pressedRatio * 2));
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    createBackground(selectedColor, pressedRatio));
            stateListDrawable.addState(new int[]{},
                    createBackground(Color.TRANSPARENT, 0));
            drawable = stateListDrawable;
        }
        return drawable;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateBackground();
    }

    private Drawable createBackground(int stateColor, double ratio) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Ratio 0 builds the resting layer. The stroke and fill switch to their selected colours
        // only while the view is selected and those colours are set. If defaultColor is also
        // transparent, no fill colour is set.
        if (ratio == 0) {
            if (strokeWidth != 0) {
                //设置选中效果，只有非纯文本框，需要界面显示
                if (isSelected() && selectStrokeColor != Color.TRANSPARENT) {
                    gradientDrawable.setStroke(strokeWidth, selectStrokeColor);
                } else {
                    gradientDrawable.setStroke(strokeWidth, strokeColor == Color.TRANSPARENT ? Color.TRANSPARENT : strokeColor);
                }
            }
            if (isSelected() && selectedColor != Color.TRANSPARENT) {
                gradientDrawable.setColor(selectedColor);
            } else if (defaultColor != Color.TRANSPARENT) {
                gradientDrawable.setColor(defaultColor);
            }
        } else {
            // On state layers the stroke prefers selectStrokeColor whenever it is set, whatever
            // the selection.
            if (strokeWidth != 0) {//设置边界颜色
                int color = strokeColor == Color.TRANSPARENT ? Color.TRANSPARENT : strokeColor;
                gradientDrawable.setStroke(strokeWidth, selectStrokeColor == Color.TRANSPARENT ? color : selectStrokeColor);
            }
            // A transparent state colour means none was given, so defaultColor is shaded by the
            // ratio instead.
            if (stateColor == Color.TRANSPARENT) {
                gradientDrawable.setColor(shadeColor(defaultColor, ratio));
            } else {
                gradientDrawable.setColor(stateColor);
            }
        }

        //设置圆角
        if (cornerRadius != 0) {
            gradientDrawable.setCornerRadius(cornerRadius);
        } else if (topLeftRadius != 0
                || topRightRadius != 0
                || bottomLeftRadius != 0
                || bottomRightRadius != 0) {
            gradientDrawable.setCornerRadii(new float[]{
                    topLeftRadius,
                    topLeftRadius,
                    topRightRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius,
                    bottomLeftRadius});
        }
        return gradientDrawable;
    }

    /**
     * Ripple mask. The ShapeDrawable supplies the current size through getWidth and getHeight, and
     * the mask follows the same corner rules as createBackground, so the ripple and the background
     * have identical outlines.
     */
    private Drawable getShape() {
        return new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                float width = this.getWidth();
                float height = this.getHeight();
                RectF rect = new RectF(0, 0, width, height);
                if (cornerRadius != 0)//圆角也要统一
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                else if (topLeftRadius != 0 || topRightRadius != 0 || bottomRightRadius != 0 ||
                        bottomLeftRadius != 0) {
                    Path p = new Path();
                    p.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius,
                                    topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                                    bottomLeftRadius, bottomLeftRadius},
                            Path.Direction.CW);
                    canvas.drawPath(p, paint);
                } else {
                    canvas.drawRect(rect, paint);
                }
            }
        });
    }

    /**
     * Removes a fraction of the channel, floors at 0 and truncates. Example: 200 with ratio 0.2
     * gives 160.
     */
    private int darkenChannel(int value, double ratio) {
        return (int) Math.max(value - (value * ratio), 0);
    }

    private int darkenColor(int color, double ratio) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = darkenChannel(red, ratio);
        green = darkenChannel(green, ratio);
        blue = darkenChannel(blue, ratio);

        return Color.argb(Color.alpha(color), red, green, blue);
    }

    private int lightenChannel(int value, double ratio) {
        // Adds a fraction of the channel and caps at 255. Example: 100 with ratio 0.2 gives 120.
        return (int) Math.min(value + (value * ratio), 255);
    }

    private int lightenColor(int color, double ratio) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = lightenChannel(red, ratio);
        green = lightenChannel(green, ratio);
        blue = lightenChannel(blue, ratio);

        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * True only if all three channels stay strictly below 255 after lightening. Example: white, at
     * 255, fails and is darkened to 204 at ratio 0.2.
     */
    private boolean canLighten(int color, double ratio) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return (red + (red * ratio)) < 255 && (green * ratio + green) < 255 && (blue + (blue * ratio) < 255);
    }

    /**
     * Clamps the ratio to 0 to 1 and keeps the alpha unchanged, because both helpers rebuild the
     * colour with the original alpha.
     */
    private int shadeColor(int color, double ratio) {
        if (ratio < 0.0) {
            ratio = 0.0;
        } else if (ratio > 1.0) {
            ratio = 1.0;
        }
        return canLighten(color, ratio) ? lightenColor(color, ratio) : darkenColor(color, ratio);
    }
}
