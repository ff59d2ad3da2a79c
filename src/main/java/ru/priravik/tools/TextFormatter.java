package ru.priravik.tools;

/**
 * Formats server text for display: its HTML markup becomes spans, and its line breaks, which
 * HTML would fold into spaces, are kept.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static CharSequence format(String text) {
        if (text == null) return "";
        return StringUtils.fromHtml(text.replace("\r\n", "\n").replace("\n", "<br>"));
    }
}
