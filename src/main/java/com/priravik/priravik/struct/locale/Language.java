package com.priravik.priravik.struct.locale;

import java.util.Locale;

/** A language by its ISO 639 code ("ru", "en", "fa"...); equal when the codes are. */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    /** The language of the device's current locale. */
    public static Language current() {
        return new Language(Locale.getDefault().getLanguage());
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
