package g6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import executor.ThreadPool;
import folder.tree.FolderNode;
import folder.tree.FolderTreeBuilder;
import folder.tree.TreeNode;
import util.AppContext;

/**
 * Browses the device's folders from the storage volumes down: loads a folder's entries off the main thread,
 * goes back up, keeps the list's scroll position of each level, and tells when the storage changes.
 */
public class FolderNavigator {

    /** Asked when an opened folder turns out to have no entries; true keeps the current folder shown. */
    public interface EmptyFolderHandler {
        boolean onEmptyFolder(FolderNode item, FolderNode folder);
    }

    private final FolderScannerBase scanner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<int[]> scrollStates = new ArrayDeque<>();
    private FolderListener listener;
    private FolderListener stateListener;
    private EmptyFolderHandler emptyFolderHandler;
    private FolderNode currentFolder;
    private BroadcastReceiver storageReceiver;
    private volatile boolean released;

    public FolderNavigator(FolderScannerBase scanner) {
        this.scanner = scanner;
    }

    public void setListener(FolderListener listener) {
        this.listener = listener;
    }

    /** The listener told when a storage volume is mounted or removed. */
    public void setStateListener(FolderListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setEmptyFolderHandler(EmptyFolderHandler emptyFolderHandler) {
        this.emptyFolderHandler = emptyFolderHandler;
    }

    /** Shows the storage volumes and starts watching for storage changes. */
    public void start() {
        Context context = AppContext.getInstance().getContext();
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (stateListener != null) {
                    stateListener.refreshFolder();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        context.registerReceiver(storageReceiver, filter);
        currentFolder = FolderTreeBuilder.createStorageRoot(context);
        if (listener != null) {
            listener.onFolderChanged(currentFolder, false);
        }
    }

    public FolderNode getCurrentFolder() {
        return currentFolder;
    }

    /** Loads the folder's entries and shows it. */
    public void enterFolder(final FolderNode folder, final boolean fromBackNavigation) {
        ThreadPool.getExecutor().execute(() -> {
            if (!folder.isChildrenFixed()) {
                folder.setChildNodes(listEntries(folder));
                folder.setLoaded(true);
            }
            handler.post(() -> {
                if (released) {
                    return;
                }
                List children = folder.getChildNodes();
                if ((children == null || children.isEmpty()) && emptyFolderHandler != null
                        && emptyFolderHandler.onEmptyFolder(folder, folder)) {
                    return;
                }
                currentFolder = folder;
                if (listener != null) {
                    listener.onFolderChanged(folder, fromBackNavigation);
                }
            });
        });
    }

    private List<TreeNode> listEntries(FolderNode folder) {
        List<TreeNode> entries = new ArrayList<>();
        File[] files = new File(folder.getPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                TreeNode entry = scanner.createEntry(folder, file);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        // folders first, then by name
        Collections.sort(entries, (a, b) -> {
            if (a.isFolder() != b.isFolder()) {
                return a.isFolder() ? -1 : 1;
            }
            return String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
        });
        return entries;
    }

    /** Goes up one level; false at the top. */
    public boolean goBack() {
        if (currentFolder == null || currentFolder.getParent() == null) {
            return false;
        }
        currentFolder = currentFolder.getParent();
        if (listener != null) {
            listener.onFolderChanged(currentFolder, true);
        }
        return true;
    }

    /** Keeps where the list of the current folder is scrolled to, before a subfolder is opened. */
    public void saveScrollState(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(position);
        scrollStates.push(new int[]{Math.max(position, 0), first != null ? first.getTop() : 0});
    }

    /** Scrolls the list back to where it was when the folder was left. */
    public void restoreScrollState(LinearLayoutManager layoutManager) {
        int[] state = scrollStates.poll();
        if (state != null) {
            layoutManager.scrollToPositionWithOffset(state[0], state[1]);
        }
    }

    /** Stops watching the storage; folders still loading are no longer shown. */
    public void release() {
        released = true;
        if (storageReceiver != null) {
            AppContext.getInstance().getContext().unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
    }
}
