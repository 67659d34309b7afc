/*
 * Renders an activity's whole window into an ARGB bitmap and writes it as a PNG under
 * target/screens, so tests can leave images of their screens.
 */
package cat.minkusoft.jocstauler.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's window into target/screens/NAME.png, for a person to look at. */
public final class ScreenShot {
    public static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized by the decor view's laid-out width and height, so the activity must already be
        // laid out; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
