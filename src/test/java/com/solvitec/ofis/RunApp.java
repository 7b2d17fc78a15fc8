package com.solvitec.ofis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.solvitec.ofis.helper.Constant;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a user opens it: the launcher activity under Robolectric, talking to the server
 * at the app's base URL (the stub server, started by ./start; -Dbase=<url> saves another). It prints what is on screen and
 * writes target/run/<n>-<Activity>.png, then follows the steps given in -Dsteps, separated by ";":
 *   click <view id name, or the text of a shown view or dialog button (or of the row it is in)>
 *   back                 (the back key)
 *   google <token>, facebook <token>   (on the login screen: stand in for the provider's sign-in
 *                        screen, handing its token to the login screen as the provider's answer does)
 *   type <view id name> <text>   (the field takes focus first, as a tap gives it)
 *   wait <seconds>       (the app's clock moves on, so delayed work runs)
 *   scroll <view id name or a shown text> <dx>,<dy>   (in pixels, the list that holds it; a list lays out
 *                        the rows that come into view)
 * A screen that a click starts is shown next; a screen that finishes hands its result back to the one
 * below, which resumes. Toasts are printed with the screen. As on a device, the user granted the
 * manifest's permissions earlier, the device has an ANDROID_ID, and each step is user interaction.
 * Surefire's default includes skip this class; ./start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class RunApp {

    /** A screen on the back stack, and the intent that started it. */
    private record Screen(ActivityController<? extends Activity> controller, Intent started) {
        Activity activity() { return controller.get(); }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private int shots, toasts;

    @Test
    public void run() throws Exception {
        FacebookSdk.setExecutor(command -> { });
        Application app = RuntimeEnvironment.getApplication();
        String base = System.getProperty("base", "");
        if (!base.isEmpty()) {
            app.getSharedPreferences("Constant", Context.MODE_PRIVATE).edit().putString(Constant.BASE_URL, base).commit();
        }
        // a device has an id, and its user granted the permissions that the manifest asks for earlier
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a7c93b24d68");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        open(launch);
        for (String given : System.getProperty("steps", "").split(";")) {
            String step = given.trim();
            String[] words = step.split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("step: " + step);
            if (screens.isEmpty()) throw new IllegalStateException("the app has closed");
            Activity current = screens.peek().activity();
            if (!words[0].equals("wait")) current.onUserInteraction(); // a touch or key reaches the screen first
            if (words[0].equals("scroll")) {
                int last = step.lastIndexOf(' ');
                String[] by = step.substring(last + 1).split(",");
                int dx = Integer.parseInt(by[0]), dy = Integer.parseInt(by[1]);
                // the list that holds the named view or text and can move that way
                View list = find(current, step.substring(7, last));
                while (!(dx != 0 && list.canScrollHorizontally(dx) || dy != 0 && list.canScrollVertically(dy))
                        && list.getParent() instanceof View) list = (View) list.getParent();
                list.scrollBy(dx, dy);
                show();
                continue;
            }
            if (words[0].equals("type")) {
                TextView field = (TextView) find(current, words[1]);
                field.requestFocus(); // the tap that comes before typing
                shadowOf(current).setCurrentFocus(field); // Robolectric's getCurrentFocus() answers from its shadow
                field.setText(words.length > 2 ? words[2] : "");
                continue;
            }
            if (words[0].equals("wait")) {
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000); System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                    Thread.sleep(25);
                }
            } else if (words[0].equals("back")) {
                Dialog dialog = shownDialog(); // the key goes to a shown dialog first
                if (dialog != null) dialog.onBackPressed(); else current.onBackPressed();
            } else if (words[0].equals("google")) {
                ((MainActivity) current).postGoogleAccessToken(words[1]); // stands in for Google's answer
            } else if (words[0].equals("facebook")) {
                ((MainActivity) current).postFacebookAccessToken(words[1]); // stands in for Facebook's answer
            } else {
                View view = find(current, step.substring(6));
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // a row of a list: the list picks it
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            }
            Screens.settle(current.getWindow().getDecorView(), 5000);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (current.isFinishing()) {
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
        Dialog dialog = shownDialog();
        if (view == null && dialog != null) view = Screens.withText(dialog.getWindow().getDecorView(), name);
        if (view == null) view = Screens.withText(activity.getWindow().getDecorView(), name);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        // a text in a row: the row takes the click, or the list when the row is one of its items
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Starts a screen as a device does: the one below pauses, the new one opens, the one below stops (and
     * ends if it finished; after FLAG_ACTIVITY_CLEAR_TASK every screen below ends).
     */
    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen top = screens.peek();
        if (top != null) top.controller().pause();
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup(), intent);
        if (top != null) top.controller().stop();
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (Iterator<Screen> below = screens.iterator(); below.hasNext(); ) {
            Screen s = below.next();
            if (s.activity().isFinishing() || clear) {
                s.controller().destroy();
                below.remove();
            }
        }
        screens.push(screen);
        show();
        // a screen that opens another as it opens (the dashboard opening the activation screen)
        Intent next = shadowOf(screen.activity()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) open(next);
    }

    /** The current screen finished: the one below restarts, gets its result, resumes and is shown again. */
    private void back() throws Exception {
        Screen done = screens.pop();
        done.controller().pause();
        if (screens.isEmpty()) {
            done.controller().stop().destroy();
            System.out.println("== the app's last screen closed");
            return;
        }
        ActivityController<? extends Activity> below = screens.peek().controller();
        below.restart();
        shadowOf(below.get()).receiveResult(done.started(), shadowOf(done.activity()).getResultCode(), shadowOf(done.activity()).getResultIntent());
        below.resume();
        done.controller().stop().destroy();
        Screens.settle(below.get().getWindow().getDecorView(), 5000);
        Intent next = shadowOf(below.get()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) open(next); else show();
    }

    /** The dialog on screen, if one is shown. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void show() throws Exception {
        Activity a = screens.peek().activity();
        Screens.settle(a.getWindow().getDecorView(), 5000);
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name + " (title: " + a.getTitle() + ")");
        for (String t : Screens.visibleTexts(a.getWindow().getDecorView())) System.out.println("   " + t);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("   -- dialog");
            for (String t : Screens.visibleTexts(dialog.getWindow().getDecorView())) System.out.println("   " + t);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("   -- toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        File png = Screens.png(a.getWindow().getDecorView(), new File("target/run/" + (++shots) + "-" + name + ".png"));
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }
}
