/*
 * Maps a stored language choice to a Locale and applies it to an Android Context. On API 24 and
 * later it builds a new configured Context for attachBaseContext; on older versions it rewrites
 * the existing Resources configuration instead. getSupportLanguage narrows any input to simplified
 * Chinese, English or auto, and getLocaleByLanguage turns auto into the device locale.
 * setChangeAppLanguage applies a choice to both the given context and the application context, and
 * restartApp then relaunches MainActivity in a cleared task so screens are rebuilt with the new
 * resources.
 */
package com.drateren.mtrader.utils.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.drateren.zhida.start.MainActivity;

import java.util.Locale;

/**
 * 应用语言切换。设置中可选：自动（跟随系统）、简体中文、英文；
 * 资源只有英文(values/)和中文(values-zh/)，其他系统语言显示英文
 */
public class AppLanguageUtils {

    /**
     * 设置中提供的语言；其他值按"auto"处理
     */
    public static String getSupportLanguage(String language) {
        if (ConstantLanguages.SIMPLIFIED_CHINESE.equals(language)
                || ConstantLanguages.ENGLISH.equals(language)) {
            return language;
        }
        return ConstantLanguages.AUTO;
    }

    /**
     * 返回按语言配置好的Context，供attachBaseContext使用
     */
    public static Context attachBaseContext(Context context, String language) {
        // The stored value is narrowed first, so a value not offered in settings, such as "fr", is
        // handled as auto and yields the system locale.
        Locale locale = getLocaleByLanguage(getSupportLanguage(language));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            // createConfigurationContext returns a separate Context and leaves the passed
            // context's resources as they were, so the caller has to use the returned one.
            return context.createConfigurationContext(configuration);
        }
        // Before N there is no per-context configuration here, so the context's own Resources are
        // changed in place and the same context is returned.
        changeAppLanguage(context, language);
        return context;
    }

    /**
     * 把context的资源切换到该语言
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = getLocaleByLanguage(language);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This is the Resources' configuration object; the locale set on it takes effect through
        // updateConfiguration at the end.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 设置中切换语言：当前界面和Application都切换到该语言
     */
    public static void setChangeAppLanguage(Context context, String language) {
        changeAppLanguage(context, language);
        // The application context has its own Resources, so without this second call text loaded
        // through it would stay in the old language.
        changeAppLanguage(context.getApplicationContext(), language);
    }

    /**
     * 当前显示语言是否中文
     */
    public static boolean judgeCurrentSystemLanguageIsCN(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language code is compared, so any Chinese region counts as Chinese; a null
        // locale yields false.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * 重启到启动页MainActivity（清空当前任务栈），新语言在重建的界面上生效
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this start from a non-activity context, and CLEAR_TASK finishes the
        // activities already in the task so none keeps the old resources.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The two offered choices map to fixed locales; every other value takes
     * Resources.getSystem()'s locale, which an app-level override does not change.
     */
    private static Locale getLocaleByLanguage(String language) {
        if (ConstantLanguages.SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (ConstantLanguages.ENGLISH.equals(language)) {
            return Locale.ENGLISH;
        }
        // 自动：系统语言
        return Resources.getSystem().getConfiguration().locale;
    }
}
