package cn.vallania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app from the manifest's launcher activity (server replacement in-process, see
 * TestWineApplication) and plays the host: the phone's finger, keyboard, camera, SMS inbox and store,
 * and the system that starts activities and services. Steps come from -Dsteps='step;step' or
 * -Dsteps=@file (one a line); the README's table lists them. After each step it prints the foreground
 * activity and its visible texts, and writes target/screens/NN-Activity.png.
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
    private int smses;
    private int services;
    private Bitmap screen;
    /** The window that took the finger's latest down. */
    private View touched;
    /** The window that has the window focus. */
    private View focus;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.PhoneSmsStore.install();
        // a spinner calls its selection listener as a phone does, once, not again from Robolectric's shadow
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a view's animation runs in the frames drawn and ends as on a phone, with View.onAnimationEnd
        ShadowView.setUseRealViewAnimations(true);
        String steps = System.getProperty("steps", "wait 2500;wait 3000");
        String split = "[;\n]";
        if (steps.startsWith("@")) {
            steps = new String(Files.readAllBytes(Paths.get(steps.substring(1))), StandardCharsets.UTF_8);
            split = "\n";
        }
        SCREENS.mkdirs();
        for (File f : SCREENS.listFiles()) f.delete();
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), null, -1);
        if (stack.isEmpty()) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        int n = 0;
        report(n, "start");
        for (String line : steps.split(split)) {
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
            case "tap": press(find(arg), 0); break;
            case "press":
                // press LIST INDEX long-presses a row of a list
                View held = lookup(w[1]);
                View v = held instanceof AdapterView && w.length == 3 && w[2].matches("\\d+") ? row((AdapterView<?>) held, Integer.parseInt(w[2])) : find(arg);
                press(v, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
                break;
            case "scroll": scroll(arg); break;
            case "pull":
                // the finger first brings the list back to its top, then pulls it down from there
                View list = find(arg);
                Rect r = seen(list);
                for (int k = 0; k < 30 && list.canScrollVertically(-1); k++) {
                    drag(r.exactCenterX(), r.top + r.height() / 10f, 0, r.height() * 0.7f);
                    pump(400);
                }
                drag(r.exactCenterX(), r.top + r.height() / 10f, 0, r.height() * 0.6f);
                break;
            case "swipe":
                // a finger drawn sideways across the view, leftwards for "left"
                Rect across = seen(find(w[1]));
                float way = "left".equals(w[2].trim()) ? -1 : 1;
                drag(across.exactCenterX() - way * across.width() * 0.35f, across.exactCenterY(), way * across.width() * 0.7f, 0);
                break;
            case "action": action((TextView) find(arg)); break;
            case "camera": Host.showCamera(a, arg); break;
            case "type":
                EditText field = (EditText) find(w[1]);
                String text = w.length > 2 ? w[2] : "";
                // @sms:PHONE is the code in the latest SMS the server sent to that phone
                if (text.startsWith("@sms:") && (text = Host.lastCode(text.substring(5))) == null) throw new AssertionError("no SMS code was sent to " + w[2].substring(5));
                field.requestFocus();
                field.setText(text);
                break;
            case "pick":
                AdapterView<?> rows = (AdapterView<?>) find(w[1]);
                int i = Integer.parseInt(w[2].trim());
                if (rows instanceof Spinner) {
                    // a spinner opens its list of choices in a pop-up or dialog; the finger taps one
                    press(rows, 0);
                    pump(300);
                    List<View> roots = windows();
                    rows = first(roots.get(roots.size() - 1), AdapterView.class);
                    press(row(rows, i), 0);
                } else {
                    rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, rows.getItemIdAtPosition(i));
                }
                break;
            case "back":
                View focused = focusedWindow();
                if (a instanceof WineWelcomeActivity && focused == a.getWindow().getDecorView()) System.out.println("    (back not sent: the splash answers it with System.exit)");
                else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) focused.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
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
                    else if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                    else if (value.startsWith("double:")) intent.putExtra(key, Double.parseDouble(value.substring(7)));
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
            if (!stack.isEmpty()) frame(windows());
            Thread.sleep(TICK);
        }
    }

    /** Starts what the app started and closes what it finished, like the system's back stack. */
    private void follow() throws Exception {
        ShadowApplication sa = shadowOf(app);
        for (Intent service = sa.getNextStartedService(); service != null; service = sa.getNextStartedService()) {
            ResolveInfo ri = app.getPackageManager().resolveService(service, 0);
            System.out.println("    (service " + (ri == null ? "not declared: " + service : "started: " + ri.serviceInfo.name) + ")");
            if (ri != null) Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(android.app.Service.class), service).create().startCommand(0, ++services);
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult(); r != null; r = sa.getNextStartedActivityForResult()) started.add(0, r);
        sa.clearNextStartedActivities();
        Screen caller = stack.isEmpty() ? null : top();
        for (ShadowActivity.IntentForResult r : started) launch(r.intent, caller, r.requestCode);
        for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).c.get().isFinishing()) finish(i);
        // Robolectric answers getCurrentFocus() from its own record: keep it the window's focused view
        if (!stack.isEmpty()) shadowOf(top().c.get()).setCurrentFocus(top().c.get().getWindow().getDecorView().findFocus());
        // the window manager gives window focus to the top focusable window and takes it from the one that had it
        View now = stack.isEmpty() ? null : focusedWindow();
        if (now != focus) {
            if (focus != null && focus.getViewRootImpl() != null) ((ShadowViewRootImpl) Shadow.extract(focus.getViewRootImpl())).callWindowFocusChanged(false);
            if (now != null) ((ShadowViewRootImpl) Shadow.extract(now.getViewRootImpl())).callWindowFocusChanged(true);
            focus = now;
        }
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
        ShadowActivity result = shadowOf(s.c.get());
        if (result.getResultCode() != Activity.RESULT_CANCELED || result.getResultIntent() != null) {
            System.out.println("    (" + s.c.get().getClass().getSimpleName() + " finished with result " + result.getResultCode()
                    + (result.getResultIntent() == null ? "" : " " + result.getResultIntent().getExtras()) + ")");
        }
        if (s.caller != null && s.forResult != null && stack.contains(s.caller)) {
            shadowOf(s.caller.c.get()).receiveResult(s.forResult, result.getResultCode(), result.getResultIntent());
        }
        if (below != null) below.c.resume();
        if (wasTop) s.c.stop();
        s.c.destroy();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * The top screen's windows that show, bottom first: the activity, then its dialogs and pop-ups
     * (each once attached, at its first traversal).
     */
    private List<View> windows() {
        Activity a = top().c.get();
        List<View> out = new ArrayList<>();
        out.add(a.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == a && root != out.get(0) && root.isShown() && root.isAttachedToWindow()) out.add(root);
        }
        return out;
    }

    /** The window the phone's keys go to: the top shown dialog or pop-up that takes focus, else the screen. */
    private View focusedWindow() {
        View focused = null;
        for (View root : windows()) if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) focused = root;
        return focused;
    }

    /** A view by id name (app package), else by its text; top window first, in sight first, then anywhere shown. */
    private View lookup(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = windows();
        for (int pass = 0; pass < 4; pass++) {
            for (int k = roots.size() - 1; k >= 0; k--) {
                View v = find(roots.get(k), pass < 2 ? id : 0, key, pass % 2 == 0);
                if (v != null) return v;
            }
        }
        return null;
    }

    private View find(String key) {
        View v = lookup(key);
        if (v == null) throw new AssertionError("no view with id or text '" + key + "'");
        return v;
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

    private static <T> T first(View v, Class<T> type) {
        for (View x : all(v)) if (type.isInstance(x)) return type.cast(x);
        return null;
    }

    private static View row(AdapterView<?> list, int i) {
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("row " + i + " is not in sight: scroll to it first");
        return row;
    }

    private static boolean seen(View v, boolean onScreen) {
        return v.isShown() && (!onScreen || v.getGlobalVisibleRect(new Rect()));
    }

    /** The part of the view in sight, on the screen. */
    private static Rect seen(View v) {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) throw new AssertionError(v + " is not in sight: scroll to it first");
        int[] at = new int[2];
        v.getRootView().getLocationOnScreen(at);
        r.offset(at[0], at[1]);
        return r;
    }

    /**
     * A finger's touch at a point of the screen. The down goes to the top shown window that takes it
     * (one the point is in, or a modal one), and the rest of the gesture to that same window; windows
     * above it that watch outside touches are told of the down.
     */
    private void touch(int action, long down, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            touched = null;
            List<View> roots = windows();
            for (int k = roots.size() - 1; k >= 0 && touched == null; k--) {
                View root = roots.get(k);
                int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
                if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                boolean inside = new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight()).contains((int) x, (int) y);
                boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
                if (inside || modal) touched = root;
                else if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) send(root, MotionEvent.ACTION_OUTSIDE, down, x, y);
            }
        }
        if (touched != null && touched.isAttachedToWindow()) send(touched, action, down, x, y);
    }

    private static void send(View root, int action, long down, float x, float y) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger held on the middle of the view's part in sight for ms, then lifted: a tap, or a long press. */
    private void press(View v, long ms) throws Exception {
        Rect r = seen(v);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, r.exactCenterX(), r.exactCenterY());
        pump(ms);
        touch(MotionEvent.ACTION_UP, down, r.exactCenterX(), r.exactCenterY());
    }

    /** A finger dragged by dx, dy (right and down; left and up, where negative) and held still before it lets go, so nothing flings. */
    private void drag(float x, float y, float dx, float dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        for (int k = 1; k <= 10; k++) {
            pump(TICK);
            touch(MotionEvent.ACTION_MOVE, down, x + dx * k / 10, y + dy * k / 10);
        }
        pump(200);
        touch(MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, down, x + dx, y + dy);
    }

    /**
     * Drags what scrolls the view until it is in sight; while no such view shows yet (a list row not
     * made), drags the screen's largest scrolling view up.
     */
    private void scroll(String key) throws Exception {
        for (int k = 0; k < 30; k++) {
            View v = lookup(key), by = null;
            float move = 0;
            Rect r = new Rect();
            if (v != null && v.getGlobalVisibleRect(r) && r.height() >= v.getHeight()) return;
            int[] at = new int[2], p = new int[2];
            if (v != null) v.getLocationOnScreen(at);
            View clip = null;
            int clipDirection = 0;
            for (View x = v; by == null && x != null && x.getParent() instanceof View; ) {
                x = (View) x.getParent();
                x.getLocationOnScreen(p);
                int below = at[1] + v.getHeight() - p[1] - x.getHeight(), above = p[1] - at[1];
                if (clip == null && (below > 0 || above > 0)) {
                    clip = x;
                    clipDirection = below > 0 ? -1 : 1;
                }
                if (below > 0 && x.canScrollVertically(1)) move = -below;
                else if (above > 0 && x.canScrollVertically(-1)) move = above;
                // a scroller out of sight is first brought in by the one that holds it
                if (move != 0 && area(x) > 0) by = x;
                else move = 0;
            }
            // nothing says it scrolls (a layout that drags its own parts): the finger drags where the view is cut off
            if (by == null && clip != null) {
                by = clip;
                move = clipDirection * by.getHeight();
            }
            if (v == null) {
                List<View> roots = windows();
                for (View x : all(roots.get(roots.size() - 1))) {
                    if (x.canScrollVertically(1) && x.isShown() && area(x) > (by == null ? 0 : area(by))) by = x;
                }
                move = by == null ? 0 : -by.getHeight();
            }
            if (by == null) break;
            Rect s = seen(by);
            move = Math.signum(move) * Math.min(Math.abs(move) + 2 * ViewConfiguration.get(app).getScaledTouchSlop(), s.height() * 0.7f);
            drag(s.exactCenterX(), move < 0 ? s.bottom - s.height() * 0.1f : s.top + s.height() * 0.1f, 0, move);
            pump(400);
        }
        throw new AssertionError("no scrolling brings '" + key + "' into sight");
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) out.addAll(all(((ViewGroup) v).getChildAt(k)));
        return out;
    }

    private static int area(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) ? r.width() * r.height() : 0;
    }

    /** The soft keyboard's action key (search, send, done) on a field, or its enter key where the field has no action. */
    private static void action(TextView field) {
        EditorInfo info = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (ic != null && action > EditorInfo.IME_ACTION_NONE && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) ic.performEditorAction(action);
        else for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) field.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_ENTER));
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
        for (; smses < Host.PhoneSmsStore.stored.size(); smses++) {
            System.out.println("    sms stored: " + Host.PhoneSmsStore.stored.get(smses).getAsString("address") + " " + Host.PhoneSmsStore.stored.get(smses).getAsString("body"));
        }
        List<View> roots = windows();
        for (int k = roots.size() - 1; k > 0; k--) {
            int type = ((WindowManager.LayoutParams) roots.get(k).getLayoutParams()).type;
            System.out.println(type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "    pop-up:" : "    dialog:");
            print(roots.get(k), "      ");
        }
        print(roots.get(0), "    ");
        Bitmap b = frame(roots);
        if (b == null) return true;
        try (OutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", n, a.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return true;
    }

    /** Draws the top screen's windows as the display does, each frame: what animates as it draws moves on. */
    private Bitmap frame(List<View> roots) {
        View decor = roots.get(0);
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return null;
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(0);
        Canvas canvas = new Canvas(screen);
        for (View root : roots) {
            // as on a phone, a window that asked for layout is laid out (its pending traversal) before it draws
            if (root.isLayoutRequested()) ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "doTraversal");
            // the frame's time, which view animations read as they draw
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return screen;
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
}
