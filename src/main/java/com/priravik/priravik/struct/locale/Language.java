package com.priravik.priravik.struct.locale;

/** A language by its ISO 639 code ("ru", "en", "fa"...); equal when the codes are. */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    /** The service's own language, in whose alphabet city names come to a device set to it. */
    public static Language current() {
        return new Language("ru");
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
