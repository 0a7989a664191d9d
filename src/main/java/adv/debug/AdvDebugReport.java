package adv.debug;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.test.info.TestEnterAdConfigure;
import com.prisario.test.info.TestExitAdConfigure;
import com.prisario.test.info.TestFeatureAdConfigure;

import props.PropertiesLoader;

import ad.AdManager;
import ads.AdResIds;
import app.ads.AdSwitchConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import adconfig.AdConfig;
import app.ads.config.EnterAdConfig;
import app.ads.config.ExitAdConfig;
import app.ads.config.FeatureAdConfig;

import app.appwall.AppWallConfig;
import appwall.AppWallManager;
import appwall.PropertiesFile;

import util.AppConfig;
import util.AppContext;
import util.IntParser;

public class AdvDebugReport {
    private static AdvDebugReport instance;

    private void checkPropertyUrls(Context context, StringBuilder stringBuilder) {
        PropertiesFile propertiesFile = PropertiesLoader.load(context, "pop.properties");
        PropertiesFile propertiesFile2 = PropertiesLoader.load(context, "pop_game.properties");

        if (!IntParser.isEqual("https://primary.example/", propertiesFile.getBaseUrl())) {
            stringBuilder.append("pop.properties");
            stringBuilder.append(":");
            stringBuilder.append("BASE_URL错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("https://secondary.example/", propertiesFile.getSecondBaseUrl())) {
            stringBuilder.append("pop.properties");
            stringBuilder.append(":");
            stringBuilder.append("SECOND_BASE_URL错误错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("https://tertiary.example/", propertiesFile.getThirdBaseUrl())) {
            stringBuilder.append("pop.properties");
            stringBuilder.append(":");
            stringBuilder.append("THIRD_BASE_URL错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("https://primary.example/", propertiesFile2.getBaseUrl())) {
            stringBuilder.append("pop_game.properties");
            stringBuilder.append(":");
            stringBuilder.append("BASE_URL错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("https://secondary.example/", propertiesFile2.getSecondBaseUrl())) {
            stringBuilder.append("pop_game.properties");
            stringBuilder.append(":");
            stringBuilder.append("SECOND_BASE_URL错误错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("https://tertiary.example/", propertiesFile2.getThirdBaseUrl())) {
            stringBuilder.append("pop_game.properties");
            stringBuilder.append(":");
            stringBuilder.append("THIRD_BASE_URL错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual("giftListGame.xml", propertiesFile2.getListFileName())) {
            stringBuilder.append("pop_game.properties");
            stringBuilder.append(":");
            stringBuilder.append("LIST_FILE_NAME错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual(propertiesFile.getCampaignSource(), propertiesFile2.getCampaignSource() + "game")) {
            stringBuilder.append("pop.properties");
            stringBuilder.append(":");
            stringBuilder.append("CAMPAIGN_SOURCE错误");
            stringBuilder.append("\n");
        }

        if (!IntParser.isEqual(propertiesFile.getCampaignMedium(), propertiesFile2.getCampaignMedium())) {
            stringBuilder.append("pop.properties");
            stringBuilder.append(":");
            stringBuilder.append("CAMPAIGN_MEDIUM错误");
            stringBuilder.append("\n");
        }

        if (stringBuilder.length() != 0) {
            stringBuilder.append("\n");
        }
    }

    private TestEnterAdConfigure enterConfig;
    private TestExitAdConfigure exitConfig;
    private TestFeatureAdConfigure featureConfig;

    private void appendEnterAdInfo(Context context, StringBuilder stringBuilder) {
        stringBuilder.append("进入广告运行参数");
        if (enterConfig != null) {
            for (String s : enterConfig.toTestInfo()) {
                stringBuilder.append("\n  ");
                stringBuilder.append(s);
            }
        } else {
            stringBuilder.append("\n  ");
            stringBuilder.append("尚未调用");
        }

        stringBuilder.append("\n\n");
    }

    private void appendExitAdInfo(Context context, StringBuilder stringBuilder) {
        stringBuilder.append("退出广告运行参数");
        if (exitConfig != null) {
            for (String s : exitConfig.toTestInfo()) {
                stringBuilder.append("\n  ");
                stringBuilder.append(s);
            }
        } else {
            stringBuilder.append("\n  ");
            stringBuilder.append("尚未调用");
        }

        stringBuilder.append("\n\n");
    }

    private void appendFeatureAdInfo(Context context, StringBuilder stringBuilder) {
        stringBuilder.append("应用内跳转广告运行参数");
        if (featureConfig != null) {
            for (String s : featureConfig.toTestInfo()) {
                stringBuilder.append("\n  ");
                stringBuilder.append(s);
            }
        } else {
            stringBuilder.append("\n  ");
            stringBuilder.append("尚未调用");
        }

        stringBuilder.append("\n\n");
    }

    private void appendAdIds(Context context, StringBuilder stringBuilder) {
        stringBuilder.append("广告Id");
        for (Map.Entry entry : (Set<Map.Entry>) RequestBuilder.getIdGroups().entrySet()) {
            stringBuilder.append("\n  ");
            stringBuilder.append((String) entry.getKey());
            stringBuilder.append(":");
            stringBuilder.append(((AdmobIdGroup) entry.getValue()).getId());
        }

        stringBuilder.append("\n\n");
    }

    private void appendAdInitInfo(Context context, StringBuilder stringBuilder) {
        if (!AdManager.getInstance().isInitialized()) {
            stringBuilder.append("应用重启，请退出重试!");
            return;
        }

        AdSwitchConfig switchConfig = AdManager.getInstance().getSwitchConfig();
        stringBuilder.append("广告初始化参数");
        // 0.广告开关
        for (String s : (List<String>) switchConfig.getSwitches()) {
            if (s.startsWith("type_fs_")) {
                s = s.replace("type_fs_4", "所有原生广告(首次启动)")
                        .replace("type_fs_1", "所有Banner广告(首次启动)")
                        .replace("type_fs_2", "所有插页广告(首次启动)")
                        .replace("type_fs_5", "所有视频激励广告(首次启动)")
                        .replace("type_fs_6", "所有开屏广告(首次启动)")
                        .replace("type_fs_8", "所有列表原生广告(首次启动)");
            } else if (s.startsWith("type_")) {
                s = s.replace("type_4", "所有原生广告")
                        .replace("type_1", "所有Banner广告")
                        .replace("type_2", "所有插页广告")
                        .replace("type_5", "所有视频激励广告")
                        .replace("type_6", "所有开屏广告")
                        .replace("type_8", "所有列表原生广告");
            }
            stringBuilder.append("\n  ");
            stringBuilder.append("开关:");
            stringBuilder.append(s);
        }

        // 1.预加载
        for (String s : (List<String>) switchConfig.getPreloads()) {
            stringBuilder.append("\n  ");
            stringBuilder.append("预加载:");
            stringBuilder.append(s);
        }

        // 2.开屏
        for (String s : (List<String>) switchConfig.getSplashes()) {
            stringBuilder.append("\n  ");
            stringBuilder.append("开屏:");
            stringBuilder.append(s);
        }

        // 3.线上开启
        for (String s : (List<String>) switchConfig.getOnlineEnabled()) {
            stringBuilder.append("\n  ");
            stringBuilder.append("线上开启:");
            stringBuilder.append(s);
        }

        // 4.反馈
        for (String s : (List<String>) switchConfig.getFeedbacks()) {
            stringBuilder.append("\n  ");
            stringBuilder.append("反馈:");
            stringBuilder.append(s);
        }

        // 5.其他
        for (String s : (List<String>) switchConfig.getOthers()) {
            stringBuilder.append("\n  ");
            stringBuilder.append("其他:");
            stringBuilder.append(s);
        }

        stringBuilder.append("\n\n");
    }

    private void appendAppWallInfo(Context context, StringBuilder stringBuilder) {
        AppWallConfig appWallConfig = AppWallManager.getInstance().getConfig();
        stringBuilder.append("AppWall初始化参数");
        stringBuilder.append("\n  ");
        stringBuilder.append("enable:");
        stringBuilder.append(appWallConfig.isEnabled());

        PropertiesFile propertiesFile1 = PropertiesLoader.load(context, "pop.properties");
        PropertiesFile propertiesFile2 = PropertiesLoader.load(context, "pop_game.properties");

        stringBuilder.append("\n  ");
        stringBuilder.append("app config file:");
        stringBuilder.append(propertiesFile1.getListFileName());

        stringBuilder.append("\n  ");
        stringBuilder.append("app config campaign source:");
        stringBuilder.append(propertiesFile1.getCampaignSource());

        stringBuilder.append("\n  ");
        stringBuilder.append("app config campaign:");
        stringBuilder.append(propertiesFile1.getCampaignMedium());

        stringBuilder.append("\n  ");
        stringBuilder.append("game config file:");
        stringBuilder.append(propertiesFile2.getListFileName());

        stringBuilder.append("\n\n");
    }

    private void appendAdVersionInfo(Context context, StringBuilder stringBuilder) {
        stringBuilder.append("广告版本");
        stringBuilder.append("\n  ");
        stringBuilder.append(context.getString(AdResIds.adVersion));
        try {
            BaseBundle bundle = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
            String fbVersion = bundle.getString("com.prisario.ads.fb.version");
            if (fbVersion != null) {
                stringBuilder.append(" & fb:");
                stringBuilder.append(fbVersion);
            }

            String pangleVersion = bundle.getString("com.prisario.ads.pangle.version");
            if (pangleVersion != null) {
                stringBuilder.append(" & pangle:");
                stringBuilder.append(pangleVersion);
            }
        } catch (Exception e) {
            AppConfig.logError("AdvTest", e);
        }
        stringBuilder.append("\n\n");
    }

    public static AdvDebugReport getInstance() {
        if (instance == null) {
            synchronized (AdvDebugReport.class) {
                if (instance == null) {
                    instance = new AdvDebugReport();
                }
            }
        }

        return instance;
    }

    public void setTestConfig(String place, AdConfig config) {
        if (AppConfig.DEBUG) {
            if (config instanceof EnterAdConfig) {
                enterConfig = new TestEnterAdConfigure(place, (EnterAdConfig) config);
            } else if (config instanceof ExitAdConfig) {
                exitConfig = new TestExitAdConfigure(place, (ExitAdConfig) config);
            } else if (config instanceof FeatureAdConfig) {
                featureConfig = new TestFeatureAdConfigure(place, (FeatureAdConfig) config);
            }
        }
    }

    public String getCheckReport() {
        StringBuilder stringBuilder = new StringBuilder();

        Application application = AppContext.getInstance().getContext();
        // 0.属性文件检查
        checkPropertyUrls(application, stringBuilder);

        return stringBuilder.toString();
    }

    public String getTestReport() {
        StringBuilder stringBuilder = new StringBuilder();
        Application application = AppContext.getInstance().getContext();
        // 0.广告版本信息
        appendAdVersionInfo(application, stringBuilder);
        // 1.AppWall初始化参数
        appendAppWallInfo(application, stringBuilder);
        // 2.广告初始化参数
        appendAdInitInfo(application, stringBuilder);
        // 3.进入广告参数
        appendEnterAdInfo(application, stringBuilder);
        // 4.应用内跳转广告参数
        appendFeatureAdInfo(application, stringBuilder);
        // 5.退出广告参数
        appendExitAdInfo(application, stringBuilder);
        // 6.广告Id
        appendAdIds(application, stringBuilder);

        return stringBuilder.toString();
    }
}
