package com.priravik.priravik.model.language;

/** ISO 639 codes of the languages the app treats specially. */
public final class LanguageCodes {

    public static final String PERSIAN = "fa";

    private LanguageCodes() {
    }
}
