/*
 * Builds a Button from layout XML and then passes the view, context and attributes to
 * CustomFontHelper to set its font.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;


public class CustomFontButton extends AppCompatButton {
    public CustomFontButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the button is fully built before the font is changed.
        this.applyFont(context, attrs);
    }

    private void applyFont(final Context context, final AttributeSet attrs) {
        CustomFontHelper.applyFont(this, context, attrs);
    }
}
