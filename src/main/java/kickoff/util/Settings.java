/*
 * Holds app-wide configuration in static fields: three URLs read from the settings.properties
 * asset, shared typefaces, a debug flag and the current localization objects. config loads the
 * properties and then copies them into fields, so it must run before those URLs are read. The
 * localize methods each replace one localization object and start loading it for a language.
 */
package kickoff.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Settings {
    public static final int version = 398;

    public static String serviceUrl;
    public static String staticUrl;
    public static String admostUrl;

    public static Typeface museo900;
    public static Typeface museo700;
    public static Typeface hvdComicSerifPro;
    public static Typeface astronau;

    public static boolean debug;

    public static Localization localization = new Localization();
    public static CountryLocalization countryLocalization = new CountryLocalization();
    public static MatchLocalization matchLocalization;

    /**
     * Filled by config and read by the init helpers; stays empty if the asset cannot be opened.
     */
    private static final Properties props = new Properties();

    public static void config(Context context) {
        // A missing or unreadable asset is only logged and init still runs, so each key then logs
        // as unspecified and its field stays unset.
        try (InputStream inputStream = context.getAssets().open("settings.properties")) {
            props.load(inputStream);
        } catch (IOException e) {
            Log.wtf("Settings", "Cannot load 'settings.properties': " + e.getMessage());
        }

        init();
    }

    /**
     * Installs a fresh Localization before loading, so code that reads Settings.localization, such
     * as TextViewHelper.setLocalizedText, uses the new instance; the handler is attached before
     * load is called.
     */
    public static void localize(Context context, String langCode, Localization.OnLoadHandler onLoadHandler) {
        localization = new Localization();
        localization.setOnLoad(onLoadHandler);
        localization.load(context, langCode, Settings.version);
    }

    public static void countryLocalize(Context context, String langCode, Localization.OnLoadHandler onLoadHandler) {
        countryLocalization = new CountryLocalization();
        countryLocalization.setOnLoad(onLoadHandler);
        countryLocalization.load(context, langCode, Settings.version);
    }

    public static void matchLocalize(Context context, String langCode, Localization.OnLoadHandler onLoadHandler) {
        matchLocalization = new MatchLocalization();
        matchLocalization.setOnLoad(onLoadHandler);
        matchLocalization.load(context, langCode, Settings.version);
    }

    /**
     * Each key must equal the name of a public static String field of Settings, because the
     * helpers look up the field by that name through reflection.
     */
    private static void init() {
        Settings.initStringProperty("serviceUrl");
        Settings.initStringProperty("staticUrl");
        Settings.initStringProperty("admostUrl");
    }

    /**
     * Parses the property as an int and stores it in the public static field of the same name. A
     * missing key, a bad number, an absent field or denied access is logged and leaves the field
     * as it was.
     */
    private static void initIntProperty(String key) {
        String value = props.getProperty(key);
        if (value == null) {
            Log.w("Settings", "Property '" + key + "' is not specified.");
            return;
        }

        try {
            Settings.class.getField(key).setInt(null, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Log.w("Settings", "Cannot load property '" + key + "'. '" + value + "' is not a valid integer.");
        } catch (NoSuchFieldException e) {
            Log.w("Settings", "Cannot load property. '" + key + "'. ServerProperties has no such field : '" + key + "'.");
        } catch (IllegalAccessException e) {
            Log.w("Settings", "Cannot load property. '" + key + "'. Illegal access to the field '" + key + "': " + e.getMessage());
        }
    }

    /**
     * String counterpart of initIntProperty: stores the raw value without parsing, and logs any
     * failure instead of throwing.
     */
    private static void initStringProperty(String key) {
        String value = props.getProperty(key);
        if (value == null) {
            Log.w("Settings", "Property '" + key + "' is not specified.");
            return;
        }

        try {
            Settings.class.getField(key).set(null, value);
        } catch (NoSuchFieldException e) {
            Log.w("Settings", "Cannot load property. '" + key + "'. ServerProperties has no such field : '" + key + "'.");
        } catch (IllegalAccessException e) {
            Log.w("Settings", "Cannot load property. '" + key + "'. Illegal access to the field '" + key + "': " + e.getMessage());
        }
    }
}
