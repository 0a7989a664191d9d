// Stand-in for the maker's app-wall SDK (appwall.poster.PosterCache): loads gift posters ahead into Glide's cache.
package appwall.poster;

import com.bumptech.glide.Glide;

import util.AppContext;

public abstract class PosterCache {

    public static void preload(String url) {
        if (url != null) {
            Glide.with(AppContext.getInstance().getContext()).load(url).preload();
        }
    }
}
