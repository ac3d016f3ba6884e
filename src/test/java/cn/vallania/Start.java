package cn.vallania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app from the manifest's launcher activity (server replacement in-process, see
 * TestWineApplication) and plays the host. Steps come from -Dsteps='step;step' or -Dsteps=@file (one a
 * line): wait MS, tap ID-OR-TEXT, type ID TEXT, pick ID INDEX, back, open CLASS [key=value ...] (value CLASS{json} is an object, true/false a boolean).
 * After each step it prints the foreground activity and its visible texts, and writes
 * target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static final long TICK = 50;
    private static final File SCREENS = new File("target/screens");

    /** One activity of the back stack, with whoever started it for a result. */
    private static class Screen {
        ActivityController<? extends Activity> c;
        Screen caller;
        Intent forResult;
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private int toasts;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String steps = System.getProperty("steps", "wait 2500;wait 3000");
        if (steps.startsWith("@")) steps = new String(Files.readAllBytes(Paths.get(steps.substring(1))), StandardCharsets.UTF_8);
        SCREENS.mkdirs();
        for (File f : SCREENS.listFiles()) f.delete();
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), null, -1);
        if (stack.isEmpty()) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        int n = 0;
        report(n, "start");
        for (String line : steps.split("[;\n]")) {
            String step = line.trim();
            if (step.isEmpty() || step.startsWith("#")) continue;
            run(step);
            if (!report(++n, step)) return;
        }
    }

    private void run(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        String arg = step.substring(w[0].length()).trim();
        Activity a = top().c.get();
        switch (w[0]) {
            case "wait": pump(Long.parseLong(arg)); return;
            case "tap": click(find(arg)); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "pick":
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int i = Integer.parseInt(w[2].trim());
                if (list instanceof AbsSpinner) list.setSelection(i);
                else list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                break;
            case "back":
                if (a instanceof WineWelcomeActivity) System.out.println("    (back not sent: the splash answers it with System.exit)");
                else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                break;
            case "open":
                String[] words = arg.split("\\s+");
                Intent intent = new Intent().setClassName(app.getPackageName(), words[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (int k = 1; k < words.length; k++) {
                    String key = words[k].substring(0, words[k].indexOf('=')), value = words[k].substring(words[k].indexOf('=') + 1);
                    int brace = value.indexOf('{');
                    // CLASS{json} is an object extra, e.g. wineitem=cn.vallania.query.WineListViewItem{"itemId":"14"}
                    if (brace > 0) intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(value.substring(brace), Class.forName(value.substring(0, brace))));
                    else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                    else intent.putExtra(key, value);
                }
                launch(intent, null, -1);
                break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
        pump(300);
    }

    /** Runs the main looper for ms of its clock and of real time, so timers fire and HTTP callbacks arrive. */
    private void pump(long ms) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms && !stack.isEmpty(); t += TICK) {
            main.idleFor(TICK, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(TICK);
        }
    }

    /** Starts what the app started and closes what it finished, like the system's back stack. */
    private void follow() throws Exception {
        ShadowApplication sa = shadowOf(app);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult(); r != null; r = sa.getNextStartedActivityForResult()) started.add(0, r);
        sa.clearNextStartedActivities();
        Screen caller = stack.isEmpty() ? null : top();
        for (ShadowActivity.IntentForResult r : started) launch(r.intent, caller, r.requestCode);
        for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).c.get().isFinishing()) finish(i);
    }

    private void launch(Intent intent, Screen caller, int request) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null) {
            System.out.println("    (no declared activity handles " + intent + ")");
            return;
        }
        Intent i = new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        Screen prev = stack.isEmpty() ? null : top();
        if (prev != null) prev.c.pause();
        Screen s = new Screen();
        s.caller = caller;
        s.forResult = request >= 0 ? intent : null;
        s.c = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), i).setup();
        stack.add(s);
        if (prev != null) prev.c.stop();
    }

    private void finish(int i) {
        Screen s = stack.remove(i);
        boolean wasTop = i == stack.size();
        Screen below = wasTop && !stack.isEmpty() ? top() : null;
        if (wasTop) s.c.pause();
        if (below != null) below.c.restart();
        if (s.caller != null && s.forResult != null && stack.contains(s.caller)) {
            ShadowActivity result = shadowOf(s.c.get());
            shadowOf(s.caller.c.get()).receiveResult(s.forResult, result.getResultCode(), result.getResultIntent());
        }
        if (below != null) below.c.resume();
        if (wasTop) s.c.stop();
        s.c.destroy();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A view by id name (app package), else by its text; on screen first, then anywhere shown. */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        roots.add(top().c.get().getWindow().getDecorView());
        for (int pass = 0; pass < 4; pass++) {
            for (View root : roots) {
                View v = find(root, pass < 2 ? id : 0, key, pass % 2 == 0);
                if (v != null) return v;
            }
        }
        throw new AssertionError("no view with id or text '" + key + "'");
    }

    private View find(View v, int id, String text, boolean onScreen) {
        if (!seen(v, onScreen)) return null;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View r = find(((ViewGroup) v).getChildAt(k), id, text, onScreen);
            if (r != null) return r;
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable one holding it, or the list row holding it. */
    private void click(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            AdapterView<?> list = x.getParent() instanceof AdapterView ? (AdapterView<?>) x.getParent() : null;
            if (x.isClickable() || list != null) {
                if (x.isClickable()) x.performClick();
                else list.performItemClick(x, list.getPositionForView(x), list.getItemIdAtPosition(list.getPositionForView(x)));
                return;
            }
        }
        v.performClick();
    }

    private static boolean seen(View v, boolean onScreen) {
        return v.isShown() && (!onScreen || v.getGlobalVisibleRect(new Rect()));
    }

    private boolean report(int n, String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== step " + n + ": " + step + " -> (no activity: the app has ended)");
            return false;
        }
        Activity a = top().c.get();
        System.out.println("== step " + n + ": " + step + " -> " + a.getClass().getName());
        if (ShadowToast.shownToastCount() > toasts) System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        Dialog d = dialog();
        if (d != null) {
            System.out.println("    dialog:");
            print(d.getWindow().getDecorView(), "      ");
        }
        print(a.getWindow().getDecorView(), "    ");
        png(n, a, d);
        return true;
    }

    private void print(View v, String indent) {
        if (!seen(v, true)) return;
        String id = idName(v);
        String s = "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            s = t.getText().toString();
            s = v instanceof EditText ? "[" + s + "]" + (s.isEmpty() && !hint.isEmpty() ? " (" + hint + ")" : "")
                    : s.isEmpty() && !hint.isEmpty() ? "(" + hint + ")" : s;
            if (v instanceof Checkable && ((Checkable) v).isChecked()) s = "(checked) " + s;
        }
        if (!s.trim().isEmpty() || (v.isClickable() && id != null)) System.out.println(indent + ((id == null ? "" : "#" + id + " ") + s.replace('\n', ' ')).trim());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k), indent);
    }

    private String idName(View v) {
        try {
            Resources r = app.getResources();
            return v.getId() > 0 && app.getPackageName().equals(r.getResourcePackageName(v.getId())) ? r.getResourceEntryName(v.getId()) : null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void png(int n, Activity a, Dialog d) throws Exception {
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        decor.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", n, a.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
