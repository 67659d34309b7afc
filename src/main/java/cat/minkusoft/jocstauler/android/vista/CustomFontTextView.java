/*
 * Builds a TextView from layout XML and then passes it with its attributes to CustomFontHelper to
 * set its font.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;


public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        CustomFontHelper.applyFont(this, context, attrs);
    }
}
