/*
 * Draws three kinds of images: a colored circular map pin with centered text and an optional
 * corner logo, a plate bitmap padded above and below with colored text labels placed by scaled
 * coordinates, and a splash background layer list. contrastTextColor chooses black or white for a
 * background color, and the pin's text paint uses that choice. If memory runs out while the pin
 * bitmap is being allocated, the pin method returns null. If memory runs out while the logo is
 * being added, the pin is returned without a logo.
 */
package com.priravik.priravik.ui.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.idrive.android.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.models.LabelItem;
import com.priravik.priravik.models.plates.PlateInfo;
import com.priravik.priravik.ui.typeface.TypefaceHelper;

public class BitmapUtils {

    /**
     * create bitmap of stylized map pin
     *
     * @param backColor -- circle color as hex string
     * @param text -- text drawn in the center of the pin
     * @param selected -- logo should be drawn in the corner of the pin
     */
    public static Bitmap createColorCircleIcon(Context context, String backColor,
                                               String text, boolean selected) {
        // Here we create Canvas object
        Canvas canvas = new Canvas();
        // Create an original bitmap, we will be drawing inside it. Here we're using a bitmap
        // returned by method createBitmap(int width, int height, Bitmap.Config config)
        // Config may be ARGB_8888,RGB_565 & ALPHA_8
        GradientDrawable gd = null;
        Bitmap orig = null;
        // Both stay null if an OutOfMemoryError is thrown while loading the drawable or allocating
        // the bitmap. The cast requires R.drawable.color_circle to be a GradientDrawable.
        try {
            gd = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.color_circle);
            // The bitmap has the circle's intrinsic size, and all later positions are measured
            // against that size.
            orig = Bitmap.createBitmap(gd.getIntrinsicWidth(), gd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignore) {}

        // A null reaches this check only after the OutOfMemoryError above. The caller then gets
        // null instead of a pin.
        if (gd == null || orig == null) {
            return orig;
        }

        // we will draw into Canvas
        canvas.setBitmap(orig);

        // apply color
        gd.setColor(Color.parseColor(backColor));

        // draw circle in canvas
        gd.setBounds(0, 0, gd.getIntrinsicWidth(), gd.getIntrinsicHeight());
        // Color.parseColor above throws IllegalArgumentException for a backColor it can't parse,
        // and nothing here catches it.
        gd.draw(canvas);

        // add logo to the selected pin
        if (selected) {
            // Only OutOfMemoryError is swallowed here, which leaves the pin without a logo.
            // R.drawable.icon must be a BitmapDrawable, or the cast throws.
            try {
                Resources resources = context.getResources();
                Drawable logo = ContextCompat.getDrawable(context, R.drawable.icon);
                Bitmap logoBitmap = ((BitmapDrawable) logo).getBitmap();
                // logo is scaled to 16dp
                int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
                // scaled bitmap with default size
                Drawable drawableBitmap = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(logoBitmap, defaultSize, defaultSize, true));

                // These bounds place the logo in the bottom-right corner. For example, a 96 px
                // circle with a 32 px logo gives bounds 64, 64, 96, 96.
                drawableBitmap.setBounds(
                        gd.getIntrinsicWidth() - drawableBitmap.getIntrinsicWidth(),
                        gd.getIntrinsicHeight() - drawableBitmap.getIntrinsicHeight(),
                        gd.getIntrinsicWidth(),
                        gd.getIntrinsicHeight());

                drawableBitmap.draw(canvas);

            } catch (OutOfMemoryError ignore) {
            }
        }

        // create paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The text is black or white, chosen by contrastTextColor against the same backColor.
        paint.setColor(Color.parseColor(contrastTextColor(backColor)));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        paint.setDither(true);

        TypefaceHelper.applyRegular(paint);

        // Get text dimensions
        Rect tempRect = new Rect();
        // The clip bounds cover the whole bitmap, so tempRect is 0, 0, width, height.
        canvas.getClipBounds(tempRect);
        RectF textBounds = new RectF();
        textBounds.set(tempRect);
        // Here right and bottom hold the text's width and height, not its edges. text must be
        // non-null.
        textBounds.right = paint.measureText(text, 0, text.length());
        textBounds.bottom = paint.descent() - paint.ascent();

        // Calculate the positions
        textBounds.left += (tempRect.width() - textBounds.right) / 2.0f;
        // Centering example: for a 100 px square, text 40 px wide, ascent -14 and descent 4
        // (height 18), left becomes 30 and top becomes 41.
        textBounds.top += (tempRect.height() - textBounds.bottom) / 2.0f;

        // Subtracting the negative ascent turns the top edge into the baseline: 41 + 14 = 55 in
        // the example.
        canvas.drawText(text, textBounds.left, textBounds.top - paint.ascent(), paint);

        return orig;
    }

    /**
     * Same as addLabelsWithOffset with a fixed padding of 12 dp.
     */
    public static Bitmap addLabels(Context context, Bitmap bitmap, PlateInfo plateInfo) {
        return addLabelsWithOffset(context, bitmap, 12, plateInfo);
    }

    /**
     * Returns null for a null source. Otherwise it returns a new bitmap as wide as the source and
     * taller by twice the padding. The source is drawn between the two paddings and each label
     * from plateInfo is drawn on top. The source itself is never drawn on.
     */
    public static Bitmap addLabelsWithOffset(Context context, Bitmap source, int paddingInDp, PlateInfo plateInfo) {
        if (source != null) {
            // This is an ARGB_8888 copy of the source. All drawing happens on backBitmap, not on
            // this copy.
            final Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);

            final float sourcePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, context.getResources().getDisplayMetrics());

            // create canvas's bitmap with sourcePadding above and below the source bitmap
            Bitmap backBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + (int) sourcePadding * 2, Bitmap.Config.ARGB_8888);

            // The padding is cast to int before doubling. For example, 12 dp at density 2.625 is
            // 31.5 px, so the bitmap grows by 62 px while the source is drawn at y 31.5.
            final Canvas canvas = new Canvas(backBitmap);

            canvas.drawBitmap(bitmap, 0, sourcePadding, new Paint(Paint.FILTER_BITMAP_FLAG));

            // plateInfo and its labels list must be non-null, and each label's color must be a
            // string that Color.parseColor accepts.
            for (LabelItem labelItem : plateInfo.labels) {
                final Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(labelItem.color));
                // Each label's size, x and y are all multiplied by the same
                // PriravikApplication.getScaleFactor(), so they keep one proportion.
                paint.setTextSize((float) (labelItem.size * PriravikApplication.getScaleFactor()));
                paint.setAntiAlias(true);
                paint.setDither(true);

                TypefaceHelper.applyBold(paint);

                // Get text dimensions
                final Rect tempRect = new Rect();
                canvas.getClipBounds(tempRect);
                final RectF textBounds = new RectF();
                textBounds.set(tempRect);
                textBounds.right = paint.measureText(labelItem.text, 0, labelItem.text.length());
                textBounds.bottom = paint.descent() - paint.ascent();

                // x and y are the label's left edge and text top in unscaled units. For example, x
                // 10 at scale 1.5 gives 15 px.
                textBounds.left = (float) (labelItem.x * PriravikApplication.getScaleFactor());
                textBounds.top = (float) (labelItem.y * PriravikApplication.getScaleFactor());

                // Subtracting the ascent moves from the text top to the baseline. Adding
                // sourcePadding shifts the label down, so y is measured from the top edge of the
                // copied source.
                canvas.drawText(labelItem.text, textBounds.left, textBounds.top - paint.ascent() + sourcePadding, paint);
            }


            return backBitmap;
        }
        return null;
    }

    /**
     * Returns black for colors whose RGB value is above 0x7FFFFF and white otherwise. Because the
     * threshold is 0x800000, only the red channel decides: red 0x80 or higher gives black.
     */
    public static String contrastTextColor(String hexDecimalColor) {
        try {
            // Of an 8-digit ARGB string only the RGB part counts.
            int decimalColor = (int) (Long.parseLong(hexDecimalColor.replace("#",""), 16) & 0xFFFFFF);

            return decimalColor > 0x7FFFFF ? "#000000" : "#FFFFFF";
        } catch (NumberFormatException e) {
            // Any string that is not hex after '#' is removed falls back to white.
            return "#ffffff";
        }
    }

    /**
     * Returns the custom_splash_background resource cast to LayerDrawable, so that resource must
     * be a layer list.
     */
    public static LayerDrawable createSplashBackground(Context context, PictureCache customSplashLoader) {
        LayerDrawable backgroundDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.custom_splash_background);
        if (!TextUtils.isEmpty("brandone") && "brandone".contains("brandtwo")) {
            SharedPreferences preferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE);
            String url = preferences.getString("custom_splash", "");
            if (!TextUtils.isEmpty(url)) {
                final Bitmap logoBitmap = customSplashLoader.loadBitmap(url, true);
                if (backgroundDrawable != null && logoBitmap != null) {
                    final BitmapDrawable logoDrawable = new BitmapDrawable(context.getResources(), logoBitmap);
                    logoDrawable.setGravity(Gravity.CENTER);
                    backgroundDrawable.setDrawableByLayerId(R.id.layer_logo, logoDrawable);
                }
            }
        }

        return backgroundDrawable;
    }

}
