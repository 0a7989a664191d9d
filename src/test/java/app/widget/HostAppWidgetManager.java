/*
 * Extends Robolectric's app-widget shadow so tests can see widget updates and list rows as a
 * launcher would show them. Partial updates are reapplied onto the view already created for each
 * widget id. fillList builds a list's rows straight from the widget's RemoteViewsService factory,
 * then lays out the whole widget so the list inflates its children.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Robolectric's widget host, which also applies the partial updates (the song, the play state) to a widget's views. */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    /**
     * Each id's existing host view is updated in place with reapply, without inflating a new one;
     * ids with no view are skipped rather than failing.
     */
    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int appWidgetId : appWidgetIds) {
            View view = getViewFor(appWidgetId);
            if (view != null) {
                views.reapply(RuntimeEnvironment.getApplication(), view);
            }
        }
    }

    /** The launcher's side of a widget's list: the rows that the widget's RemoteViewsService makes, laid out. */
    public static void fillList(View widget, ListView list, Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(service).create().get()
                .onGetViewFactory(new Intent(RuntimeEnvironment.getApplication(), service));
        // onCreate runs before any count or row is requested, as the factory contract expects.
        rows.onCreate();
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            // convertView is ignored. Every call inflates a fresh row from the factory's
            // RemoteViews, which is flagged as a collection child first.
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(RuntimeEnvironment.getApplication(), parent);
            }
        });
        // Measuring at exactly 720 by 1280 pixels and laying out at that size gives the ListView
        // room to call getView and create its visible rows.
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, 1280);
    }
}
