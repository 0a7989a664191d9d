/*
 * Lists folder sets followed by songs in one RecyclerView. The data comes from a FolderData whose
 * first value is the set list and whose second is the song list. setData counts both lists and,
 * only when both are non-empty, adds a count header row in front of each group; positions and view
 * types follow from those counts. onCreateViewHolder inflates a layout per view type and registers
 * each row with ThemeManager, and onBindViewHolder maps positions back to list indexes. Subclasses
 * supply artwork loading. A tap on a row's menu button clears the hidden flag on a background task
 * and then notifies the audio controller that the playlist changed.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.FolderData;
import data.BackgroundTask;
import data.MusicDatabase;
import app.audio.controller.AudioController;
import app.theme.ThemeManager;

import java.io.File;
import java.util.Collection;
import java.util.List;

public abstract class MusicListAdapter extends RecyclerView.Adapter {
    /**
     * Counts the rows in the set section, including its header when both sections exist.
     * musicCount does the same for the song section.
     */
    protected int setCount;
    protected int musicCount;

    protected boolean hasSets;
    protected boolean hasMusic;

    protected LayoutInflater inflater;
    protected FolderData data;
    protected final BaseActivity activity;

    public MusicListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    protected MusicViewHolder createMusicViewHolder(View view) {
        return new MusicViewHolder(view);
    }

    protected MusicSetViewHolder createSetViewHolder(View view) {
        return new MusicSetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return setCount + musicCount;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for the set header, 1 for a set row, 2 for the song header and 3 for a
        // song row. With 2 sets and 3 songs, setCount is 3 and musicCount is 4: position 0 is type
        // 0, positions 1-2 are type 1, position 3 is type 2, and positions 4-6 are type 3.
        if (position < setCount) {
            if (position == 0 && hasMusic && hasSets) {// set头部
                return 0;
            }
            return 1; // 其它set

        } else {
            if (position == setCount && hasMusic && hasSets) {
                return 2; // 歌曲头部
            }
            return 3; // 其它歌曲
        }
    }

    public void setData(FolderData data) {
        this.data = data;

        setCount = util.CollectionUtils.size((Collection) data.getFirst());
        hasSets = setCount > 0;

        musicCount = util.CollectionUtils.size((Collection) data.getSecond());
        hasMusic = musicCount > 0;

        // Header rows are added only when both sections are present, so a folder with only sets or
        // only songs shows no headers.
        if (hasSets && hasMusic) {
            setCount += 1;
        }

        if (hasSets && hasMusic) {
            musicCount += 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        // With headers, list indexes shift by one for the set header. With 2 sets and 3 songs,
        // position 2 gives set index 1. Position 4 gives song index 4 - 1 - 3 = 0, because
        // setCount already includes the set header.
        int newPosition = hasSets && hasMusic ? position - 1 : position;
        if (type == 1) {
            // Set
            ((MusicSetViewHolder) holder).bind((MusicSet) ((List) data.getFirst()).get(newPosition));
        } else if (type == 3) {
            // Music
            ((MusicViewHolder) holder).bind((Music) ((List) data.getSecond()).get(newPosition - setCount));
        } else if (type == 0) {
            // Set Header
            ((CountHeaderHolder) holder).bindCount(setCount - 1);
        } else if (type == 2) {
            // Music Header
            ((CountHeaderHolder) holder).bindCount(musicCount - 1);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new CountHeaderHolder(inflater.inflate(R.layout.activity_hidden_folders_set_header, parent, false));
        } else if (viewType == 1) {
            holder = createSetViewHolder(inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
        } else if (viewType == 2) {
            holder = new CountHeaderHolder(inflater.inflate(R.layout.activity_hidden_folders_music_header, parent, false));
        } else {
            holder = createMusicViewHolder(inflater.inflate(R.layout.activity_hidden_folders_music_item, parent, false));
        }
        // Every created row, headers included, is registered with ThemeManager together with the
        // activity.
        ThemeManager.getInstance().registerView(holder.itemView, activity);
        return holder;
    }


    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView desView;
        Music music;

        public MusicViewHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            desView = view.findViewById(R.id.music_item_des);
            menuButton.setOnClickListener(this);
        }

        public void bind(Music bean) {
            this.music = bean;
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            loadMusicArt(albumView, music);
        }


        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                // The database write runs through BackgroundTask, and notifyPlaylistChanged
                // follows it inside the same task.
                BackgroundTask.execute(() -> {
                    MusicDatabase.getInstance().setMusicHidden(music, false);
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            }
        }
    }

    public class CountHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView countView;

        public CountHeaderHolder(View view) {
            super(view);
            countView = view.findViewById(R.id.music_item_count);
        }

        public void bindCount(int count) {
            countView.setText("(" + count + ")");
        }
    }

    /**
     * Hooks that subclasses implement. bind calls them after the text is set, so the holder's item
     * is already stored.
     */
    protected abstract void loadMusicArt(ImageView musicView, Music music);

    protected abstract void loadSetArt(ImageView setView, MusicSet set);

    public class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        MusicSet set;

        public MusicSetViewHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            menuButton.setOnClickListener(this);
        }

        public void bind(MusicSet set) {
            this.set = set;
            // The title is the last segment of the set's path, and the second line shows the full
            // path.
            titleView.setText(new File(this.set.getPath()).getName());
            artistView.setText(this.set.getPath());
            loadSetArt(albumView, set);
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                BackgroundTask.execute(() -> {
                    MusicDatabase.getInstance().setSetHidden(set, false);
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            }
        }
    }
}
