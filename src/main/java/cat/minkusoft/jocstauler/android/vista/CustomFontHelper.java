package cat.minkusoft.jocstauler.android.vista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies the typeface named by a view's app:customFont attribute, a font file under assets/fonts;
 * views without the attribute keep their font.
 */
final class CustomFontHelper {
    private CustomFontHelper() {
    }

    static void applyFont(TextView view, Context context, AttributeSet attrs) {
        String font = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "customFont");
        if (font != null) {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
    }
}
