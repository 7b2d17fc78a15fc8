package com.solvitec.ofis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.solvitec.ofis.helper.Constant;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user opens it: the launcher activity under Robolectric, talking to the server
 * at the app's base URL (the stub server, started by ./start; -Dbase=<url> saves another). It prints what is on screen and
 * writes target/run/<n>-<Activity>.png, then follows the steps given in -Dsteps, separated by ";":
 *   click <view id name, or the text of a shown view or dialog button (or of the row it is in)>
 *   type <view id name> <text>
 *   wait <seconds>       (the app's clock moves on, so delayed work runs)
 *   scroll <view id name or a shown text> <dx>,<dy>   (in pixels, the list that holds it; a list lays out
 *                        the rows that come into view)
 * A screen that a click starts is shown next; a screen that finishes with a result hands it back.
 * Surefire's default includes skip this class; ./start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class RunApp {

    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private int shots;

    @Test
    public void run() throws Exception {
        FacebookSdk.setExecutor(command -> { });
        Application app = RuntimeEnvironment.getApplication();
        String base = System.getProperty("base", "");
        if (!base.isEmpty()) {
            app.getSharedPreferences("Constant", Context.MODE_PRIVATE).edit().putString(Constant.BASE_URL, base).commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        open(launch);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("step: " + step.trim());
            Activity current = screens.peek();
            if (words[0].equals("scroll")) {
                String[] by = step.trim().substring(step.trim().lastIndexOf(' ') + 1).split(",");
                int dx = Integer.parseInt(by[0]), dy = Integer.parseInt(by[1]);
                // the list that holds the named view or text and can move that way
                View list = find(current, step.trim().substring(7, step.trim().lastIndexOf(' ')));
                while (!(dx != 0 && list.canScrollHorizontally(dx) || dy != 0 && list.canScrollVertically(dy))
                        && list.getParent() instanceof View) list = (View) list.getParent();
                list.scrollBy(dx, dy);
                show();
                continue;
            }
            if (words[0].equals("type")) {
                ((TextView) find(current, words[1])).setText(words.length > 2 ? words[2] : "");
                continue;
            }
            if (words[0].equals("wait")) {
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000); System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                    Thread.sleep(25);
                }
            } else {
                find(current, step.trim().substring(6)).performClick();
            }
            Screens.settle(current.getWindow().getDecorView(), 5000);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (current.isFinishing() && screens.size() > 1) {
                back();
            } else {
                show();
            }
        }
    }

    /** A view of the current screen by id name, else a shown view or dialog button with that text. */
    private View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = Screens.withText(dialog.getWindow().getDecorView(), name);
        if (view == null) view = Screens.withText(activity.getWindow().getDecorView(), name);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        // a text in a row: the row takes the click
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(cls, intent).setup().get());
        intents.push(intent);
        show();
        // a screen that opens another as it opens (the dashboard opening the activation screen)
        Intent next = shadowOf(screens.peek()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) open(next);
    }

    /** The current screen finished: its result goes to the one below, which is shown again. */
    private void back() throws Exception {
        Activity done = screens.pop();
        Intent started = intents.pop();
        shadowOf(screens.peek()).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Screens.settle(screens.peek().getWindow().getDecorView(), 5000);
        Intent next = shadowOf(screens.peek()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) open(next); else show();
    }

    private void show() throws Exception {
        Activity a = screens.peek();
        Screens.settle(a.getWindow().getDecorView(), 5000);
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name + " (title: " + a.getTitle() + ")");
        for (String t : Screens.visibleTexts(a.getWindow().getDecorView())) System.out.println("   " + t);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   -- dialog");
            for (String t : Screens.visibleTexts(dialog.getWindow().getDecorView())) System.out.println("   " + t);
        }
        File png = Screens.png(a.getWindow().getDecorView(), new File("target/run/" + (++shots) + "-" + name + ".png"));
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }
}
