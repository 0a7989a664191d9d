/*
 * Base for the tag editors: it keeps the hosting activity and a changed flag, and acts as the
 * TextWatcher for every edit field.
 */
package tageditor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;

public abstract class TagEditor implements TextWatcher {

    protected ActivityEditTags activity;
    protected boolean changed;

    public TagEditor(ActivityEditTags activity) {
        this.activity = activity;
    }

    public abstract void inflateView(LinearLayout rootLayout);

    /**
     * 封面改变
     */
    public abstract void onArtworkChanged(Object object);

    public abstract void save();

    /**
     * 判断内容是否发生改变
     */
    public abstract boolean hasChanges();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text change marks the editor dirty. Nothing here clears the flag, so hasChanges
        // stays true after an edit is undone.
        changed = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
