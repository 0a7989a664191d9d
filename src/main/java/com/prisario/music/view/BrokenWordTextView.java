/*
 * Shows as much of its text as fits on one line and cuts at a word boundary rather than mid-word.
 * Outside callers' setText stores the full text, which is then trimmed to the current width.
 * Trimming runs again on every size change, and the shortened text reaches TextView through a
 * flag-guarded path.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BrokenWordTextView extends AppCompatTextView
{
    private CharSequence text;
    /**
     * true means a setText call comes from outside and should be stored and trimmed. setSuperText
     * sets it to false briefly, so the trimmed result passes straight to TextView.
     */
    private boolean interceptSetText = true;

    public BrokenWordTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void truncateText()
    {
        int width = getWidth() - (getPaddingLeft() + getPaddingRight());
        // Before the first layout the width is 0, so nothing is shown until onSizeChanged calls
        // this again.
        if (text != null && width > 0)
        {
            Paint paint = getPaint();
            int index = paint.breakText(text, 0, text.length(), true, width, null);
            if (index < text.length() && index > 0)
            {
                CharSequence sequence = text.subSequence(0, index);
                // Example: for "hello world", if breakText fits 8 chars ("hello wo"), index 8
                // holds 'r', so the cut moves back to the space at 5, giving "hello". A space at
                // the cut point means the word already ended there.
                if (!isSpace(text.charAt(index)))
                {
                    index = lastSpaceIndex(sequence);
                    // With no space, or a space only at position 0, the mid-word cut is kept
                    // rather than showing nothing.
                    if (index > 0)
                    {
                        sequence = sequence.subSequence(0, index);
                    }
                }
                setSuperText(sequence);
            }
            else
            {
                setSuperText(text);
            }
        }
    }

    private int lastSpaceIndex(CharSequence s)
    {
        for (int i = s.length() - 1; i >= 0; i--)
        {
            if (isSpace(s.charAt(i)))
            {
                return i;
            }
        }
        return -1;
    }

    private boolean isSpace(char s)
    {
        return s == ' ';
    }

    private void setSuperText(CharSequence text)
    {
        interceptSetText = false;
        super.setText(text);
        interceptSetText = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        truncateText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        if (interceptSetText)
        {
            this.text = text;
            truncateText();
        }
        else
        {
            super.setText(text, type);
        }
    }
}
