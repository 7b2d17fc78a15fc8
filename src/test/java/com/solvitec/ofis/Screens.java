package com.solvitec.ofis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What RunApp shows of a screen: its visible texts and a screenshot. */
final class Screens {
    private Screens() {}

    /**
     * Runs the main looper for a while, its clock moving with real time (so delayed work runs), until no
     * shown ImageView waits for its picture (or timeoutMs passes).
     */
    static void settle(View root, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long quiet = System.currentTimeMillis() + 1500;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (System.currentTimeMillis() > quiet && !hasEmptyImage(root)) return;
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
    }

    private static boolean hasEmptyImage(View v) {
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() == null) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasEmptyImage(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** Draws a window's decor view into a PNG. */
    static File png(View root, File out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return out;
    }

    /** The texts a person would see: every shown TextView (buttons, toolbar title, rows, hints). */
    static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() == null ? "" : "[hint] " + t.getHint());
            if (!s.isEmpty()) out.add(v.getClass().getSimpleName() + ": " + s.replace("\n", " / "));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown view with this text, or null. */
    static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString().trim();
            if (shown.equals(text) || shown.replace("\n", " / ").equals(text)) return v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
