/*
 * Keeps the app's single theme and stores it in the "color_theme" SharedPrefs, along with a list
 * of user-added picture themes. readTheme and saveTheme convert between preference keys and
 * SkinTheme objects, where theme_type 99 marks the dark theme. setDarkMode and setAccentColor
 * rewrite those keys and then reapply. User themes live in one "skin_uris" string joined with
 * "&&", which addTheme, removeTheme and replaceTheme rebuild from getSavedThemes.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import data.BackgroundTask;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog3.DeskLrcListener;

import prefs.hook.SharedPrefs;

import request.RequestConfig;

import skin.BaseThemeManager;
import skin.SkinTheme;
import skin.ThemeListener;

import callback.ResultCallback;
import task.LoadTask;
import task.TaskManager;

import themeload.ThemeLoader;
import themeload.ThemeParser;
import themeload.ThemeResultHandler;

import util.AppContext;
import util.CollectionUtils;
import util.IntParser;
import util.PathUtil;
import util.TaskExecutor;

/**
 * 主题管理
 */
public class ThemeManager extends BaseThemeManager {
    /**
     * Holds fifteen colour ints; the first is the same literal used as the default key and mode
     * throughout this class.
     */
    public static final int[] DEFAULT_COLORS = new int[]{-144337, -13117697, -8909, -30024, -11599879, -1469953, -16652525, -1349839, -29952, -30841, -7579649, -977344, -12918359, -4908404, -13533697};
    // 预设皮肤图片文件名和对应的资源文件id
    private static final Map PRESET_RES_MAP = new HashMap<>();
    private static final ThemeManager INSTANCE = new ThemeManager();
    /**
     * Holds every key this class uses: theme_type, theme_type_last, theme_color,
     * preset_theme_color, theme_thumb, theme_url, theme_blur, theme_overlay_color,
     * theme_picture_color, use_accent_color and skin_uris.
     */
    private final SharedPrefs settings = new SharedPrefs("color_theme");
    private final ThemeViewApplier viewApplier = new ThemeViewApplier();


    static {
        PRESET_RES_MAP.put("bg_001", R.drawable.bg_001);
        PRESET_RES_MAP.put("bg_005", R.drawable.bg_005);
        PRESET_RES_MAP.put("bg_010", R.drawable.bg_010);
        PRESET_RES_MAP.put("bg_011", R.drawable.bg_011);
        PRESET_RES_MAP.put("bg_013", R.drawable.bg_013);
        PRESET_RES_MAP.put("bg_016", R.drawable.bg_016);
        PRESET_RES_MAP.put("bg_019", R.drawable.bg_019);
        PRESET_RES_MAP.put("bg_020", R.drawable.bg_020);
        PRESET_RES_MAP.put("bg_021", R.drawable.bg_021);
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the entry for a user-added picture. Uri and path are both the file path, because
     * skin_uris stores only the path.
     */
    public static PictureColorTheme createTheme(String path) {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setUri(path);
        theme.setPath(path);
        theme.setKey(-144337);
        theme.setMode(-144337);
        return theme;
    }


    /**
     * Paths "/a.jpg" and "/b.jpg" give "/a.jpg&&/b.jpg". An empty list gives "", which
     * getSavedThemes reads back as no themes.
     */
    private String joinThemeUris(List<PictureColorTheme> themes) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < themes.size(); i++) {
            joined.append(themes.get(i).getPath());
            if (i != themes.size() - 1) {
                joined.append("&&");
            }
        }
        return joined.toString();
    }

    /**
     * Looks up the name from PathUtil.getFileName(path, false) in PRESET_RES_MAP, whose keys are
     * bare names such as "bg_001". Any name not in the map gives 0.
     */
    public static int getPresetResId(String path) {
        String filename = PathUtil.getFileName(path, false);
        Integer resId = (Integer) PRESET_RES_MAP.get(filename);
        return resId == null ? 0 : resId;
    }

    @Override
    public ThemeListener getThemeListener() {
        return this.viewApplier;
    }

    @Override
    public SkinTheme createDefaultTheme() {
        PictureColorTheme defaultTheme = new PictureColorTheme();
        String defaultSkinPath = "skin/res/bg_001.webp";
        defaultTheme.setUri(defaultSkinPath);
        defaultTheme.setPath(defaultSkinPath);
        defaultTheme.setKey(-144337);
        defaultTheme.setMode(-144337);
        defaultTheme.setCustomColor(-16308678);
        return defaultTheme;
    }

    @Override
    protected SkinTheme readTheme() {
        PictureColorTheme theme;
        // With no stored type, 2 is used and a picture theme is built from the default skin asset.
        // The dark branch keeps only the mode, while the accent key is read for both. The default
        // skin path always gets a fixed custom colour; other pictures get the stored picture
        // colour, or 0 if none was saved.
        int themeType = this.settings.getInt("theme_type", 2);
        String defaultSkinPath = "skin/res/bg_001.webp";
        if (themeType == 99) {
            theme = new DarkTheme();
            theme.setPath("");
            theme.setMode(this.settings.getInt("preset_theme_color", -144337));
        } else {
            theme = new PictureColorTheme();
            theme.setUri(this.settings.getString("theme_thumb", defaultSkinPath));
            theme.setPath(this.settings.getString("theme_url", defaultSkinPath));
            theme.setSampleSize(this.settings.getInt("theme_blur", theme.getSampleSize()));
            theme.setMaskColor(this.settings.getInt("theme_overlay_color", theme.getMaskColor()));
            theme.setMode(this.settings.getInt("preset_theme_color", theme.getKey()));
            if (defaultSkinPath.equals(theme.getPath())) {
                theme.setCustomColor(-16308678);
            } else {
                theme.setCustomColor(this.settings.getInt("theme_picture_color", 0));
            }
        }
        theme.setKey(this.settings.getInt("theme_color", -144337));
        return theme;
    }

    @Override
    public void onThemeChanged(SkinTheme skinTheme) {
        // Passes the theme to each non-null listener held by AudioController before the widgets
        // refresh.
        for (DeskLrcListener listener : (List<DeskLrcListener>) AudioController.getInstance().getListeners()) {
            if (listener != null)
                listener.applyTheme(skinTheme);
        }
        AudioController.getInstance().refreshWidgets();
    }

    @Override
    protected void saveTheme(SkinTheme skinTheme) {
        Map<String, Object> map = new HashMap<>();
        map.put("theme_type", skinTheme.getType());
        map.put("theme_color", skinTheme.getKey());
        map.put("preset_theme_color", skinTheme.getMode());
        // The cast covers dark themes too, since readTheme builds DarkTheme as a
        // PictureColorTheme. Their picture fields are written as they stand.
        PictureColorTheme pictureColorTheme = (PictureColorTheme) skinTheme;
        map.put("theme_thumb", pictureColorTheme.getUri());
        map.put("theme_url", pictureColorTheme.getPath());
        map.put("theme_blur", pictureColorTheme.getSampleSize());
        map.put("theme_overlay_color", pictureColorTheme.getMaskColor());
        map.put("theme_picture_color", pictureColorTheme.getCustomColor());
        this.settings.putAll(map);
    }

    public void addTheme(PictureColorTheme theme) {
        // Duplicates are found through PictureColorTheme.equals. A new theme goes to the front,
        // and nothing is written if it is already present.
        List<PictureColorTheme> themes = getSavedThemes();
        if (!themes.contains(theme)) {
            themes.add(0, theme);
            this.settings.putString("skin_uris", joinThemeUris(themes));
        }
    }

    public void cancelLoadThemes(Context context) {
        // Uses the same tag as loadThemes, so it cancels only the load started with this context.
        TaskManager.getInstance().cancel("loadThemes_" + context.hashCode());
    }

    public void loadThemes(Context context, boolean synced, ResultCallback listener) {
        LoadTask.Builder command = new LoadTask.Builder()
                .setTag("loadThemes_" + context.hashCode())
                .setLoader(new ThemeLoader())
                .setParser(new ThemeParser())
                .setHandler(new ThemeResultHandler())
                .setSync(synced)
                .setConfig(new RequestConfig(616))
                .setListener(listener);
        TaskManager.getInstance().submit(command.build());
    }

    public List<PictureColorTheme> getSavedThemes() {
        List<PictureColorTheme> themes = new ArrayList<>();
        // Keeps only entries starting with "/", which drops blank pieces and relative paths. For
        // example, "/a.jpg&&&&skin/x.webp&&/b.jpg" yields two themes.
        String savedThemeUris = this.settings.getString("skin_uris", null);
        if (!TextUtils.isEmpty(savedThemeUris)) {
            String[] split = savedThemeUris.split("&&");
            for (String str : split) {
                if (!TextUtils.isEmpty(str) && str.startsWith("/")) {
                    themes.add(createTheme(str));
                }
            }
        }
        return themes;
    }

    /**
     * Reads the picture keys the way readTheme's non-dark branch does, but ignores theme_type. It
     * therefore returns a picture theme even while dark mode is stored.
     */
    public PictureColorTheme loadSavedTheme() {
        PictureColorTheme pictureColorTheme = new PictureColorTheme();
        String defaultSkinPath = "skin/res/bg_001.webp";
        pictureColorTheme.setUri(this.settings.getString("theme_thumb", defaultSkinPath));
        pictureColorTheme.setPath(this.settings.getString("theme_url", defaultSkinPath));
        pictureColorTheme.setSampleSize(this.settings.getInt("theme_blur", pictureColorTheme.getSampleSize()));
        pictureColorTheme.setMaskColor(this.settings.getInt("theme_overlay_color", pictureColorTheme.getMaskColor()));
        pictureColorTheme.setMode(this.settings.getInt("preset_theme_color", pictureColorTheme.getKey()));
        if (defaultSkinPath.equals(pictureColorTheme.getPath())) {
            pictureColorTheme.setCustomColor(-16308678);
        } else {
            pictureColorTheme.setCustomColor(this.settings.getInt("theme_picture_color", 0));
        }
        pictureColorTheme.setKey(this.settings.getInt("theme_color", -144337));
        return pictureColorTheme;
    }

    public void removeTheme(PictureColorTheme theme) {
        List<PictureColorTheme> themes = getSavedThemes();
        themes.remove(theme);
        this.settings.putString("skin_uris", joinThemeUris(themes));
        // When the removed picture is the stored background, the stored thumb, url, preset colour
        // and last type fall back to the default skin. A later readTheme or return from dark mode
        // then loads the default; the live theme is not reapplied here.
        if (IntParser.isEqual(theme.getPath(), this.settings.getString("theme_url", null))) {
            String defaultSkinPath = "skin/res/bg_001.webp";
            Map<String, Object> map = new HashMap<>();
            map.put("theme_thumb", defaultSkinPath);
            map.put("theme_url", defaultSkinPath);
            map.put("theme_type_last", PictureColorTheme.TYPE_SKIN);
            map.put("preset_theme_color", -144337);
            this.settings.putAll(map);
        }
    }

    public void replaceTheme(PictureColorTheme oldTheme, PictureColorTheme newTheme) {
        List<PictureColorTheme> themes = getSavedThemes();
        // Matches by path. A match only takes the new path and keeps its position; otherwise
        // newTheme is appended at the end, unlike addTheme, which puts new themes first.
        PictureColorTheme exist = CollectionUtils.find(themes, t -> IntParser.isEqual(t.getPath(), oldTheme.getPath()));
        if (exist != null) {
            exist.setPath(newTheme.getPath());
        } else {
            themes.add(newTheme);
        }
        this.settings.putString("skin_uris", joinThemeUris(themes));
    }

    public void setDarkMode(boolean isDarkMode) {
        PictureColorTheme theme = (PictureColorTheme) getCurrentTheme();
        // Entering dark mode saves the current type in theme_type_last and applies the dark theme
        // at once, since it needs no bitmap. A call that would not change the mode does nothing.
        if (isDarkMode && !(theme instanceof DarkTheme)) {
            this.settings.putInt("theme_type", 99);
            this.settings.putInt("theme_type_last", theme.getType());
            applyTheme(readTheme(), false, true);
        } else if (!isDarkMode && (theme instanceof DarkTheme)) {
            // Leaving dark mode restores the saved type and loads the picture bitmaps in the
            // background. The theme is applied only if loading succeeds and theme_type still
            // matches when the posted task runs, so a dark mode switch made during loading is not
            // overwritten.
            this.settings.putInt("theme_type", this.settings.getInt("theme_type_last", 2));
            final SkinTheme skinTheme = readTheme();
            BackgroundTask.execute(() -> {
                if (skinTheme.loadBitmaps(AppContext.getInstance().getContext())) {
                    TaskExecutor.getInstance().post(() -> {
                        if (this.settings.getInt("theme_type", 2) == skinTheme.getType()) {
                            applyTheme(skinTheme, false, true);
                        }
                    });
                }
            });
        }
    }

    public void setAccentColor(int color) {
        SkinTheme currentTheme = getCurrentTheme();
        Map<String, Object> map = new HashMap<>();
        // Records whether the chosen colour differs from the theme's preset mode colour. The key
        // is then set on the live theme object before it is reapplied.
        map.put("use_accent_color", color != (currentTheme).getMode());
        map.put("theme_color", color);
        settings.putAll(map);
        currentTheme.setKey(color);
        applyTheme(currentTheme, false, true);
    }
}
