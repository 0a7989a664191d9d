/*
 * Runs queued actions that need the bound activity, one at a time: runNext removes the head action
 * and passes runNext itself as its completion, so the next action starts only when the current one
 * calls complete().
 */
package app.color;

import com.prisario.music.activity.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs activity-bound UI actions one after another.
 * 串行执行需要依赖 activity 的 UI 操作，保证顺序
 */
public class ActivityActionQueue {
    private final List actions = new LinkedList();
    private final BaseActivity activity;

    public ActivityActionQueue(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * This only appends, so nothing runs until runNext is called.
     */
    public void enqueue(ActivityAction activityAction) {
        actions.add(activityAction);
    }

    public void runNext() {
        if (actions.isEmpty()) {
            return;
        }
        ((ActivityAction) actions.remove(0)).execute(activity, this::runNext); // 完成后递归调用
    }

    public interface ActivityAction {
        void execute(BaseActivity baseActivity, Completion completion);
    }

    public interface Completion {
        void complete();
    }
}
