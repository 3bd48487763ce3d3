/*
 * Maps a language index to a Locale and applies it both as the process default and to the given
 * context's resource configuration. Index i of languageNames names the language that case i of
 * setAppLanguage selects.
 */
package app.billing;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Fourteen entries, 0 to 13; setAppLanguage sends any other index, negative ones included, to
     * the system locale.
     */
    public static String[] languageNames = {
            "English"
            , "Čeština"
            , "Deutsch"
            , "Español"
            , "Français"
            , "Indonesia"
            , "Italiano"
            , "Polski"
            , "Português"
            , "Tiếng Việt"
            , "Русский"
            , "한국어"
            , "日本語"
            , "繁体中文"};

    /**
     * Edits the context's live configuration in place and pushes it back with updateConfiguration,
     * so strings looked up afterwards use the new language.
     */
    public static void setAppLanguage(Context context, int languageId) {
        Locale language;
        switch (languageId) {
            case 0: //english
                language = Locale.ENGLISH;
                break;
            case 1: //čeština
                language = new Locale("cs");
                break;
            case 2: //deutsch
                language = Locale.GERMAN;
                break;
            case 3: //espanol
                language = new Locale("es");
                break;
            case 4: //français
                language = Locale.FRENCH;
                break;
            case 5: //indonesia
                // "in" is the older ISO 639 code for Indonesian.
                language = new Locale("in");
                break;
            case 6: //italiano
                language = Locale.ITALIAN;
                break;
            case 7: //polski
                language = new Locale("pl");
                break;
            case 8: //português
                language = new Locale("pt");
                break;
            case 9: //tieng viet
                language = new Locale("vi");
                break;
            case 10: //rusky
                language = new Locale("ru");
                break;
            case 11: //korean
                language = Locale.KOREAN;
                break;
            case 12: //Japanese
                language = Locale.JAPANESE;
                break;
            case 13: //traditional chinese
                language = Locale.CHINESE;
                break;
            default: //use system
                // The configuration comes from Resources.getSystem(), so an earlier override of
                // this app's configuration does not affect the fallback; its first locale is used.
                Configuration systemConfig = Resources.getSystem().getConfiguration();

                // getLocales exists from API 24; older versions expose only the single locale
                // field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    language = LocaleListCompat.wrap(systemConfig.getLocales()).get(0);
                } else {
                    language = LocaleListCompat.create(systemConfig.locale).get(0);
                }
        }
        // setDefault also changes default-locale formatting, such as String.format and date
        // formats, across the process.
        Locale.setDefault(language);
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(language);
        } else {
            config.locale = language;
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
