/*
 * Loads regular, bold and medium typefaces from app assets and applies them to Paints, TextViews,
 * menus and whole view trees. loadFonts must run first: it fills the public static font fields,
 * with Persian fonts when the app language is Persian and Roboto otherwise. Until then the fields
 * are null, so the TextView and menu paths return without changes, while the Paint setters pass
 * null. applyToViews walks a tree and marks each visited view with a shared tag object so it is
 * handled once. It picks bold or regular for each TextView from its current typeface.
 */
package com.priravik.priravik.ui.typeface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idrive.android.R;
import com.priravik.priravik.model.language.LanguageCodes;
import com.priravik.priravik.prefs.AppConfig;
import com.priravik.priravik.prefs.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import ru.priravik.tools.Logger;

public class TypefaceHelper {

    public static Typeface regularFont;
    public static Typeface boldFont;
    public static Typeface mediumFont;

    /**
     * A shared tag value. Only its presence under typefaced_tag is checked, never its identity.
     */
    private static final Object typefacedMark = new Object();

    public static void loadFonts(Context context) {
        // On any failure the error is logged and reported. Fonts assigned before the failing asset
        // keep their new values, and the rest keep their old ones or stay null.
        try {
            boolean localeFa = LanguageCodes.PERSIAN.equals(LanguageManager.Companion.getInstance().getLanguage());

            String regularAsset = localeFa ? "fonts/IranSans.ttf" : "fonts/Roboto-Regular-Compact.ttf";
            regularFont = Typeface.createFromAsset(context.getAssets(), regularAsset);

            String boldAsset = localeFa ? "fonts/IranSans_Bold.ttf" : "fonts/Roboto-Bold-Compact.ttf";
            boldFont = Typeface.createFromAsset(context.getAssets(), boldAsset);

            String mediumAsset = localeFa ? "fonts/IranSans_Medium.ttf" : "fonts/Roboto-Medium.ttf";
            mediumFont = Typeface.createFromAsset(context.getAssets(), mediumAsset);

        } catch (Throwable t) {
            Logger.error(null, "error: " + t);
            AppConfig.reportException(t);
        }
    }

    public static void applyRegular(Paint paint) {
        // There is no null check: before loadFonts this passes null, which Paint treats as the
        // default typeface.
        paint.setTypeface(regularFont);
    }

    public static void applyBold(Paint paint) {
        paint.setTypeface(boldFont);
    }

    public static void applyMedium(TextView... textViews) {
        applyTypefaceTo(mediumFont, textViews);
    }

    public static void applyBoldViews(TextView... textViews) {
        applyTypefaceTo(boldFont, textViews);
    }

    public static void applyRegularViews(TextView... textViews) {
        applyTypefaceTo(regularFont, textViews);
    }

    public static void applyToMenu(Menu menu) {
        // The same regularFont goes to every item, and nothing changes until loadFonts has set it.
        applyMenuTypeface("sans-serif", regularFont, menu);
    }

    public static void applyToBottomNav(BottomNavigationView navigationView) {
        applyMenuTypeface("sans-serif", regularFont, navigationView.getMenu());
    }

    public static void applyToViews(View... views) {
        if (views == null) return;
        for (int index = 0; index < views.length; index++) {
            View view = views[index];
            if (view == null) continue;
            // Views already tagged have had their typeface applied
            if (view.getTag(R.attr.typefaced_tag) != null) continue;
            // The mark is set before styling, so a view that throws below still counts as done and
            // is not retried.
            view.setTag(R.attr.typefaced_tag, typefacedMark);

            // Any Throwable is swallowed per view, and the loop carries on with the next one.
            try {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;

                    int childCount = group.getChildCount();

                    List<TextView> regularTextViews = new ArrayList<>(0);
                    List<TextView> boldTextViews = new ArrayList<>(0);
                    List<View> otherChildren = new ArrayList<>(0);

                    // Direct TextView children are styled here without a tag check, and only other
                    // children recurse and get tagged. For example, a layout holding a bold title,
                    // a plain label and a nested layout gives boldFont, regularFont and one
                    // recursive call.
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        View child = group.getChildAt(childIndex);
                        if (child instanceof TextView) {
                            Typeface typeface = ((TextView) child).getTypeface();
                            if (typeface != null && typeface.isBold()) {
                                boldTextViews.add((TextView) child);
                            } else {
                                regularTextViews.add((TextView) child);
                            }
                        } else if (child != null) {
                            otherChildren.add(child);
                        }
                    }

                    if (regularTextViews.size() > 0) {
                        applyRegularViews(regularTextViews.toArray(new TextView[regularTextViews.size()]));
                    }
                    if (boldTextViews.size() > 0) {
                        applyBoldViews(boldTextViews.toArray(new TextView[boldTextViews.size()]));
                    }
                    if (otherChildren.size() > 0) {
                        // mediumFont is never chosen here; only applyMedium uses it.
                        applyToViews(otherChildren.toArray(new View[otherChildren.size()]));
                    }
                } else if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    Typeface typeface = tv.getTypeface();
                    if (typeface != null && typeface.isBold()) {
                        applyBoldViews(tv);
                    } else {
                        applyRegularViews(tv);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    public static void applyTypefaceTo(Typeface typeface, TextView... textViews) {
        // Returns early on a null typeface or when ArrayUtils.isEmpty reports no views. Null
        // entries are skipped one by one.
        if (typeface == null || ru.priravik.utils.ArrayUtils.isEmpty(textViews)) return;

        for (TextView tv : textViews) {
            if (tv == null) continue;
            tv.setTypeface(typeface);
        }
    }

    public static void applyMenuTypeface(String family,
                                         final Typeface typeface, Menu menu) {

        if (menu == null || typeface == null) return;
        int size = menu.size();
        // One span instance is set on every item's title.
        final CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(family, typeface);
        for (int index = 0; index < size; index++) {
            MenuItem menuItem = menu.getItem(index);
            if (menuItem == null) continue;
            CharSequence charSequence = menuItem.getTitle();
            // Items with null or empty titles keep them unchanged.
            if (TextUtils.isEmpty(charSequence))
                continue;

            SpannableString spannableString = new SpannableString(charSequence);
            // The span covers the whole title, for example 0 to 8 for an eight-character title.
            // SPAN_INCLUSIVE_INCLUSIVE lets it extend to text inserted at either edge.
            spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(spannableString);
        }
    }
}
