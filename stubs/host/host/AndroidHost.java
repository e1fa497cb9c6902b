// Stand-in for the device: its render thread, touch screen, back key, Wi-Fi (its address is host.ip), Google
// account (host.account) and storage (host.data). Runs a libGDX activity under Robolectric, renders frames on
// the main looper thread in real time, plays a script, prints the screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class AndroidHost {
    private static final long FRAME_NS = 1_000_000_000L / 60;
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    private final ActivityController<? extends Activity> controller;
    private final Activity activity;
    private final AndroidGraphics graphics;
    private final long start = System.nanoTime();
    private long clockMs;
    private static boolean echo;
    private final StringBuilder output = new StringBuilder();
    private static final List<AndroidHost> started = new ArrayList<>();
    private Stage shown;
    private final Map<String, Integer> cards = new HashMap<>();
    private boolean finished;
    private int toasts;

    /** Builds the activity at the screen size of host.size (default 480x800) and starts its rendering. */
    public AndroidHost(Class<? extends Activity> activityClass) {
        String[] size = System.getProperty("host.size", "480x800").split("x");
        int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
        wifi(System.getProperty("host.ip", "127.0.0.1"));
        RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w > h ? "land" : "port") + "-mdpi");
        // Every track lasts an hour: the shadow player never reaches the end of a looping track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // the device's Google account
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(
                new Account(System.getProperty("host.account", "player" + ProcessHandle.current().pid()), "com.google"));
        Radio.start();
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        started.add(this);
        // The device's system bars don't exist here: libGDX's immersive mode, told of every change,
        // would set them again without end.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, w, h);
        frame();
    }

    /** The device's Wi-Fi is connected with this address (a loopback one: the devices are on this machine). */
    private static void wifi(String ip) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("host.ip: " + ip, e);
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs activityClass with the script file named by the system property host.script. */
    public static void run(Class<? extends Activity> activityClass) throws Exception {
        String script = System.getProperty("host.script", "");
        if (script.isEmpty() || script.startsWith("${")) throw new IllegalArgumentException("set -Dhost.script=FILE");
        List<String> lines = Files.readAllLines(Paths.get(script));
        echo = true;
        storage(false);
        AndroidHost host = new AndroidHost(activityClass);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (host.finished) break;
            host.print("> " + line + "\n");
            host.play(line);
        }
        QueuedWork.waitToFinish();
        storage(true);
    }

    /** The device's storage between starts: the app's preferences, kept in host.data (default target/device). */
    private static void storage(boolean save) throws IOException {
        Path kept = Paths.get(System.getProperty("host.data", "target/device"));
        Path prefs = RuntimeEnvironment.getApplication().getDataDir().toPath().resolve("shared_prefs");
        Path from = save ? prefs : kept, to = save ? kept : prefs;
        if (!Files.isDirectory(from)) return;
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(from)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public void play(String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "wait": render(Double.parseDouble(arg)); break;
            case "tap": Vector2 p = find(arg, true); if (p != null) tap(p.x, p.y); break;
            case "until": until(arg); break;
            case "repeat": repeat(arg); break;
            case "tapat": String[] xy = arg.split("\\s+"); tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
            case "tapany": Vector2 q = findAny(arg); if (q != null) tap(q.x, q.y); break;
            case "back": back(); break;
            case "dialog": pressDialog(arg); frame(); break;
            case "result": result(arg); frame(); break;
            case "screen": print(screen()); break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    /** Renders frames in real time (about 60 per second) for the given seconds. */
    public void render(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end && !finished) frame();
    }

    /** One frame: libGDX renders, then the main looper runs what is due by the real time elapsed. */
    public void frame() {
        long t = System.nanoTime();
        graphics.onDrawFrame(gl10);
        long ms = (System.nanoTime() - start) / 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - clockMs));
        clockMs = ms;
        printStarted();
        Radio.answer(this, activity);
        Stage stage = stage();
        if (!finished && stage != shown) {
            shown = stage;
            cards.clear();
            print(screen());
        } else if (!finished && activity.isFinishing()) {
            print("activity finished\n");
        }
        if (!finished && stage != null) moves(stage);
        finished = activity.isFinishing();
        long rest = FRAME_NS - (System.nanoTime() - t);
        if (rest > 0) try {
            Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Renders until the stage named TEXT, or an actor named TEXT that stands still, shows (at most 30 s, or the seconds after TEXT). */
    private void until(String arg) {
        String[] w = arg.split("\\s+");
        boolean timed = w.length > 1 && w[w.length - 1].matches("[0-9.]+");
        String text = timed ? arg.substring(0, arg.lastIndexOf(' ')).trim() : arg;
        until(text, timed ? Double.parseDouble(w[w.length - 1]) : 30, () -> { });
    }

    /** Renders until the stage of that kind, or an actor named text that stands still, shows, at most maxSeconds; after each frame, runs each. */
    public void until(String text, double maxSeconds, Runnable each) {
        long end = System.nanoTime() + (long) (maxSeconds * 1e9);
        Vector2 last = null, at = null;
        while (!finished && (at == null || !at.equals(last)) && System.nanoTime() < end) {
            if (shown != null && kind(shown).equals(text)) return;
            frame();
            each.run();
            last = at;
            at = find(text, false);
        }
        if (at == null && (shown == null || !kind(shown).equals(text))) print("'" + text + "' did not show\n");
    }

    /** Prints each activity the app has started (an ad, a browser, a service's screen) and each toast since the last frame. */
    private void printStarted() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(0, i);
        for (Intent i : intents) {
            StringBuilder sb = new StringBuilder("started ")
                    .append(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())
                    .append(i.getData() != null ? " " + i.getData() : "");
            Bundle extras = i.getExtras();
            if (extras != null) for (String k : new TreeSet<>(extras.keySet())) sb.append(' ').append(k).append('=').append(extras.get(k));
            print(sb.append('\n').toString());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast '" + ShadowToast.getTextOfLatestToast() + "'\n");
        }
    }

    /** The screen the app started last for a result answers: OK with what it shows (the user takes it), or CANCELED. */
    private void result(String code) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null && r.requestCode < 0) { }
        if (r == null) throw new AssertionError("no screen waits for a result\n" + screen());
        boolean ok = code.equals("OK");
        if (!ok && !code.equals("CANCELED")) throw new IllegalArgumentException("result OK or CANCELED: " + code);
        shadowOf(activity).callOnActivityResult(r.requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                ok ? new Intent().putExtras(r.intent) : null);
    }

    /** The activity goes behind another one (a system dialog) while during runs, then comes back. */
    void away(Runnable during) {
        whileRendering(() -> controller.pause());
        during.run();
        controller.resume();
    }

    /** Renders until the current stage is of the named class, at most maxSeconds. */
    public void until(String stageKind, double maxSeconds) {
        until(stageKind, maxSeconds, () -> { });
    }

    /**
     * The user leaves the app and comes back. Leaving waits for the render thread to pause the
     * game, so frames are drawn on another thread meanwhile, as GLSurfaceView's thread would.
     */
    public void leaveAndReturn() {
        whileRendering(() -> controller.pause().stop());
        controller.restart().start().resume();
        frame();
    }

    /** The user closes the app: the activity finishes and the game is disposed. */
    public void close() {
        if (!activity.isDestroyed()) {
            activity.finish();
            whileRendering(() -> controller.pause().stop().destroy());
        }
    }

    /** Closes every app a test started, as a device does before the next test's start. */
    public static void closeAll() {
        for (AndroidHost host : started) host.close();
        started.clear();
    }

    private void whileRendering(Runnable lifecycle) {
        Thread renderer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                graphics.onDrawFrame(gl10);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        renderer.start();
        lifecycle.run();
        renderer.interrupt();
        try {
            renderer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Everything printed so far. */
    public String output() {
        return output.toString();
    }

    public Activity activity() {
        return activity;
    }

    private void print(String text) {
        output.append(text);
        if (echo) System.out.print(text);
    }

    /** Taps the centre of the actor, as a finger would. */
    public void tap(Actor a) {
        Vector2 c = a.getStage().stageToScreenCoordinates(centre(a));
        tap(c.x, c.y);
    }

    /** A finger down then up at screen pixels, a couple of frames apart. */
    public void tap(float x, float y) {
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frame();
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** The back key held down over 24 frames (0.4 s at 60 a second), as a finger holds it, then let go. */
    private void back() {
        key(KeyEvent.ACTION_DOWN);
        for (int i = 0; i < 24; i++) frame();
        key(KeyEvent.ACTION_UP);
        frame();
    }

    private void key(int action) {
        activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    private void pressDialog(String text) {
        AlertDialog dialog = dialog();
        if (dialog != null) {
            for (int which : BUTTONS) {
                android.widget.Button b = dialog.getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                    b.performClick();
                    return;
                }
            }
            CharSequence[] items = items(dialog);
            for (int i = 0; i < items.length; i++) {
                if (text.contentEquals(items[i])) {
                    shadowOf(dialog).clickOnItem(i);
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button '" + text + "'\n" + screen());
    }

    /** repeat TEXT SECONDS A; B; ...: plays the actions over and over until the stage TEXT or an actor TEXT shows, at most SECONDS. */
    private void repeat(String arg) {
        String[] w = arg.split("\\s+", 3);
        long end = System.nanoTime() + (long) (Double.parseDouble(w[1]) * 1e9);
        String[] actions = w[2].split(";");
        while (!finished && System.nanoTime() < end) {
            for (String a : actions) {
                if (finished || shown != null && kind(shown).equals(w[0]) || find(w[0], false) != null) return;
                play(a.trim());
            }
        }
    }

    /** The screen position of the topmost visible, touchable actor whose text or image name is text. */
    private Vector2 find(String text, boolean say) {
        List<Actor> found = new ArrayList<>();
        if (shown != null) collect(shown.getRoot(), text, found);
        if (found.isEmpty()) {
            if (say) print("nothing to tap named '" + text + "'\n");
            return null;
        }
        return shown.stageToScreenCoordinates(centre(found.get(found.size() - 1)));
    }

    /**
     * For tapany: the screen position of the topmost actor whose text, image name or kind is the text and that a tap at
     * its middle reaches; with "X Y W H" after the text, only one whose middle is in that box (in the printed
     * coordinates). Null when there is none.
     */
    private Vector2 findAny(String arg) {
        Matcher m = Pattern.compile("(.+?)(?:\\s+(-?\\d+)\\s+(-?\\d+)\\s+(\\d+)\\s+(\\d+))?").matcher(arg);
        m.matches();
        List<Actor> all = new ArrayList<>();
        if (shown != null) visible(shown.getRoot(), all);
        for (int i = all.size() - 1; i >= 0; i--) {
            Actor a = all.get(i);
            Vector2 c = centre(a);
            Actor hit = shown.hit(c.x, c.y, true);
            if ((m.group(1).equals(name(a)) || m.group(1).equals(kind(a))) && hit != null && a.isAscendantOf(hit)
                    && (m.group(2) == null || inBox(c, m))) return shown.stageToScreenCoordinates(c);
        }
        return null;
    }

    private static boolean inBox(Vector2 c, Matcher m) {
        float x = Float.parseFloat(m.group(2)), y = Float.parseFloat(m.group(3));
        return c.x >= x && c.y >= y && c.x <= x + Float.parseFloat(m.group(4)) && c.y <= y + Float.parseFloat(m.group(5));
    }

    private static void visible(Actor a, List<Actor> out) {
        if (!a.isVisible()) return;
        out.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) visible(c, out);
    }

    private static void collect(Actor a, String text, List<Actor> found) {
        if (!a.isVisible() || a.getTouchable() == Touchable.disabled) return;
        if (a.getTouchable() == Touchable.enabled && text.equals(name(a)) && onScreen(a)) found.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, text, found);
    }

    /**
     * Prints the face-up cards (the game's FudaImage) that came into another group of the stage since the
     * frame before: name, then from>to by the group's place among the stage's actors.
     */
    private void moves(Stage stage) {
        Map<String, Integer> now = new HashMap<>();
        Actor[] top = stage.getRoot().getChildren().toArray(Actor.class);
        for (int i = 0; i < top.length; i++) {
            if (top[i] instanceof Group) for (Actor c : ((Group) top[i]).getChildren())
                if (kind(c).equals("FudaImage") && !faceDown(c)) now.putIfAbsent(name(c), i);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : now.entrySet()) {
            Integer was = cards.get(e.getKey());
            if (!e.getValue().equals(was))
                sb.append(sb.length() == 0 ? "moves:" : ",").append(" ").append(e.getKey()).append(" ").append(was == null ? "" : was).append(">").append(e.getValue());
        }
        cards.clear();
        cards.putAll(now);
        if (sb.length() > 0) print(sb + "\n");
    }

    /** The actor's centre in stage coordinates. */
    private static Vector2 centre(Actor a) {
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** Whether the actor's centre is on the stage. */
    private static boolean onScreen(Actor a) {
        Vector2 c = centre(a);
        return c.x >= 0 && c.y >= 0 && c.x <= a.getStage().getWidth() && c.y <= a.getStage().getHeight();
    }

    private static String name(Actor a) {
        if (a instanceof Label) return ((Label) a).getText().toString();
        if (a instanceof Image) return faceDown(a) ? "fudaura" : name(((Image) a).getDrawable());
        if (a instanceof Button) return label((Group) a);
        return null;
    }

    /** A card that shows its back (the game's FudaImage.ura) is seen as its back. */
    private static boolean faceDown(Actor a) {
        try {
            return a.getClass().getField("ura").getBoolean(a);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static String label(Group g) {
        for (Actor c : g.getChildren()) {
            if (c instanceof Label) return ((Label) c).getText().toString();
            String s = c instanceof Group ? label((Group) c) : null;
            if (s != null) return s;
        }
        return null;
    }

    private static String name(Drawable d) {
        if (d instanceof BaseDrawable && ((BaseDrawable) d).getName() != null) return ((BaseDrawable) d).getName();
        if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof TextureAtlas.AtlasRegion)
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name;
        return null;
    }

    /** The current screen: the Stage that is the input processor, or the first one in a multiplexer. */
    public Stage stage() {
        InputProcessor p = Gdx.input.getInputProcessor();
        if (p instanceof InputMultiplexer)
            for (InputProcessor q : ((InputMultiplexer) p).getProcessors()) if (q instanceof Stage) return (Stage) q;
        return p instanceof Stage ? (Stage) p : null;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder("== " + (shown == null ? "no stage" : kind(shown)) + "\n");
        if (shown != null) children(sb, shown.getRoot(), 1);
        View content = activity.findViewById(android.R.id.content);
        if (content != null) view(sb, content, 1);
        AlertDialog d = dialog();
        if (d != null) {
            sb.append("  AlertDialog '").append(shadowOf(d).getTitle()).append("' '").append(shadowOf(d).getMessage()).append("'");
            for (CharSequence item : items(d)) sb.append(" {").append(item).append("}");
            for (int which : BUTTONS) {
                android.widget.Button b = d.getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE) sb.append(" [").append(b.getText()).append("]");
            }
            sb.append("\n");
        }
        int o = activity.getRequestedOrientation();
        if (o != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) sb.append("  orientation ").append(
                o == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "sensor").append("\n");
        if (activity.isFinishing()) sb.append("activity finished\n");
        return sb.toString();
    }

    /** The visible children; a run of alike leaves (a tiled background) is one line with its count. */
    private static void children(StringBuilder sb, Group g, int depth) {
        Actor[] c = g.getChildren().toArray(Actor.class);
        for (int i = 0; i < c.length; i++) {
            int n = 1;
            while (i + n < c.length && !(c[i] instanceof Group) && kind(c[i + n]).equals(kind(c[i]))
                    && c[i + n].isVisible() && java.util.Objects.equals(name(c[i + n]), name(c[i]))) n++;
            actor(sb, c[i], depth, n);
            i += n - 1;
        }
    }

    private static void actor(StringBuilder sb, Actor a, int depth, int count) {
        if (!a.isVisible()) return;
        Vector2 p = a.localToStageCoordinates(new Vector2(0, 0));
        Vector2 q = a.localToStageCoordinates(new Vector2(a.getWidth(), a.getHeight()));
        String name = name(a);
        sb.append("  ".repeat(depth)).append(kind(a)).append(name == null ? "" : " '" + name + "'")
                .append(String.format(" (%d,%d,%d,%d)", Math.round(Math.min(p.x, q.x)), Math.round(Math.min(p.y, q.y)),
                        Math.round(Math.abs(q.x - p.x)), Math.round(Math.abs(q.y - p.y))))
                .append(a instanceof Button && ((Button) a).isChecked() ? " checked" : "")
                .append(a instanceof Button && ((Button) a).isDisabled() ? " disabled" : "")
                .append(count > 1 ? " x" + count + "\n" : "\n");
        if (a instanceof Group) children(sb, (Group) a, depth + 1);
    }

    private void view(StringBuilder sb, View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || v == graphics.getView()) return;
        sb.append("  ".repeat(depth)).append("view ").append(kind(v));
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #" + v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no entry name
            }
        }
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append(" VISIBLE\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) view(sb, ((ViewGroup) v).getChildAt(i), depth + 1);
    }

    /** The dialog's list items. */
    private static CharSequence[] items(AlertDialog d) {
        return d.getListView() == null ? new CharSequence[0] : shadowOf(d).getItems();
    }

    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static String kind(Object o) {
        Class<?> c = o.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }
}
