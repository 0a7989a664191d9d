/*
 * Lays the sections out in a vertical track centred in the bar's bounds and paints them, with the
 * current one highlighted. A touch's y is mapped to one section, and each newly reached section
 * goes to the listener held by the parent delegate. Each change of bounds or letters recomputes
 * the track, and new letters clear the highlight.
 */
package com.prisario.music.view.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

import util.DensityUtil;
import widget.Section;

/** Draws the letters of the index bar and selects the letter under the finger. */
public class LetterBarDelegate extends IndexBarDelegate {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final RectF trackRect = new RectF();
    private final float maxLetterHeight;
    private List letters = Collections.emptyList();
    private Section currentLetter;
    private int textColor;
    private int highlightColor;

    public LetterBarDelegate(RecyclerIndexBar indexBar) {
        super(indexBar);
        maxLetterHeight = DensityUtil.dp2px(indexBar.getContext(), 18.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dp2px(indexBar.getContext(), 11.0f));
    }

    public void setColors(int trackColor, int textColor, int highlightColor) {
        trackPaint.setColor(trackColor);
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        indexBar.postInvalidate();
    }

    public void setLetters(List letters) {
        // A null list becomes empty, which makes draw and onTouchEvent do nothing.
        this.letters = letters == null ? Collections.emptyList() : letters;
        currentLetter = null;
        layoutTrack();
        indexBar.postInvalidate();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        layoutTrack();
    }

    public void setCurrentLetter(Section letter) {
        // Compared by identity, so only the same Section object from the current list is
        // highlighted; no redraw is posted when nothing changed.
        if (currentLetter != letter) {
            currentLetter = letter;
            indexBar.postInvalidate();
        }
    }

    /** Centres the letters vertically in the bounds, each at most maxLetterHeight high. */
    private void layoutTrack() {
        // Example: 26 letters with a 54px cap want 1404px, so in 600px bounds the track is 600px
        // with slots of about 23px, while 5 letters take just 270px.
        float height = Math.min(bounds.height(), maxLetterHeight * letters.size());
        float top = bounds.centerY() - height / 2;
        trackRect.set(bounds.left, top, bounds.right, top + height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (letters.isEmpty() || trackRect.isEmpty()) {
            return;
        }
        float radius = trackRect.width() / 2;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        float letterHeight = trackRect.height() / letters.size();
        // Half of ascent plus descent is the offset from the baseline to the text's middle, so
        // subtracting it centres each letter on its slot centre, top plus letterHeight times (i +
        // 0.5).
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            Section section = (Section) letters.get(i);
            textPaint.setColor(section == currentLetter ? highlightColor : textColor);
            canvas.drawText(section.letter, trackRect.centerX(), trackRect.top + letterHeight * (i + 0.5f) - baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || trackRect.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking the gesture while the finger slides along
                // the letters, until up or cancel hands it back.
                indexBar.getParent().requestDisallowInterceptTouchEvent(true);
                // and select the letter under the finger, as a move does
            case MotionEvent.ACTION_MOVE:
                // Example: a 600px track starting at y 100 with 26 letters turns a touch at y 400
                // into (300 / 600) * 26 = 13; the clamp maps touches above or below the track to
                // the first or last letter.
                int index = (int) ((event.getY() - trackRect.top) / trackRect.height() * letters.size());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                Section section = (Section) letters.get(index);
                // The listener fires only when the finger enters a different letter, not on every
                // move inside one.
                if (section != currentLetter) {
                    setCurrentLetter(section);
                    if (listener != null) {
                        listener.onIndexSelected(section);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indexBar.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }
}
