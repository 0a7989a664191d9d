package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/** Reading, limiting and colouring text inputs. */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /** The input's text ("" when empty), trimmed if asked. */
    public static String getText(EditText editText, boolean trim) {
        CharSequence text = editText.getText();
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }

    /** Limits the input to maxLength characters, keeping its other filters. */
    public static void setMaxLength(EditText editText, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    /** Text colour, plus the accent colour for the underline and the selection. */
    public static void applyColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 0x80));
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 0x66));
    }

    /** Underline and selection in the input's own text colour. */
    public static void applyStyle(EditText editText) {
        int textColor = editText.getCurrentTextColor();
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(textColor));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(textColor, 0x66));
    }
}
