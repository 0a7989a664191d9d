/*
 * Maps widget type keys to provider classes, style names, default layouts and background
 * drawables. It converts between component names, widget ids and type keys, and builds lists of
 * background choices from one table. Unknown inputs fall back to fixed defaults rather than
 * failing, except findBackgroundRes in debug builds.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.widget.Widget2x2;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1Large;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.Widget4x4;
import com.prisario.music.widget.WidgetList;

import app.widget2.StyleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.AppConfig;
import notification.ResourceIds;

// 有关widget 的注册表类。
public abstract class WidgetRegistry
{
    // widget类型到样式名的映射
    private static final Map stylesByType;

    /**
     * Each row is {style, index, drawable id}. Style 1 rows hold indexes 0 to 14 and style 0 rows
     * hold 0 to 11. findBackgroundRes matches on the first two columns, and buildBackgroundThemes
     * walks the rows in this order, so image entries come before color entries.
     */
    private static final int[][] backgroundTable = {
            // 图片背景
            {1, 0, R.drawable.widget_image_bg_001},
            {1, 1, R.drawable.widget_image_bg_002},
            {1, 2, R.drawable.widget_image_bg_003},
            {1, 3, R.drawable.widget_image_bg_004},
            {1, 4, R.drawable.widget_image_bg_005},
            {1, 5, R.drawable.widget_image_bg_006},
            {1, 6, R.drawable.widget_image_bg_007},
            {1, 7, R.drawable.widget_image_bg_008},
            {1, 8, R.drawable.widget_image_bg_009},
            {1, 9, R.drawable.widget_image_bg_010},
            {1, 10, R.drawable.widget_image_bg_011},
            {1, 11, R.drawable.widget_image_bg_012},
            {1, 12, R.drawable.widget_image_bg_013},
            {1, 13, R.drawable.widget_image_bg_014},
            {1, 14, R.drawable.widget_image_bg_015},

            // 颜色背景
            {0, 0, R.drawable.widget_color_bg_001},
            {0, 1, R.drawable.widget_color_bg_002},
            {0, 2, R.drawable.widget_color_bg_003},
            {0, 3, R.drawable.widget_color_bg_004},
            {0, 4, R.drawable.widget_color_bg_005},
            {0, 5, R.drawable.widget_color_bg_006},
            {0, 6, R.drawable.widget_color_bg_007},
            {0, 7, R.drawable.widget_color_bg_008},
            {0, 8, R.drawable.widget_color_bg_009},
            {0, 9, R.drawable.widget_color_bg_010},
            {0, 10, R.drawable.widget_color_bg_011},
            {0, 11, R.drawable.widget_color_bg_012},

    };

    static
    {
        stylesByType = new HashMap();
        // The keys match WidgetType.getTypeKeys. The first name in an array is not always that
        // type's default layout; for "4*4", for example, the first is "4x4_2" while the default is
        // "4x4_1".
        stylesByType.put("2*1", new String[]{"2x1_2", "2x1_1"});
        stylesByType.put("3*2", new String[]{"3X2_1", "3X2_2"});
        stylesByType.put("4*1", new String[]{"4x1_1", "4x1_3", "4x1_2", "4x1_4"});
        stylesByType.put("4*2", new String[]{"4x2_2", "4x2_1", "4x2_4", "4x2_3"});
        stylesByType.put("4*3", new String[]{"4x3_1", "4x3_2", "4x3_5", "4x3_6", "4x3_3", "4x3_4"});
        stylesByType.put("4*4", new String[]{"4x4_2", "4x4_3", "4x4_1"});
        stylesByType.put("List", new String[]{"LIST"});
    }

    /**
     * This is a linear scan. For example, style 0 with index 11 returns widget_color_bg_012. A
     * missing pair throws only in debug builds; otherwise a fixed color drawable is returned.
     */
    public static int findBackgroundRes(int style, int index)
    {
        for (int[] item : backgroundTable)
        {
            if (style == item[0] && index == item[1])
            {
                return item[2];
            }
        }
        if (AppConfig.DEBUG)
            throw new IllegalArgumentException("no resource found with style :" + style + " index :" + index);
        return R.drawable.widget_color_bg_006;
    }

    /**
     * Any key not listed, including "2*1" and unknown values, gets "2x1_1".
     */
    public static String getDefaultLayout(String classify)
    {
        if ("List".equals(classify))
        {
            return "LIST";
        }
        if ("4*4".equals(classify))
        {
            return "4x4_1";
        }
        if ("4*3".equals(classify))
        {
            return "4x3_1";
        }
        if ("4*2".equals(classify))
        {
            return "4x2_2";
        }
        if ("4*1".equals(classify))
        {
            return "4x1_1";
        }
        if ("3*2".equals(classify))
        {
            return "3X2_1";
        }
        return "2x1_1";
    }

    public static int getTextColor(int layoutType)
    {
        // Layout type 2 selects the dark text color, and every other value selects the light one.
        if (layoutType == 2)
        {
            return ResourceIds.textColorDark;
        }
        return ResourceIds.textColorLight;
    }

    /**
     * 根据componentName 拿classify
     */
    public static String getTypeKeyOfComponent(ComponentName componentName)
    {
        // Matches on the provider's full class name. A null component or one with no matching type
        // yields "4*1".
        if (componentName != null)
        {
            String className = componentName.getClassName();
            if(AppConfig.DEBUG)
                Log.e("AppWidgetsHelper", "componentName className:" + className);
            for (WidgetType widgetType : (List<WidgetType>) getAllWidgetTypes())
            {
                if(AppConfig.DEBUG)
                    Log.e("AppWidgetsHelper", "appWidgetClassify :" + widgetType + " className:" + widgetType.getWidgetClass().getName());
                if (widgetType.getWidgetClass().getName().equals(className))
                {
                    return widgetType.getKey();
                }
            }
        }
        return "4*1";
    }

    public static String getTypeKeyByWidgetId(Context context, int appWidgetId)
    {
        // An id of 0 returns null without asking the system. Null is also returned when
        // AppWidgetManager has no info for the id.
        if (appWidgetId == 0)
        {
            return null;
        }
        AppWidgetProviderInfo appWidgetProviderInfo =
                AppWidgetManager.getInstance(context)
                        .getAppWidgetInfo(appWidgetId);
        if (appWidgetProviderInfo == null)
            return null;
        return getTypeKeyOfComponent(appWidgetProviderInfo.provider);
    }

    public static ComponentName getComponentByKey(Context context, String key)
    {
        List widgetTypes = getAllWidgetTypes();
        for (WidgetType type : (List<WidgetType>) widgetTypes)
        {
            if (type.getKey().equals(key))
                return new ComponentName(context, type.getWidgetClass());
        }
        // An unknown key falls back to the second entry of getAllWidgetTypes, the "3*2" type.
        return new ComponentName(context, ((WidgetType) widgetTypes.get(1)).getWidgetClass());
    }


    /**
     * 获取该分类的所有样式
     */
    public static List getStylesForKey(Context context, String key)
    {
        // Each call creates new style objects via StyleFactory. An unknown key returns an empty
        // list.
        List<WidgetStyle> result = new ArrayList<>();
        String[] styleNames = (String[]) stylesByType.get(key);
        if (styleNames != null)
        {
            for (String styleName : styleNames)
            {
                result.add(StyleFactory.getStyleByName(context, styleName));
            }
        }
        return result;
    }

    /**
     * 当前背景是否为默认背景
     */
    public static boolean isDefaultBackground(int index)
    {
        // The argument is compared as a drawable resource id, as isSpecialBackground passes it,
        // and is true only for the last color entry.
        return index == R.drawable.widget_color_bg_012;
    }

    /**
     * 返回所有类型的widget
     */
    public static List getAllWidgetTypes()
    {
        // A new list is built on every call, in the same order as WidgetType.getTypeKeys.
        // getComponentByKey relies on this order for its fallback.
        List result = new ArrayList();
        result.add(new WidgetType("2*1", Widget2x2.class, R.string.widget_2x1, R.drawable.widget_2x1_1));
        result.add(new WidgetType("3*2", Widget4x2.class, R.string.widget_3x2, R.drawable.widget_3x2_1));
        result.add(new WidgetType("4*1", Widget4x1.class, R.string.widget_4x1, R.drawable.widget_4x1_1));
        result.add(new WidgetType("4*2", Widget4x1Large.class, R.string.widget_4x2, R.drawable.widget_4x2_2));
        result.add(new WidgetType("4*3", Widget4x2Large.class, R.string.widget_4x3, R.drawable.widget_4x3_1));
        result.add(new WidgetType("4*4", Widget4x4.class, R.string.widget_4x4, R.drawable.widget_4x4_1));
        result.add(new WidgetType("List", WidgetList.class, R.string.widget_list, R.drawable.widget_queue));
        return result;
    }

    /**
     * 根据条件构建一些默认的主题
     */
    public static List buildBackgroundThemes(boolean includeColors, boolean includeImages)
    {
        // Color entries get alpha 0.7 and image entries 0.6. Passing false for both returns an
        // empty list, and rows with any other style code are skipped.
        List result = new ArrayList();
        for (int[] item : backgroundTable)
        {
            if (item[0] == 0)
            {
                if (includeColors)
                {
                    WidgetBackground widgetBackground = new WidgetBackground();
                    widgetBackground.setStyle(item[0]);
                    widgetBackground.setIndex(item[1]);
                    widgetBackground.setResId(item[2]);
                    widgetBackground.setAlpha(0.7f);
                    result.add(widgetBackground);
                }
            }
            else if (1 == item[0])
            {
                if (includeImages)
                {
                    WidgetBackground widgetBackground = new WidgetBackground();
                    widgetBackground.setStyle(item[0]);
                    widgetBackground.setIndex(item[1]);
                    widgetBackground.setResId(item[2]);
                    widgetBackground.setAlpha(0.6f);
                    result.add(widgetBackground);
                }
            }
        }
        return result;
    }
}
