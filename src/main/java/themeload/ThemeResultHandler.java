package themeload;

import java.util.List;

import callback.Result;

import task.LoadTask;

/**
 * Status 1 with the theme categories, or 0 when there are none.
 */
public class ThemeResultHandler implements LoadTask.Handler {
    @Override
    public Result handle(Object data) {
        if (data instanceof List && !((List) data).isEmpty()) {
            return new Result(1, data);
        }
        return new Result(0, null);
    }
}
