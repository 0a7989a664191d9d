/*
 * Shows the playback queue as a list that is reordered by dragging a row's handle and trimmed by
 * swiping a row toward the start edge. It also has toolbar actions for the play mode and
 * add-to-playlist, a clear action and a position/size counter. QueueAdapter keeps a local copy of
 * the queue and applies each move and removal to both that copy and the controller, so their
 * indices stay aligned. After a move, resetSwipe commits it: a full refresh, a state save, a
 * widget refresh and a type-0 ListChangeEvent that onEventReceived ignores. removeCount lets
 * setMusicList keep its own list after removals.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.color.VibrationHelper;
import app.dialog2.BottomMusicDialog;
import app.dialog2.CommonDialog;
import app.playmode.PlayModes;
import app.ui.EmptyViewModel;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;


import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import drag.DragAdapter;
import drag.DragCallback;
import drag.DragHolder;
import drag.SwipeHolder;

import java.util.Collections;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;
import app.dialog3.BaseFragment;

import player.ListChangeEvent;

import binding.DialogBinding;

import util.CollectionUtils;
import util.DensityUtil;
import util.DimenUtil;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

import math.MathUtil;

public class QueueFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private EmptyViewModel listStateView;
    private QueueAdapter queueAdapter;
    /**
     * Gives a haptic tick each time a swipe crosses the removal threshold.
     */
    private VibrationHelper queueHelper;
    private TextView infoText;
    private View bannerLayout;
    /**
     * Makes only the first song change jump the list to the playing row; later changes just move
     * the highlight.
     */
    private boolean needsInitialScroll = true;
    private MenuItem modeMenuItem;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private CollapsingToolbarLayout collapsingToolbar;

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    /**
     * Shows a one-based position capped at the queue size. For example, position 4 in a 3-song
     * queue gives "3/3", and an empty queue with position -1 gives "0/0".
     */
    private void updateQueueInfo() {
        int queueSize = AudioController.getInstance().getQueueSize();
        String info = Math.min(AudioController.getInstance().getQueuePosition() + 1, queueSize) + "/" + queueSize;
        infoText.setText(info);
    }

    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            int queuePosition = AudioController.getInstance().getQueuePosition();
            // The adapter repaints only the old and new playing rows.
            queueAdapter.updateCurrentPosition(queuePosition);
            if (needsInitialScroll) {
                needsInitialScroll = false;
                layoutManager.scrollToPosition(queuePosition);
            }
            updateQueueInfo();
        }
    }

    @Override
    public void onDataChanged() {
        // Reloads the adapter from a fresh queue copy; setMusicList decides whether pending
        // removals let it keep the local list.
        queueAdapter.setMusicList(AudioController.getInstance().getQueueCopy(false));
        updateQueueInfo();
        boolean empty = queueAdapter.getItemCount() == 0;
        if (empty) {
            listStateView.showEmpty();
        } else {
            listStateView.hide();
        }
        // The header is the title height plus 72dp when the queue has songs, and just the title
        // height when it is empty.
        int topDimension = DimenUtil.getPixelSize(context, R.dimen.common_title_height);
        if (!empty) {
            topDimension += DensityUtil.dp2px(context, 72.0F);
        }
        ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
        // Layout params are reassigned only when the height actually changes, which avoids a
        // relayout on every data change.
        if (layoutParams.height != topDimension) {
            layoutParams.height = topDimension;
            collapsingToolbar.setLayoutParams(layoutParams);
        }
        collapsingToolbar.setTitleEnabled(!empty);
        // The banner and the coordinator layout are both visible only while the queue is empty.
        ViewUtil.setVisible(bannerLayout, empty);
        ViewUtil.setVisible(coordinatorLayout, empty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        queueHelper = new VibrationHelper(context);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        Toolbar toolBar = rootView.findViewById(R.id.toolbar);
        toolBar.setNavigationOnClickListener(view -> activity.onBackPressed());
        toolBar.inflateMenu(R.menu.menu_fragment_queue);
        modeMenuItem = toolBar.getMenu().findItem(R.id.menu_mode);
        toolBar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_mode) {
                // Each tap advances the controller to the next play mode.
                AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
            } else if (menuItem.getItemId() == R.id.menu_add_to) {
                // Adding to a playlist is refused with a toast for an unsupported current song and
                // for an empty queue. Otherwise the whole queue copy goes to the playlist picker.
                if (AudioController.getInstance().isCurrentUnsupported()) {
                    ToastUtil.show(context, R.string.music_unsupported);
                } else if (AudioController.getInstance().getQueueSize() != 0) {
                    ActivityPlaylistSelect.start(activity, AudioController.getInstance().getQueueCopy(false), 0);
                } else {
                    ToastUtil.show(context, R.string.list_is_empty);
                }
            }
            return true;
        });
        rootView.findViewById(R.id.queue_clear).setOnClickListener(view -> {
            // The clear dialog opens only when there is something to clear.
            if (AudioController.getInstance().getQueueSize() != 0) {
                CommonDialog.newInstance(4, new DialogBinding().setMusicSet(new MusicSet(-9))).show(getParentFragmentManager(), null);
            } else {
                ToastUtil.show(context, R.string.list_is_empty);
            }
        });
        infoText = rootView.findViewById(R.id.queue_info);
        bannerLayout = rootView.findViewById(R.id.queue_banner_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, payload rebinds and swapped rows redraw in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        queueAdapter = new QueueAdapter(getLayoutInflater());
        layoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(queueAdapter);
        listStateView = new EmptyViewModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        dragCallback = new DragCallback(null);
        // Long-press dragging is off, so drags start only from the handle's touch listener in
        // QueueViewHolder; swipes are allowed only toward the start edge.
        dragCallback.setLongPressDragEnabled(false);
        dragCallback.setSwipeFlags(ItemTouchHelper.START);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // modeMenuItem must already be found because onAppResumed sets its icon; onDataChanged
        // then fills the list.
        onAppResumed();
        onDataChanged();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // Type 0 is the event resetSwipe broadcasts after this screen's own edits. It is skipped
        // so a list that already matches is not rebuilt.
        if (event instanceof ListChangeEvent && ((ListChangeEvent) event).getType() != 0) {
            onDataChanged();
        }
    }

    @Override
    public void onAppResumed() {
        // Keeps the mode icon in step with the controller's current audio mode.
        modeMenuItem.setIcon(PlayModes.getModeIcon(AudioController.getInstance().getAudioMode()));
    }

    /**
     * Called by the control strip's location button. It scrolls the list to the playing row, or
     * shows a toast when the queue is empty.
     */
    public void locateCurrentSong() {
        if (AudioController.getInstance().getQueueSize() == 0) {
            ToastUtil.show(context, R.string.no_music_enqueue);
        } else {
            RecyclerLocationView.scrollToPositionCollapsing(recyclerView, AudioController.getInstance().getQueuePosition(), false);
        }
    }

    /**
     * Adapter over the local queue copy; it is also the drag target, so reorder gestures reach it
     * through onItemMove.
     */
    private class QueueAdapter extends RecyclerView.Adapter implements DragAdapter {
        /**
         * Index of the playing row, -1 until a list is loaded. It is changed by setMusicList,
         * updateCurrentPosition and moves.
         */
        private int currentPosition = -1;
        private List musicList;
        /**
         * Set by a move and consumed by resetSwipe, which then commits the new order.
         */
        private boolean dataChanged;
        /**
         * Counts swipe removals whose list update through setMusicList has not arrived yet.
         */
        private int removeCount;
        private final int normalTextColor;
        private final int extraTextColor;
        private final int selectedTextColor;
        private final LayoutInflater inflater;
        /**
         * The same view type for every row: 1 on tablets, 2 otherwise.
         */
        private final int itemViewType;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.itemViewType = ScreenUtil.isTablet(context) ? 1 : 2;
            // Colours are read once, from the theme that is active when the adapter is created.
            SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
            this.normalTextColor = theme.getTextColor();
            this.selectedTextColor = theme.getTextColor();
            this.extraTextColor = theme.getSecondaryTextColor();
        }

        private boolean isValidPosition(int position) {
            // Accepts 0 through getItemCount()-1, so an empty list makes every position invalid.
            return position < getItemCount() && position > -1;
        }

        @Override
        public void onItemMove(int startPosition, int endPosition) {
            // Moves apply only to a loaded list with both indices in range. The playing index
            // follows the swap: with the current song at 3, a move from 3 to 4 and a move from 4
            // to 3 both leave currentPosition at 4. The same swap goes to the controller so both
            // lists stay aligned.
            if (musicList != null && isValidPosition(startPosition) && isValidPosition(endPosition)) {
                dataChanged = true;
                if (startPosition == currentPosition) {
                    currentPosition = endPosition;
                } else if (endPosition == currentPosition) {
                    currentPosition = startPosition;
                }
                Collections.swap(musicList, startPosition, endPosition);
                AudioController.getInstance().swapMusic(startPosition, endPosition);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(musicList);
        }

        @Override
        public int getItemViewType(int position) {
            return itemViewType;
        }

        public void bindMusicViewHolder(final QueueViewHolder holder, final int i) {
            holder.bind((Music) musicList.get(i));
        }

        public void bindPayloadViewHolder(QueueViewHolder holder, int position, List payloads) {
            // An "updateState" payload only recolours the row. Any other payload list falls back
            // to the base adapter, which delegates to the full bind.
            if (payloads.contains("updateState")) {
                holder.updateState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_queue_item, viewGroup, false));
        }

        public void removeItem(int position) {
            // Out-of-range positions are ignored. The local row is removed and announced before
            // the controller removes the same index. removeCount records that the controller's
            // next list will already match.
            if (!CollectionUtils.isInvalidIndex(musicList, position)) {
                musicList.remove(position);
                notifyItemRemoved(position);
                removeCount++;
                AudioController.getInstance().removeMusicAt(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindMusicViewHolder((QueueViewHolder) holder, i);
        }

        public void setMusicList(List list) {
            // currentPosition is refreshed before any notify, so rebound rows highlight the right
            // song. Example: with removeCount 1, a local list already cut from 5 to 4 rows and an
            // incoming list of 4, the rows only get "updateState". A size mismatch or a
            // removeCount of 0 replaces the list. removeCount drops by one per call.
            currentPosition = AudioController.getInstance().getQueuePosition();
            // After a swipe removal the local list is already in sync, so only the state is refreshed
            if (removeCount == 0 || CollectionUtils.size(musicList) != list.size()) {
                musicList = list;
                notifyDataSetChanged();
            } else {
                notifyItemRangeChanged(0, getItemCount(), "updateState");
            }
            if (removeCount > 0) {
                removeCount--;
            }
        }

        public void updateCurrentPosition(int position) {
            // Repaints just the old and new playing rows with the "updateState" payload, skipping
            // indices outside the list such as the initial -1.
            if (position != currentPosition) {
                int oldPosition = currentPosition;
                currentPosition = position;
                if (oldPosition >= 0 && oldPosition < getItemCount()) {
                    notifyItemChanged(oldPosition, "updateState");
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, "updateState");
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayloadViewHolder((QueueViewHolder) holder, position, payloads);
        }
    }

    /**
     * Row holder that binds title and artist, highlights the playing row and acts as the drag and
     * swipe target; row taps, menu presses and handle touches all land here.
     */
    private class QueueViewHolder extends RecyclerView.ViewHolder implements DragHolder, SwipeHolder, View.OnClickListener, View.OnTouchListener {
        final View dragEndView;
        final View dragContentView;
        final ImageView dragHandle;
        final ImageView menuButton;
        final TextView titleView;
        final TextView extraView;
        final PlayStateView playStateView;
        Music music;
        final boolean isRtl;
        /**
         * 0 while a swipe is short of the threshold, 2 once it is past it.
         */
        int dragState = 0;
        // Retries the full refresh until the RecyclerView is no longer computing its layout
        private final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // RecyclerView throws an IllegalStateException if notifyDataSetChanged is called
                // while it computes a layout, hence the check.
                if (!recyclerView.isComputingLayout()) {
                    queueAdapter.notifyDataSetChanged();
                } else {
                    // Removing first keeps at most one retry from this holder pending.
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        public QueueViewHolder(View view) {
            super(view);
            this.dragEndView = view.findViewById(R.id.music_item_drag_end);
            this.dragContentView = view.findViewById(R.id.music_item_drag_content);
            this.dragHandle = view.findViewById(R.id.music_item_drag);
            this.menuButton = view.findViewById(R.id.music_item_menu);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.extraView = view.findViewById(R.id.music_item_extra);
            this.playStateView = view.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            // Touching the handle is what starts a drag, since long-press dragging is turned off.
            dragHandle.setOnTouchListener(this);
            isRtl = DimenUtil.isRtl(context);
            // Registers the row so the theme manager can restyle it.
            ThemeManager.getInstance().registerView(itemView);
        }

        /**
         * Restores the row's look after a gesture. If a move happened, the change is committed
         * once: full refresh, immediate state save, counter update, a type-0 ListChangeEvent and a
         * widget refresh.
         */
        @Override
        public void resetSwipe() {
            itemView.setAlpha(1.0F);
            itemView.setTranslationX(0.0F);
            dragContentView.setTranslationX(0.0F);
            ViewUtil.setWidth(dragEndView, 0);
            if (dragState != 0) {
                dragState = 0;
                dragEndView.setBackgroundColor(855638016);
            }
            if (queueAdapter.dataChanged) {
                queueAdapter.dataChanged = false;
                refreshRunnable.run();
                AudioController.getInstance().getStateStore().scheduleSaveDelayed(0L);
                updateQueueInfo();
                AudioController.getInstance().notifyMessage(new ListChangeEvent(0, 0));
                AudioController.getInstance().refreshWidgets();
            }
        }

        /**
         * The content follows the finger but is clamped to its own width, toward the right in RTL
         * layouts and toward the left otherwise, while the end view widens to fill the gap.
         * Example: width 300 in LTR with dX -400 clamps to -300, so realX is 300; with a threshold
         * of 0.5, 300 is at least 150, giving state 2. The colour and the vibration change only
         * when the state flips.
         */
        @Override
        public void onSwipe(float dX, float dY) {
            int contentWidth = dragContentView.getWidth();
            float clampedX;
            if (isRtl) {
                clampedX = MathUtil.clamp(dX, 0.0F, (float) contentWidth);
            } else {
                clampedX = MathUtil.clamp(dX, (float) (-contentWidth), 0.0F);
            }
            dragContentView.setTranslationX(clampedX);
            int realX = Math.abs((int) clampedX);
            ViewUtil.setWidth(dragEndView, realX);
            int newState = realX < contentWidth * dragCallback.getSwipeThreshold(this) ? 0 : 2;
            if (dragState != newState) {
                dragState = newState;
                dragEndView.setBackgroundColor(newState != 2 ? 855638016 : -47814);
                queueHelper.vibrate();
            }
        }

        /**
         * Removes the row at the holder's current adapter position once the swipe completes.
         */
        @Override
        public void onSwiped(int direction) {
            queueAdapter.removeItem(getAdapterPosition());
        }

        /**
         * Clears any pending move commit and dims the row slightly.
         */
        @Override
        public void onSwipeClear() {
            queueAdapter.dataChanged = false;
            itemView.setAlpha(0.8F);
        }

        public void bind(Music music) {
            this.music = music;
            this.titleView.setText(music.getTitle());
            this.extraView.setText(music.getArtist());
            updateState();
        }

        /**
         * Only the row at currentPosition shows the play state view.
         */
        public void updateState() {
            if (getAdapterPosition() == queueAdapter.currentPosition) {
                titleView.setTextColor(queueAdapter.normalTextColor);
                extraView.setTextColor(queueAdapter.extraTextColor);
                playStateView.setVisibility(true);
            } else {
                titleView.setTextColor(queueAdapter.selectedTextColor);
                extraView.setTextColor(queueAdapter.extraTextColor);
                playStateView.setVisibility(false);
            }
        }

        @Override
        public void onClick(View view) {
            // The menu button opens the song's bottom dialog, except for a special song, which
            // gets the unsupported toast. A tap elsewhere on the row starts playback from this
            // row's position with mode 2.
            if (view == menuButton) {
                if (MusicUtil.isSpecialMusic(music)) {
                    ToastUtil.show(context, R.string.music_unsupported);
                } else {
                    BottomMusicDialog.newInstance(music).show(getParentFragmentManager(), null);
                }
            } else {
                AudioController.getInstance().setMusicListWithMode(null, getAdapterPosition(), 2);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent touch) {
            // Action 0 is MotionEvent.ACTION_DOWN: a press on the handle starts the drag at once
            // and consumes the touch.
            if (touch.getAction() == 0) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
