/*
 * Draws a horizontal time-slot bar and lets the user pick a contiguous range of marks on it
 * without overlapping booked ranges. markX maps mark indexes to x pixels and markIndex maps them
 * back, both spreading the marks evenly between two insets. The selection and the unavailable
 * ranges are shared by drawing, setUnavailableTimes and touch handling. A touch chooses a thumb on
 * down, and each move then steps that thumb mark by mark through moveThumb, which enforces the
 * overlap rule. Changes made by touch or by setUnavailableTimes are reported through
 * notifySelection; nothing is drawn or handled with fewer than two marks.
 */
package com.velriria.smartduty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velriria.horoysdk.util.DensityUtils;
import com.velriria.smartduty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Time-slot bar: one mark per entry of the mark text array, a selected range between two
 * draggable thumbs, and unavailable (booked) ranges that the selection can never overlap.
 * Positions (selection and TimeRange) are mark indexes. Tapping a free slot away from the thumbs
 * selects that slot.
 */
public class RangeSeekbar extends View {

    /**
     * Which thumb the current gesture moves; it is set on ACTION_DOWN and cleared on up or cancel.
     */
    private static final int NONE = 0, START = 1, END = 2;
    private String[] markTexts = new String[0];
    private int degreeDrawSpace = 1;
    private int selectStart;
    private int selectEnd;
    private List<TimeRange> unavailableTimes = new ArrayList<>();
    private SeekbarCallback callback;
    private int dragging = NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int inset = DensityUtils.dp2px(20);
    private final int barTop = DensityUtils.dp2px(4);
    private final int barHeight = DensityUtils.dp2px(20);
    private final int thumbRadius = DensityUtils.dp2px(10);

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtils.sp2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Called with the start and end mark texts whenever the selection changes.
     */
    public void setCallback(SeekbarCallback callback) {
        this.callback = callback;
    }

    /**
     * Labels every n-th mark.
     */
    public void setDegreeDrawSpace(int space) {
        // Clamped to 1 or more because onDraw takes each index modulo this value, and 0 would
        // divide by zero.
        degreeDrawSpace = Math.max(1, space);
        invalidate();
    }

    /**
     * New marks; the unavailable ranges of the previous marks are dropped.
     */
    public void setMarkTextArray(String[] texts) {
        // The selection indexes are not adjusted here.
        markTexts = texts;
        unavailableTimes.clear();
        invalidate();
    }

    public void setSelectStart(float start) {
        // Rounds to the nearest mark, so 2.5 becomes 3; no callback fires and booked ranges are
        // not checked.
        selectStart = Math.round(start);
        invalidate();
    }

    public void setSelectEnd(float end) {
        selectEnd = Math.round(end);
        invalidate();
    }

    /**
     * If the selection overlaps one of the ranges, it moves to the first free slot (or becomes
     * empty when there is none) and the callback is told.
     */
    public void setUnavailableTimes(List<TimeRange> times) {
        unavailableTimes = new ArrayList<>(times);
        // Needs two marks, since a slot spans one mark and the next. When the current selection
        // overlaps, it first collapses to a point, so it stays empty if the scan below finds no
        // free slot.
        if (markTexts.length >= 2 && !isFree(selectStart, selectEnd)) {
            selectEnd = selectStart;
            // The first free one-slot range wins: with 5 marks, booked 0 to 2 and selection 1 to
            // 3, slots 0 and 1 overlap, so slot 2 (marks 2 to 3) is chosen.
            for (int i = 0; i < markTexts.length - 1; i++) {
                if (isFree(i, i + 1)) {
                    selectStart = i;
                    selectEnd = i + 1;
                    break;
                }
            }
            notifySelection();
        }
        invalidate();
    }

    private boolean isFree(int start, int end) {
        for (TimeRange range : unavailableTimes) {
            // Half-open overlap test, so ranges that only touch at a mark count as free. With a
            // booked range 2 to 4, selection 4 to 5 gives 2 < 5 but not 4 > 4, so it is free,
            // while 3 to 5 is not.
            if (range.start < end && range.end > start) return false;
        }
        return true;
    }

    private void notifySelection() {
        if (callback != null) {
            // Reports the texts at the two mark indexes, not the indexes themselves.
            callback.onCallback(markTexts[selectStart], markTexts[selectEnd]);
        }
    }

    private float markX(float index) {
        // Marks are evenly spaced: with a 400 px wide view, a 60 px inset and 5 marks, mark 2 sits
        // at 60 + 2 * 280 / 4 = 200 px. markIndex is the inverse and returns fractional indexes
        // between marks.
        return inset + index * (getWidth() - 2 * inset) / (markTexts.length - 1);
    }

    private float markIndex(float x) {
        return (x - inset) * (markTexts.length - 1) / (getWidth() - 2 * inset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the top padding, the bar offset and height, 12 dp for ticks and the gap to the
        // labels, one text size for the labels, and the bottom padding; width follows the parent's
        // spec.
        int height = getPaddingTop() + barTop + barHeight + DensityUtils.dp2px(12) + (int) paint.getTextSize() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // markX divides by the mark count minus one, so fewer than two marks draws nothing.
        if (markTexts.length < 2) return;
        float top = getPaddingTop() + barTop;
        float bottom = top + barHeight;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.bg_default));
        // Layers go back to front: the whole bar, then booked ranges in gray, then the selection
        // in the primary colour, then ticks and labels, and the thumbs last so they sit on top.
        canvas.drawRect(markX(0), top, markX(markTexts.length - 1), bottom, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        for (TimeRange range : unavailableTimes) {
            canvas.drawRect(markX(range.start), top, markX(range.end), bottom, paint);
        }
        int primary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint.setColor(primary);
        canvas.drawRect(markX(selectStart), top, markX(selectEnd), bottom, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        for (int i = 0; i < markTexts.length; i++) {
            // Every degreeDrawSpace-th mark, counting from mark 0, gets a 6 dp tick and its text,
            // and the others get a 3 dp tick; with space 2 and 5 marks, marks 0, 2 and 4 are
            // labelled.
            boolean labelled = i % degreeDrawSpace == 0;
            canvas.drawRect(markX(i) - 1, bottom, markX(i) + 1, bottom + DensityUtils.dp2px(labelled ? 6 : 3), paint);
            if (labelled) {
                canvas.drawText(markTexts[i], markX(i), bottom + DensityUtils.dp2px(8) + paint.getTextSize(), paint);
            }
        }
        float centerY = (top + bottom) / 2;
        // Each thumb is a white disc with a 2 dp ring in the primary colour.
        for (int index : new int[]{selectStart, selectEnd}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            canvas.drawCircle(markX(index), centerY, thumbRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dp2px(2));
            paint.setColor(primary);
            canvas.drawCircle(markX(index), centerY, thumbRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (markTexts.length < 2 || !isEnabled()) return false;
        float position = markIndex(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                float toStart = Math.abs(event.getX() - markX(selectStart));
                float toEnd = Math.abs(event.getX() - markX(selectEnd));
                // A touch within two thumb radii of either thumb grabs the nearer one; on a tie,
                // including when start and end coincide, the end thumb is taken.
                if (Math.min(toStart, toEnd) <= thumbRadius * 2) {
                    dragging = toStart < toEnd ? START : END;
                } else {
                    // A tap elsewhere selects the free half-hour slot under the finger, then
                    // drags its end.
                    int slot = Math.max(0, Math.min(markTexts.length - 2, (int) Math.floor(position)));
                    // With 9 marks, a touch at index 3.7 picks slot 3 (marks 3 to 4), and a touch
                    // past the last mark is clamped to slot 7. An occupied slot leaves dragging at
                    // NONE, so the moves that follow do nothing.
                    dragging = isFree(slot, slot + 1) ? END : NONE;
                    if (dragging == END) {
                        selectStart = slot;
                        selectEnd = slot + 1;
                        notifySelection();
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger position is rounded to the nearest mark, and the callback and redraw
                // run only when moveThumb changed the selection.
                if (dragging != NONE && moveThumb(Math.round(position))) {
                    notifySelection();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture drops the drag, so the next down must choose a thumb again.
                dragging = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Steps the dragged thumb towards target and stops before the range would become empty or
     * overlap an unavailable range. Returns whether it moved.
     */
    private boolean moveThumb(int target) {
        int start = selectStart, end = selectEnd;
        if (dragging == START) {
            // The start can never reach the end, so the range keeps at least one slot. Moving left
            // grows the range and stops before the first blocked slot: start 5, end 7, booked 2 to
            // 3 and target 0 step to 4 and then 3, and stop there because 2 to 7 overlaps. Moving
            // right only shrinks the range, so it always reaches the target.
            target = Math.max(0, Math.min(selectEnd - 1, target));
            while (selectStart > target && isFree(selectStart - 1, selectEnd)) selectStart--;
            while (selectStart < target) selectStart++;
        } else {
            // Mirror for the end thumb: the target is clamped between start + 1 and the last mark,
            // the range grows rightwards while free and shrinks leftwards without a check.
            target = Math.min(markTexts.length - 1, Math.max(selectStart + 1, target));
            while (selectEnd < target && isFree(selectStart, selectEnd + 1)) selectEnd++;
            while (selectEnd > target) selectEnd--;
        }
        return start != selectStart || end != selectEnd;
    }

    public interface SeekbarCallback {

        void onCallback(String startTime, String endTime);
    }

    /**
     * An unavailable range, in mark indexes.
     */
    public static class TimeRange {
        private float start;
        private float end;

        public TimeRange(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }
}
