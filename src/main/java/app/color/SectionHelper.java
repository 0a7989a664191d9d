package app.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import skin.SkinTheme;

/**
 * Maps list adapter positions to data indexes around header rows, one ad banner row (after the headers,
 * in lists that are not grids) and footer rows.
 */
public class SectionHelper {

    /** The row that holds an ad banner. */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(SkinTheme theme) {
            itemView.setBackgroundColor(theme.getTranslucentColor());
        }
    }

    private Context context;
    private boolean bannerEnabled;
    private boolean gridSupported;
    private int headerCount;
    private int footerCount;
    private int dataCount;

    public SectionHelper(Context context, boolean bannerEnabled) {
        this.context = context;
        this.bannerEnabled = bannerEnabled;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    /** A list that can show as a grid gets no banner row. */
    public void setGridSupported(boolean gridSupported) {
        this.gridSupported = gridSupported;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    private int bannerCount() {
        return bannerEnabled && !gridSupported && dataCount > 0 ? 1 : 0;
    }

    /** The number of adapter rows for dataCount data items (and remembers dataCount). */
    public int getTotalCount(int dataCount) {
        this.dataCount = dataCount;
        return headerCount + bannerCount() + dataCount + footerCount;
    }

    public boolean isHeader(int position) {
        return position < headerCount;
    }

    public boolean isBannerPosition(int position) {
        return bannerCount() == 1 && position == headerCount;
    }

    public boolean isFooterPosition(int position, int dataCount) {
        return position >= headerCount + bannerCount() + dataCount;
    }

    /** The data index of an adapter position. */
    public int toDataIndex(int position) {
        int index = position - headerCount;
        return bannerCount() == 1 && position > headerCount ? index - 1 : index;
    }

    /** The adapter position of a data index (-1 stays -1). */
    public int toAdapterPosition(int dataIndex) {
        return dataIndex < 0 ? -1 : dataIndex + headerCount + bannerCount();
    }

    public View inflateBannerView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Drops the screen's context when the list goes away. */
    public void release() {
        context = null;
    }
}
