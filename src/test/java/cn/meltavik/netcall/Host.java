package cn.meltavik.netcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Plays Android's part for the app under Robolectric: starts the activities the app asks for,
 * destroys the ones it finishes, runs the main looper while the server answers, and reads or
 * draws what is on screen. Tests and the README's start command use it. As a test rule it closes
 * what a test left open and clears the state the app keeps in its singletons, which outlive a
 * test under Robolectric (a new process would start without it).
 */
public final class Host extends ExternalResource {
    /**
     * Static per sandbox: each Robolectric sandbox loads its own copy of this class, so each
     * starts its own server.
     */
    private static AppServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each activity started here by the app, with the one on top when it was started. */
    private final Map<Activity, Activity> startedBy = new HashMap<>();

    /**
     * The server the app talks to: the one -Dnetcall.server names, else one started here (one per
     * Robolectric sandbox, since each loads its own classes; the app is pointed at it before it
     * starts, from a @BeforeClass).
     */
    public static synchronized AppServer server() {
        // named is true only when the user set netcall.server; netcall.test.server marks a value
        // this method set itself.
        boolean named = System.getProperty("netcall.server") != null && System.getProperty("netcall.test.server") == null;
        if (server == null && !named) {
            // Port 0 takes a free port.
            server = AppServer.start(0);
            System.setProperty("netcall.test.server", server.baseUrl());
        }
        // Set again on each call so the property always points at this sandbox's server.
        if (server != null) System.setProperty("netcall.server", server.baseUrl());
        return server;
    }

    @Override
    protected void after() {
        // Top first, as Android tears down a stack.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            // Activities already destroyed are not driven through their lifecycle again.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        stack.clear();
        startedBy.clear();
        // Runs what the destroys posted before the singleton fields are reset below.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Back to 0, as in a fresh process; the fields are private, so reflection reaches
            // them.
            Field last = Class.forName("galbedex.lib.api.callback.RemoteApi").getDeclaredField("lastAppInfoTime");
            last.setAccessible(true);
            last.setLong(galbedex.lib.MKMP.INSTANCE.api(), 0L);
            // Each pair is an MKMP field name and the value it has in a fresh process.
            Object[][] fresh = {{"adProvider", null}, {"policyAgreed", false}, {"foregroundCount", 0},
                    {"isOnForeground", true}, {"leftForegroundTime", 0L}};
            for (Object[] field : fresh) {
                Field f = galbedex.lib.MKMP.class.getDeclaredField((String) field[0]);
                f.setAccessible(true);
                f.set(galbedex.lib.MKMP.INSTANCE, field[1]);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed field fails here rather than leaking state into the next test.
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch() {
        // The manifest's launcher activity; without one the intent is null and start throws.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // Only explicit intents work: the component must name the class.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app for about ms of its time (and a little real time for the server's answers). */
    public void settle(long ms) {
        // 50 ms per step: settle(120) runs three steps, 150 ms of app time.
        for (long t = 0; t < ms; t += 50) {
            step();
        }
    }

    /**
     * Runs the app until cond holds, for at most ms of its time (and at least 10 s of real time, so a
     * slow machine's server answers still count); true if it held.
     */
    public boolean until(BooleanSupplier cond, long ms) {
        long realEnd = System.nanoTime() + 10_000_000_000L;
        // Goes on while either budget remains: until(c, 100) with c never true still polls for
        // about 10 s of real time.
        for (long t = 0; t < ms || System.nanoTime() < realEnd; t += 50) {
            if (cond.getAsBoolean()) return true;
            step();
        }
        return cond.getAsBoolean();
    }

    /**
     * One step of the app's time. The app's clock runs faster than real time here, so requests in
     * flight are let finish first (at most 5 s): a server answer never comes later, in app time,
     * than it would on a phone.
     */
    private void step() {
        try {
            // A short real pause lets the server's threads run.
            Thread.sleep(2);
            // EasyHttp's shared OkHttpClient, reached by reflection to see its requests in flight.
            Field client = com.github.http.EasyHttp.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            long end = System.nanoTime() + 5_000_000_000L;
            while (dispatcher.runningCallsCount() > 0 && System.nanoTime() < end) Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Only after the wait does app time move on by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        // Read before the new starts, so each records the activity on top when it was started.
        Activity from = top();
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // Only this package's activities are built; intents for other apps are dropped.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                startedBy.put(start(next), from);
            }
        }
        // Iterates a copy because finished controllers are removed from stack inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                stack.remove(c);
                // The result goes to the starter once the finished activity is destroyed and off
                // the stack.
                handResult(c.get());
            }
        }
    }

    /**
     * Hands a finished activity's result code and data to the activity (or, through it, the
     * fragment) that started it for a result, as Android does; a plain start has request code -1.
     */
    private void handResult(Activity done) {
        // Removed so each result is handed over once.
        Activity from = startedBy.remove(done);
        // No recorded starter, or one already destroyed: the result is dropped.
        if (from == null || from.isDestroyed()) return;
        try {
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            // A private Robolectric method, called to learn the request code the start used.
            Method target = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            target.setAccessible(true);
            Object sent = target.invoke(instrumentation, done.getIntent());
            Field requestCode = sent.getClass().getDeclaredField("requestCode");
            requestCode.setAccessible(true);
            // -1 for a plain startActivity: no result is owed.
            if (requestCode.getInt(sent) < 0) return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Arrives as onActivityResult on the starter, which passes a fragment's request on to the
        // fragment.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The user leaves the app (home): the top activity stops. */
    public void toBackground() {
        // Throws when no activity is open.
        stack.get(stack.size() - 1).pause().stop();
    }

    /** The user comes back to the app: the top activity starts again. */
    public void toForeground() {
        stack.get(stack.size() - 1).start().resume();
        settle(300);
    }

    /** The activity on top, or null when the app has closed them all. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) list.add(c.get());
        return list;
    }

    /** The window roots on screen, bottom first: activities, dialogs, toasts. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field views = wmg.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> list = new ArrayList<>();
            for (View v : (List<View>) views.get(global)) {
                // Hidden or detached roots are left out, so find and dump see only what is on
                // screen.
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) list.add(v);
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The visible view showing this text or with this id name, else the one described by it (content
     * description: icons, keys) or, for a field, hinted by it; searched from the top window down.
     */
    public static View find(String textOrId) {
        List<View> roots = roots();
        // First pass matches texts and id names in every window, then labels: a text anywhere wins
        // over a hint or description.
        for (boolean labels : new boolean[] {false, true}) {
            // Top window first, so a dialog wins over the activity below it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), textOrId, labels);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View find(View v, String textOrId, boolean labels) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Last child first, since it draws on top; a child's match wins over its parent.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), textOrId, labels);
                if (f != null) return f;
            }
        }
        if (labels) {
            boolean hinted = v instanceof EditText && shows(((EditText) v).getHint(), textOrId);
            return hinted || shows(v.getContentDescription(), textOrId) ? v : null;
        }
        // contentEquals compares characters, so styled text matches its plain string.
        if (v instanceof TextView && textOrId.contentEquals(((TextView) v).getText())) return v;
        return textOrId.equals(idName(v)) ? v : null;
    }

    private static boolean shows(CharSequence label, String text) {
        return label != null && text.contentEquals(label);
    }

    public void click(String textOrId) {
        View v = find(textOrId);
        if (v == null) throw new AssertionError("nothing on screen shows " + textOrId + "\n" + dump());
        v.performClick();
        settle(300);
    }

    public void type(String id, String text) {
        View v = find(id);
        // A hint or description match on a view that is not a field fails here.
        if (!(v instanceof EditText)) throw new AssertionError("no field " + id + "\n" + dump());
        ((EditText) v).setText(text);
        settle(100);
    }

    /** Hands a push message to the app's receiver, as the push service would. */
    public void push(String extrasJson) {
        // The JPush receive action and extras, as that SDK delivers them; nanoTime makes each
        // message id unique.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", String.valueOf(System.nanoTime()))
                .putExtra("cn.jpush.android.EXTRA", extrasJson);
        app().sendBroadcast(intent);
        settle(300);
    }

    private static String idName(View v) {
        // 0x7f is the app's resource package id; framework ids and View.generateViewId values fall
        // below it and have no name here.
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible view tree of every window, as indented text. */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            sb.append("== window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, 1, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Newlines are escaped so each view keeps one line; an empty text shows its hint
            // instead.
            if (t.getText().length() > 0) sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            else if (t.getHint() != null) sb.append(" hint=\"").append(t.getHint()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws every window, activities first and dialogs centred on top, into a PNG file. */
    public static void screenshot(File file) throws Exception {
        List<View> roots = roots();
        // With no windows no file is written.
        if (roots.isEmpty()) return;
        // The bottom window, the activity, sets the picture size; Math.max keeps it at least 1x1
        // before layout.
        int w = roots.get(0).getWidth(), h = roots.get(0).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            canvas.save();
            // full means another activity window, drawn over the whole picture at the origin.
            boolean full = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (i > 0 && !full) {
                // Dims what lies below a dialog or toast, then centres it: a 300-wide dialog on a
                // 360-wide screen starts at x 30.
                canvas.drawColor(0x66000000);
                canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            // Restoring drops the translation, so the offsets of windows do not add up.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
