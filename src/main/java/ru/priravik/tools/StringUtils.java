package ru.priravik.tools;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the non-empty parts with the separator; null and empty parts are left out, so no
     * separator is doubled or left dangling. With no such part the result is "".
     */
    public static String join(String separator, String... parts) {
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (result.length() > 0) result.append(separator);
            result.append(part);
        }
        return result.toString();
    }

    /** HTML markup (links, bold...) turned into spans; null reads as "". */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY);
    }
}
