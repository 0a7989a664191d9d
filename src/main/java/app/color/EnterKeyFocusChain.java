/*
 * Makes a typed line break act like a "next" key across a series of EditTexts. When a field's text
 * gains \r or \n, the breaks are removed and focus moves to the following field with the caret at
 * its end. On the last field the keyboard is hidden instead. Each watcher captures its own field
 * and its successor when chaining is set up, so the fields are linked in argument order.
 */
package app.color;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import util.KeyboardUtil;

public abstract class EnterKeyFocusChain {
    public static void chainEnterKeyFocus(EditText... editTexts) {
        // With no arguments lastIndex is −1, so the loop attaches nothing.
        final int lastIndex = editTexts.length - 1;
        for (int i = 0; i <= lastIndex; i++) {
            final EditText current = editTexts[i];
            final EditText next = i < lastIndex ? editTexts[i + 1] : null;

            current.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    if (text.contains("\r") || text.contains("\n")) {
                        // Strip line breaks, then move focus on to the next field
                        text = text.replace("\r", "").replace("\n", "");
                        // setText fires afterTextChanged again, but the new text has no line
                        // breaks, so this branch does not repeat.
                        current.setText(text);
                        current.clearFocus();

                        if (next != null) {
                            next.requestFocus();
                            // Places the caret after any existing text in the next field.
                            next.setSelection(next.getText().length());
                        } else {
                            KeyboardUtil.hideKeyboard(current, current.getContext());
                        }
                    }
                }
            });
        }
    }
}
