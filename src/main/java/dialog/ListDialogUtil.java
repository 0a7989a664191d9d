/*
 * Shows a single-choice list dialog. ListBuilder extends AlertBuilder with list settings and
 * switches to the list layout. showList reuses DialogUtil's three-argument createDialog for the
 * title, message and buttons, and fills the ListView through an ArrayAdapter that styles each row.
 * It marks the checked item, then wraps the dialog in a DialogHelper and shows it. Unlike
 * DialogUtil.show, showList does not look at the tag.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** Shows a dialog with a list of texts to pick one from. */
public final class ListDialogUtil {

    /** The items of a list dialog, the one checked and what a click does. */
    public static class ListBuilder extends DialogUtil.AlertBuilder {
        public List<String> items;
        /** The item shown checked, or -1. */
        public int checkedIndex = -1;
        /** The drawable of the check mark; 0 keeps the system's. */
        public int checkedIcon;
        public int itemTextColor;
        /** The item text colours per checked state; they win over itemTextColor. */
        public ColorStateList itemColors;
        /** The tint of the check mark. */
        public int accentColor;
        public AdapterView.OnItemClickListener itemClickListener;

        protected ListBuilder(Context context, List<String> items) {
            super(context);
            this.items = items;
            // Besides material_dialog_list, this layout needs the ids that DialogUtil's
            // createDialog looks up.
            this.layoutId = R.layout.music_material_list_dialog_layout;
        }

        public static ListBuilder create(Context context, List<String> items) {
            return new ListBuilder(context, items);
        }
    }

    private ListDialogUtil() {
    }

    public static DialogHelper showList(Activity activity, final ListBuilder builder) {
        View root = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        AppCompatDialog dialog = DialogUtil.createDialog(activity, builder, root);
        ListView listView = root.findViewById(R.id.material_dialog_list);
        // A null list becomes an empty one, so the adapter and the range check on checkedIndex
        // still work.
        List<String> items = builder.items != null ? builder.items : new ArrayList<String>();
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because text1 in simple_list_item_single_choice is a
                // CheckedTextView. Styling runs on every call because rows are recycled.
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                if (builder.itemColors != null) {
                    view.setTextColor(builder.itemColors);
                } else if (builder.itemTextColor != 0) {
                    view.setTextColor(builder.itemTextColor);
                }
                if (builder.checkedIcon != 0) {
                    view.setCheckMarkDrawable(builder.checkedIcon);
                }
                if (builder.accentColor != 0) {
                    view.setCheckMarkTintList(ColorStateList.valueOf(builder.accentColor));
                }
                return view;
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An out-of-range index is ignored; for example, 5 with three items checks nothing.
        // setSelection scrolls the checked row into view.
        if (builder.checkedIndex >= 0 && builder.checkedIndex < items.size()) {
            listView.setItemChecked(builder.checkedIndex, true);
            listView.setSelection(builder.checkedIndex);
        }
        // The listener receives the clicked position; the dialog stays open unless the listener
        // closes it.
        listView.setOnItemClickListener(builder.itemClickListener);
        // Passing the builder lets DialogHelper.dismiss(activity, builder) find this dialog later.
        DialogHelper helper = new DialogHelper(activity, builder, dialog, builder.dismissListener);
        helper.show();
        return helper;
    }
}
