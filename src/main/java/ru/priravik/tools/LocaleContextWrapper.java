package ru.priravik.tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A context whose resources use the given language instead of the device's.
 */
public class LocaleContextWrapper extends ContextWrapper {

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    /** An empty language leaves the context as it is. */
    public static Context wrap(Context context, String language) {
        if (TextUtils.isEmpty(language)) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
