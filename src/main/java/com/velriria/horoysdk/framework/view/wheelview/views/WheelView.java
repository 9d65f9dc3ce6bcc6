/*
 * Vertical picker that draws adapter items stacked around a central band marked by two lines.
 * Position is currentItem plus a pixel scrollingOffset; drag moves feed doScroll, which turns each
 * whole item height of offset into a step of currentItem, and after release computeScroll runs a
 * fling, then a snap to the nearest item, then reports the end. Item views are cached by index
 * until the adapter changes, and setViewAdapter has to come before setCurrentItem, which ignores
 * calls while there are no items.
 */
package com.velriria.horoysdk.framework.view.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.framework.view.wheelview.adapter.WheelAdapter;
import com.velriria.horoysdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项居中显示在两条分割线之间，可拖动和快速滑动，松手后停在最近的一项
 */
public class WheelView extends View {

    /**
     * 普通项和选中项的字号（sp），在显示前设置
     */
    public int textSize = 14;
    public int selectedTextSize = 16;

    private WheelAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * 0 means not measured yet; getItemHeight fills it lazily and onMeasure clears it.
     */
    private int itemHeight = 0;
    /**
     * How far the items are drawn below their resting place while scrolling, always less than
     * one item.
     */
    private int scrollingOffset = 0;

    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Never attached; it only serves as the parent passed to the adapter so inflated items resolve
     * layout params.
     */
    private final LinearLayout itemsParent;
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Advanced by the whole-pixel delta only, so fractional finger movement carries into the next
     * move event.
     */
    private float lastTouchY;
    private int lastScrollY;
    /**
     * scrolling spans the first drag move to the end of the snap; touching pauses computeScroll
     * while a finger is down.
     */
    private boolean scrolling, touching;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelChangeListener> changeListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        scroller = new Scroller(context);
        linePaint.setColor(ContextCompat.getColor(context, R.color.diviver));
    }

    public void setViewAdapter(WheelAdapter adapter) {
        viewAdapter = adapter;
        itemViews.clear();
        scrollingOffset = 0;
        // A still-valid current item is kept; an out-of-range one is reset to 0 directly, without
        // notifying the changing listeners.
        if (currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The index is clamped to the items; a change is reported to the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // The offset is dropped, so the wheel jumps to the item with no animation.
        scrollingOffset = 0;
        setCurrent(Math.max(0, Math.min(index, count - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void setCurrent(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void setTextSize(View item, int sp) {
        // The size goes to the item if it is a TextView, otherwise to its child R.id.text; items
        // with neither keep their size.
        TextView text = item instanceof TextView ? (TextView) item : (TextView) item.findViewById(R.id.text);
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    private int getItemHeight() {
        // Measures item 0 once, unconstrained and at the selected size; that view is not kept in
        // the cache.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View item = viewAdapter.getItemView(0, null, itemsParent);
            setTextSize(item, selectedTextSize);
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = item.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : DensityUtils.dp2px(40);
    }

    private View getItemView(int index) {
        View item = itemViews.get(index);
        if (item == null) {
            item = viewAdapter.getItemView(index, null, itemsParent);
            itemViews.put(index, item);
        }
        // Reapplied on every draw because the current item changes while scrolling; it comes after
        // the adapter's own styling, so it wins.
        setTextSize(item, index == currentItem ? selectedTextSize : textSize);
        // Measured exactly to the wheel width and item height and laid out at the origin, so it
        // can draw while detached; onDraw translates the canvas to place it.
        item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text sizes may have changed since the last pass.
        itemHeight = 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getItemHeight();
        int centerTop = (getHeight() - height) / 2;
        // One extra item each side, 3 for 5 visible, so items sliding in from the edge during a
        // scroll are already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = Math.max(0, currentItem - half); i <= currentItem + half && i < getItemsCount(); i++) {
            int saveCount = canvas.save();
            canvas.translate(0, centerTop + (i - currentItem) * height + scrollingOffset);
            getItemView(i).draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    /**
     * Moves the items by delta pixels, stepping the current item each time a whole item has
     * passed. Returns true when stopped at the first or last item.
     */
    private boolean doScroll(int delta) {
        int height = getItemHeight();
        int last = getItemsCount() - 1;
        scrollingOffset += delta;
        // Truncating division moves the current item by whole heights: height 40, current 5,
        // offset 90 gives target 3 and offset 10; offset -90 gives target 7 and offset -10.
        int target = Math.max(0, Math.min(currentItem - scrollingOffset / height, last));
        scrollingOffset -= (currentItem - target) * height;
        boolean stopped = false;
        // The offset is capped at plus half an item on the first item and minus half on the last,
        // so the ends stretch at most half an item past the band.
        if (target == 0 && scrollingOffset > height / 2) {
            scrollingOffset = height / 2;
            stopped = true;
        } else if (target == last && scrollingOffset < -height / 2) {
            scrollingOffset = -height / 2;
            stopped = true;
        }
        setCurrent(target);
        invalidate();
        return stopped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                touching = true;
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // A tap with no movement never sets scrolling, so release does nothing.
                    if (!scrolling) {
                        scrolling = true;
                        for (WheelChangeListener listener : changeListeners) {
                            listener.onChangeStarted(this);
                        }
                    }
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrolling) {
                    lastScrollY = 0;
                    // Flings from 0 with bounds far beyond any list; doScroll enforces the real
                    // ends and stops the scroller there.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * After the finger lifts: fling, then settle on the nearest item, then report the end.
     */
    @Override
    public void computeScroll() {
        // Runs only after a drag has been released; setCurrentItem changes never animate.
        if (!scrolling || touching) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (doScroll(y - lastScrollY)) {
                // Hitting an end ends the fling early so the next frame snaps back.
                scroller.forceFinished(true);
            }
            lastScrollY = y;
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scrollingOffset != 0) {
            int height = getItemHeight();
            int distance = -scrollingOffset;
            // By default it returns to the current item; beyond half an item, with a neighbor on
            // that side, it moves to the neighbor: height 40, offset 25 gives distance 15, which
            // doScroll turns into the previous item with offset 0.
            if (scrollingOffset > height / 2 && currentItem > 0) {
                distance = height - scrollingOffset;
            } else if (scrollingOffset < -height / 2 && currentItem < getItemsCount() - 1) {
                distance = -height - scrollingOffset;
            }
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, 300);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Fling and snap done with zero offset: the gesture ends and finish is reported once.
            scrolling = false;
            for (WheelChangeListener listener : changeListeners) {
                listener.onChangeFinished(this);
            }
        }
    }
}
