package stubs.run;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Run helper (not part of the app): prints what an activity's screen shows (the visible views with their
 * ids and texts) and saves a PNG of it. Used by the README's start commands under Robolectric.
 */
public final class ScreenDump {
    private ScreenDump() {
    }

    /** Prints the visible view tree of the activity and writes it as a PNG to {@code png}. */
    public static String dump(Activity activity, File png) throws IOException {
        return dump("Screen of " + activity.getClass().getName(), activity.getWindow().getDecorView(), png);
    }

    /** Prints the visible view tree under {@code root} (a window's decor view) and writes it as a PNG. */
    public static String dump(String title, View root, File png) throws IOException {
        StringBuilder out = new StringBuilder(title + "\n");
        describe(root, 0, out);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("PNG: ").append(png.getAbsolutePath()).append('\n');
        System.out.print(out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
