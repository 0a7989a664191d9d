package com.prisario.music.view.index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.color.MusicPreferences;
import app.color.SectionHelper;
import util.CollectionUtils;
import widget.IndexMapper;
import widget.Section;
import widget.SectionIndex;

/**
 * Binds a {@link RecyclerIndexBar} to a list: letters when the list is sorted by a name, a fast-scroll thumb otherwise;
 * the bar follows the list's scrolling and scrolls the list where the user points.
 */
public class IndexBarHelper extends RecyclerView.OnScrollListener implements RecyclerIndexBar.OnIndexSelectedListener {
    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private IndexMapper indexMapper;
    private List sections;

    public IndexBarHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        recyclerView.addOnScrollListener(this);
        indexBar.setFastScrollListener(this);
    }

    /** Maps the data indexes of the sections to adapter positions past the list's headers and banners. */
    public void setSectionHelper(final SectionHelper sectionHelper) {
        indexMapper = new IndexMapper() {
            @Override
            public int mapIndex(int position) {
                return sectionHelper.toAdapterPosition(position);
            }

            @Override
            public int unmapIndex(int adjPosition) {
                return sectionHelper.toDataIndex(adjPosition);
            }
        };
    }

    /** Indexes the songs of a set, by the name the set is sorted by. */
    public void update(MusicSet set, List items) {
        update(set, items, false);
    }

    /** @param musicSelect whether the list is the song selection screen, which keeps a sort of its own */
    public void update(MusicSet set, List items, boolean musicSelect) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        String sortStyle = preferences.getSortStyleFor(set.getId(), musicSelect);
        boolean reverse = preferences.isSortReverseFor(set.getId(), musicSelect);
        CollectionUtils.KeyExtractor<Music> extractor = null;
        if ("title".equals(sortStyle)) {
            extractor = Music::getTitle;
        } else if ("artist".equals(sortStyle)) {
            extractor = Music::getArtist;
        } else if ("album".equals(sortStyle)) {
            extractor = Music::getAlbum;
        }
        applySections(items, extractor, reverse);
    }

    /** Indexes a list of sets (albums -5, artists -4, folders -6, genres -8, playlists) by name when sorted by name. */
    public void update(int setId, List items) {
        update(setId, items, false);
    }

    public void update(int setId, List items, boolean musicSelect) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        boolean byName;
        boolean reverse;
        if (setId == -5) {
            byName = "album".equals(preferences.getAlbumSortStyle());
            reverse = preferences.isAlbumSortReverse();
        } else if (setId == -4) {
            byName = "artist".equals(preferences.getArtistSortStyle());
            reverse = preferences.isArtistSortReverse();
        } else if (setId == -6) {
            byName = "name".equals(preferences.getFolderSortStyleName(musicSelect));
            reverse = preferences.isFolderSortReverseFor(musicSelect);
        } else if (setId == -8) {
            byName = "genres".equals(preferences.getString("genre_sort", "genres"));
            reverse = preferences.getBoolean("genre_sort_reverse", false);
        } else {
            byName = "name".equals(preferences.getString("playlist_sort", "default"));
            reverse = preferences.getBoolean("playlist_sort_reverse", false);
        }
        CollectionUtils.KeyExtractor<MusicSet> extractor = MusicSet::getName;
        applySections(items, byName ? extractor : null, reverse);
    }

    /** Indexes a list in no name order: a fast-scroll thumb. */
    public void update(List items) {
        applySections(items, null, false);
    }

    private void applySections(List items, CollectionUtils.KeyExtractor extractor, boolean reverse) {
        if (extractor != null && items != null && !items.isEmpty()) {
            sections = SectionIndex.buildSections(items, extractor, !reverse);
            indexBar.setLetterIndex(sections, this);
        } else {
            sections = null;
            indexBar.setFastScrollListener(this);
        }
        refresh();
    }

    /** Shows on the bar where the list is now (after new data or a new layout manager). */
    public void refresh() {
        if (sections != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION) {
                    indexBar.setCurrentLetter(SectionIndex.findSectionForPosition(sections, indexMapper, first));
                }
            }
        } else {
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            indexBar.setFastScrollPercent(range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f);
        }
    }

    public void release() {
        recyclerView.removeOnScrollListener(this);
        indexBar.release();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        indexBar.showLayerOnScroll(dy);
        refresh();
    }

    @Override
    public void onIndexSelected(Object value) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int position;
        if (value instanceof Section) {
            position = SectionIndex.getAdjustedPosition(indexMapper, (Section) value);
        } else {
            position = Math.round((Float) value * (adapter.getItemCount() - 1));
        }
        recyclerView.stopScroll();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            layoutManager.scrollToPosition(position);
        }
    }
}
