// Stand-in for the device's render thread, touch screen and back key: runs a libGDX activity under
// Robolectric, renders frames on the main looper thread in real time, plays a script, prints the screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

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
    private Stage shown;
    private Stage cardStage;
    private final Map<String, Integer> cards = new HashMap<>();
    private boolean finished;

    /** Builds the activity at the screen size of host.size (default 480x800) and starts its rendering. */
    public AndroidHost(Class<? extends Activity> activityClass) {
        String[] size = System.getProperty("host.size", "480x800").split("x");
        int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
        RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w > h ? "land" : "port") + "-mdpi");
        // tracks an hour long: at a looping track's end Robolectric schedules its next pass twice, which floods the looper
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Radio.start();
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, w, h);
        frame();
    }

    /** Runs activityClass with the script file named by the system property host.script. */
    public static void run(Class<? extends Activity> activityClass) throws Exception {
        String script = System.getProperty("host.script", "");
        if (script.isEmpty() || script.startsWith("${")) throw new IllegalArgumentException("set -Dhost.script=FILE");
        List<String> lines = Files.readAllLines(Paths.get(script));
        echo = true;
        AndroidHost host = new AndroidHost(activityClass);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (host.finished) break;
            host.print("> " + line + "\n");
            host.play(line);
        }
    }

    public void play(String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "wait": render(Double.parseDouble(arg)); break;
            case "tap": Vector2 p = find(arg, false); tap(p.x, p.y); break;
            case "tapany": Vector2 q = find(arg, true); if (q != null) tap(q.x, q.y); break;
            case "until": until(arg); break;
            case "tapat": String[] xy = arg.split("\\s+"); tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
            case "back": key(KeyEvent.ACTION_DOWN); key(KeyEvent.ACTION_UP); frame(); break;
            case "dialog": pressDialog(arg); frame(); break;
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
        Radio.answer(this, activity);
        Stage stage = stage();
        if (!finished && stage != shown) {
            shown = stage;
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

    /**
     * The activity goes behind another one (a system dialog) while during runs, then comes back. libGDX's
     * pause waits for its render thread to pause the game, so a thread renders until the pause is done.
     */
    void away(Runnable during) {
        AtomicBoolean paused = new AtomicBoolean();
        Thread render = new Thread(() -> {
            while (!paused.get()) {
                graphics.onDrawFrame(gl10);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        render.start();
        controller.pause();
        paused.set(true);
        try {
            render.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        during.run();
        controller.resume();
    }

    /** Renders until the current stage is of the named class, at most maxSeconds. */
    public void until(String stageKind, double maxSeconds) {
        long end = System.nanoTime() + (long) (maxSeconds * 1e9);
        while (System.nanoTime() < end && !finished && (shown == null || !kind(shown).equals(stageKind))) frame();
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

    /**
     * until STAGE SECONDS [A; B; ...]: plays the actions over and over (without actions: renders) until the
     * screen is STAGE, at most SECONDS.
     */
    private void until(String arg) {
        String[] w = arg.split("\\s+", 3);
        long end = System.nanoTime() + (long) (Double.parseDouble(w[1]) * 1e9);
        String[] actions = (w.length > 2 ? w[2] : "wait 0.1").split(";");
        while (!finished && System.nanoTime() < end) {
            for (String a : actions) {
                if (finished || shown != null && kind(shown).equals(w[0])) return;
                play(a.trim());
            }
        }
    }

    /**
     * The screen position of the topmost visible actor whose text or image name is text: a touchable one,
     * or with any, also a picture over what takes the touch (null when there is none).
     */
    private Vector2 find(String text, boolean any) {
        List<Actor> found = new ArrayList<>();
        if (shown != null) collect(shown.getRoot(), text, found, any);
        if (found.isEmpty() && any) return null;
        if (found.isEmpty()) throw new AssertionError("nothing to tap named '" + text + "'\n" + screen());
        Actor a = found.get(found.size() - 1);
        return shown.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    private static void collect(Actor a, String text, List<Actor> found, boolean any) {
        if (!a.isVisible() || !any && a.getTouchable() == Touchable.disabled) return;
        if ((any || a.getTouchable() == Touchable.enabled) && text.equals(name(a))) found.add(a);
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) collect(c, text, found, any);
    }

    /**
     * Prints the face-up cards (the game's FudaImage) that came into another group of the stage since the
     * frame before: name, then from>to by the group's place among the stage's actors.
     */
    private void moves(Stage stage) {
        if (stage != cardStage) {
            cards.clear();
            cardStage = stage;
        }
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
