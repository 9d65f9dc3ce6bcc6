/*
 * Image view that draws its current image clipped to a rounded rectangle with an optional outline,
 * and supports only CENTER_CROP and FIT_XY. Every image setter converts the drawable to a bitmap.
 * setup then rebuilds the shader, the inner rectangle and the stroke paint whenever the image,
 * size or padding changes, and onDraw fills and outlines that rectangle. setup is deferred until
 * construction ends, because the parent constructor already sets the placeholder image.
 */
package com.velriria.horoysdk.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.velriria.horoysdk.framework.R;

public class RoundImageView extends MImageView {
    /**
     * 16-bit pixels with no alpha channel, used for the bitmaps this class paints itself.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private final RectF roundRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    private int mBitmapWidth;
    private int mBitmapHeight;

    private int cornerRadius = 0;
    public int strokeColor;
    public int strokeWidth;

    /**
     * Both flags are false while the parent constructor runs, so setup calls made from there only
     * set pendingSetup, and init then replays them. Neither field has an initializer, so the value
     * set during the parent constructor survives.
     */
    private boolean initialized;
    private boolean pendingSetup;

    /**
     * Without attributes, the corner radius and stroke width stay 0.
     */
    public RoundImageView(Context context) {
        super(context);

        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Any other scale type becomes CENTER_CROP, since the override below rejects the rest.
        if (getScaleType() != ScaleType.CENTER_CROP && getScaleType() != ScaleType.FIT_XY) {
            setScaleType(ScaleType.CENTER_CROP);
        }

        initAttributes(context, attrs, defStyleAttr);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);

        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_round, 0);
        strokeColor = a.getColor(R.styleable.RoundImageView_ri_stroke_color, 0);
        strokeWidth = a.getDimensionPixelOffset(R.styleable.RoundImageView_ri_stroke_width, 0);
        a.recycle();
    }

    private void init() {
        initialized = true;

        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only the two scale types that updateShaderMatrix handles are accepted.
        if (scaleType != ScaleType.FIT_XY && scaleType != ScaleType.CENTER_CROP) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }

        super.setScaleType(scaleType);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and it is not passed on to ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * The inner rectangle depends on size and padding, so this override and the two padding
     * overrides rerun setup.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        setup();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // In the layout editor, the bitmap conversion is skipped and ImageView draws the image
        // itself.
        if (isInEditMode()) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(drawable);
            updateBitmap();
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    /**
     * The new radius takes effect at the next onDraw; this method does not trigger one.
     */
    public void setRoundValue(int value) {
        cornerRadius = value;
    }

    /**
     * A bitmap drawable hands over its own bitmap. A ColorDrawable has no intrinsic size, so it is
     * painted into a 2×2 bitmap that the shader stretches, and other drawables are painted at
     * their intrinsic size. A size of 0 or less makes createBitmap throw; that is caught and the
     * result is null, so nothing is drawn.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap drawnBitmap;
                    if (drawable instanceof ColorDrawable) {
                        drawnBitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
                    } else {
                        drawnBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                    }
                    Canvas canvas = new Canvas(drawnBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = drawnBitmap;
                } catch (Exception err) {
                    err.printStackTrace();
                }

            }
        }

        return bitmap;
    }

    private void updateBitmap() {
        mBitmap = toBitmap(getDrawable());
        setup();
    }
    /**
     * Returns early in three cases: before init, by marking the work as pending; while width and
     * height are both 0, leaving onSizeChanged to run it; and with no bitmap, only invalidating so
     * that onDraw draws nothing.
     */
    private void setup() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (mBitmap == null) {
            invalidate();
            return;
        }

        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(mBitmapShader);
        roundRect.set(getInnerRect());

        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        // Reset to identity, because the FIT_XY branch composes onto the existing matrix.
        mShaderMatrix.set(null);
        if (getScaleType() == ScaleType.CENTER_CROP) {
            float scale;
            float dx = 0;
            float dy = 0;

            // Example: a 200×100 bitmap in a 100×100 rectangle is relatively wider, so scale =
            // 100/100 = 1 and dx = (100 − 200)/2 = −50, which centres it horizontally. The offset
            // is rounded and shifted to the rectangle's corner.
            if (mBitmapWidth * roundRect.height() > roundRect.width() * mBitmapHeight) {
                scale = roundRect.height() / mBitmapHeight;
                dx = (roundRect.width() - mBitmapWidth * scale) * 0.5f;
            } else {
                scale = roundRect.width() / mBitmapWidth;
                dy = (roundRect.height() - mBitmapHeight * scale) * 0.5f;
            }

            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate((int) (dx + 0.5f) + roundRect.left, (int) (dy + 0.5f) + roundRect.top);


        } else if (getScaleType() == ScaleType.FIT_XY) {
            mShaderMatrix.postScale(roundRect.width() / mBitmapWidth, roundRect.height() / mBitmapHeight);
            mShaderMatrix.postTranslate(roundRect.left, roundRect.top);
        }

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    /**
     * Insets by the padding and by the full stroke width on each side, since the outline is drawn
     * centred on this rectangle's edge. With width 100, no padding and a stroke of 4, the
     * rectangle spans 4 to 96.
     */
    private RectF getInnerRect() {
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return new RectF(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth,
                availableWidth + getPaddingLeft() - strokeWidth, availableHeight + getPaddingTop() - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside edit mode, ImageView's own drawing is replaced by the shader fill followed by
        // the outline on the same rounded rectangle.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        if (mBitmap != null) {
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, bitmapPaint);
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, strokePaint);
        }


    }
}
