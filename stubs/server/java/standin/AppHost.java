// Stand-in for the Android system's activity manager under Robolectric (the app's host here), for tests and the start.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Starts the launcher activity from the manifest and then does what the system would: it runs the main
 * looper in step with real time (so replies from the stand-in servers arrive), launches the activities and
 * services the app starts, stops the services it stops, destroys finished activities (their dialogs and popups go with them), resumes the one below
 * and hands it the result of one started for a result. Bound-only services (no intent filter) answer binds.
 * The device has its external storage mounted and a connected network (setNetwork turns it off and on).
 */
public class AppHost {

    private static final long STEP_MS = 20;
    /** Services the app only binds to. */
    private static final String[] BOUND_SERVICES = {"com.drateren.mtrader.service.MarketDataHelpService"};

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<Entry>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    /** The orientation the device is held in: the screen's at the start; input "!turn" turns the device. */
    private int held = app.getResources().getConfiguration().orientation;

    /** The frames are drawn and thrown away, on a bitmap that any window fits (a canvas without one clips every view away in native graphics). */
    private Canvas frame;
    /** The toasts shown so far, and until when (real time) each of them shows. */
    private final List<Toast> toasts = new ArrayList<Toast>();
    private final List<Long> toastEnds = new ArrayList<Long>();
    /** Activity intents that no activity of the app takes (for other apps: the installer, the browser...). */
    public final List<Intent> handedOn = new ArrayList<Intent>();

    public AppHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(true);
        // the system's notification sound, which the app's alerts play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (String name : BOUND_SERVICES) {
            Intent intent = new Intent().setClassName(app, name);
            ServiceController<? extends Service> c = Robolectric.buildService(serviceClass(name), intent).create();
            IBinder binder = c.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, name), binder);
            services.put(name, c);
        }
        Update.install(this); // the app signed by its maker; the update's archives readable where the app saves them
    }

    /** Launches the activity the manifest names as launcher, and runs until it has settled. */
    public Activity launch() {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(main, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the app for ms of real time. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            dispatch();
            draw();
            toasts();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** As the system's frame does: the shown windows are drawn again when they have changed (smooth scrolls and other drawn animations move on). */
    private void draw() {
        if (frame == null) {
            int side = Math.max(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels);
            frame = new Canvas(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        }
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.isDirty()) {
                root.draw(frame);
            }
        }
    }

    /** Notes the toasts shown since the last call: a toast shows for its duration (2 s short, 3.5 s long). */
    private void toasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toasts.size(); i < shown.size(); i++) {
            toasts.add(shown.get(i));
            toastEnds.add(System.currentTimeMillis() + (shown.get(i).getDuration() == Toast.LENGTH_LONG ? 3500 : 2000));
        }
    }

    /** Runs until the top activity is of the given class, or timeoutMs passes. */
    public Activity runUntil(Class<? extends Activity> cls, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end && (top() == null || !cls.isInstance(top()))) {
            run(STEP_MS);
        }
        return top();
    }

    private void dispatch() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            ServiceController<? extends Service> c = info == null ? null : services.remove(info.serviceInfo.name);
            if (c != null) {
                c.destroy();
            }
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            launch(started.intent, started.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finish(i);
            }
        }
        if (!stack.isEmpty()) {
            turn(stack.get(stack.size() - 1));
        }
    }

    /**
     * As the system does when the top activity asks for landscape or portrait, or for neither while the screen
     * is not as the device is held (e.g. the one below comes back): the screen turns (the
     * qualifiers' orientation, width and height swap) and the activity gets the configuration change
     * (onConfigurationChanged when its manifest entry handles it, else it is recreated).
     */
    private void turn(Entry e) {
        int asked = e.controller.get().getRequestedOrientation();
        int want = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
                : asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : held;
        if (want != app.getResources().getConfiguration().orientation) {
            RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
            Activity before = e.controller.get();
            IBinder[] tokens = {before.getWindow().getAttributes().token, before.getWindow().getDecorView().getWindowToken()};
            e.controller.configurationChange();
            if (e.controller.get() != before) { // recreated: the new one's window shows, the old one's windows go
                e.controller.visible();
                closeWindows(before, tokens);
            }
            // the turned window is laid out at its new size before anyone looks (its traversal is due now)
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return;
        }
        String name = info.serviceInfo.name;
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(serviceClass(name), intent).create();
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, 1);
    }

    private void launch(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            handedOn.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry old : stack) {
                old.controller.get().finish();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass().getName().equals(info.activityInfo.name)) {
                    for (int j = stack.size() - 1; j >= i; j--) {
                        stack.get(j).controller.get().finish();
                    }
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            e.controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        stack.add(e);
        e.controller.setup();
        if (below != null) {
            below.controller.stop();
        }
        dispatch();
    }

    /** As the system does: the finished one pauses, the one below comes back, then the finished one stops. */
    private void finish(int i) {
        Entry e = stack.remove(i);
        boolean wasTop = i == stack.size();
        if (wasTop) {
            e.controller.pause();
            if (!stack.isEmpty()) {
                Entry top = stack.get(stack.size() - 1);
                if (e.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(e.controller.get());
                    shadowOf(top.controller.get()).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
                }
                top.controller.restart().resume();
            }
        }
        Activity a = e.controller.get();
        IBinder[] tokens = {a.getWindow().getAttributes().token, a.getWindow().getDecorView().getWindowToken()};
        e.controller.stop().destroy();
        closeWindows(a, tokens);
    }

    /** As the system does: a gone activity's dialogs (its token) and popups (its window's) go with it. */
    private static void closeWindows(Activity a, IBinder... tokens) {
        for (IBinder token : tokens) {
            if (token != null) { // null would close every window
                WindowManagerGlobal.getInstance().closeAll(token, a.getClass().getName(), "Activity");
            }
        }
    }

    /** Texts of the visible text views of the top activity, of the windows shown over it (dialogs, popups) and of the toasts showing. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a != null) {
            sb.append("[").append(a.getClass().getSimpleName()).append("]");
            texts(a.getWindow().getDecorView(), sb);
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            sb.append("\n[dialog]");
            texts(windows.get(i), sb);
        }
        toasts();
        for (int i = 0; i < toasts.size(); i++) {
            if (toastEnds.get(i) > System.currentTimeMillis() && !shadowOf(toasts.get(i)).isCancelled()) {
                sb.append("\n[toast] | ").append(ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text").toString());
            }
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(" | ").append(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /**
     * The user's input. "&gt;" swipes the first shown ViewPager to its next page. "#NAME" presses the key
     * KeyEvent.KEYCODE_NAME (e.g. "#BACK") on the window on top; "&lt;" is "#BACK". A view is named by its text,
     * by "@name" (its id) or by "@name/what" (what "what" names inside the view with that id, e.g. a list's
     * row): a name alone clicks it, "~" before it long-presses it, "^" before it touches it (a finger down and
     * up on it: its touch listener sees both, then it clicks as a tap does), "^^" before it drags a finger up
     * from its middle by a third of the window (through the window, as a swipe goes); "@name=text" types text into it
     * (setText); "X=&gt;Y" drags X onto Y: a finger held down on X's centre for the long-press time, moved to
     * Y's centre and lifted. A click or long press goes to the nearest clickable view holding it, or to the
     * row of a list holding it. Views are looked for in the windows over the top activity (dialogs, popups,
     * a spinner's drop-down; the latest first), then in the activity. The system's part: "!background" sends
     * the app to the background (its activity stops, as on the home key), "!foreground" brings it back,
     * "!net off" and "!net on" lose and restore the network, "!turn" turns the device (the screen turns with it
     * unless the top activity asks for one orientation), "!wait N" lets N seconds pass. False when there
     * is none yet.
     */
    public boolean input(String what) {
        if (what.startsWith("!")) {
            String[] cmd = what.substring(1).split(" ");
            if (cmd[0].equals("background")) {
                entry().controller.pause().stop();
            } else if (cmd[0].equals("foreground")) {
                entry().controller.restart().resume();
            } else if (cmd[0].equals("net")) {
                setNetwork(cmd[1].equals("on"));
            } else if (cmd[0].equals("turn")) {
                held = held == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            } else if (cmd[0].equals("wait")) {
                run(1000L * Integer.parseInt(cmd[1]));
            } else {
                throw new IllegalArgumentException(what);
            }
            return true;
        }
        List<View> roots = roots();
        if ("<".equals(what)) {
            what = "#BACK";
        }
        if (what.startsWith("#")) {
            if (roots.isEmpty()) {
                return false;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + what.substring(1));
            View root = roots.get(0);
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            return true;
        }
        if (what.contains("=>")) {
            String[] xy = what.split("=>", 2);
            for (View root : roots) {
                View from = find(root, xy[0]);
                View to = find(root, xy[1]);
                if (from != null && to != null) {
                    drag(root, from, to);
                    return true;
                }
            }
            return false;
        }
        boolean longPress = what.startsWith("~");
        boolean touch = what.startsWith("^");
        boolean drag = what.startsWith("^^");
        String text = null;
        if (longPress || touch) {
            what = what.substring(drag ? 2 : 1);
        } else if (what.startsWith("@") && what.contains("=")) {
            text = what.substring(what.indexOf('=') + 1);
            what = what.substring(0, what.indexOf('='));
        }
        for (View root : roots) {
            View v = find(root, what);
            if (v != null) {
                if (text != null) {
                    ((TextView) v).setText(text);
                } else if (drag) {
                    dragUp(v);
                } else if (touch) {
                    long t = SystemClock.uptimeMillis();
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                } else if (v instanceof ViewPager) {
                    ViewPager pager = (ViewPager) v;
                    // at once: a smooth scroll moves only while the window is drawn
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                } else {
                    press(v, longPress);
                }
                return true;
            }
        }
        return false;
    }

    /** A finger dragged up from the middle of v by a third of its window: down, moves, up, through the window. */
    private static void dragUp(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        float dy = root.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** Clicks (or long-presses) v or its nearest clickable parent, or the list row holding it. */
    private static void press(View v, boolean longPress) {
        while (!(longPress ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View
                && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView && !(longPress ? v.isLongClickable() : v.isClickable())) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            long id = list.getItemIdAtPosition(position);
            if (!longPress) {
                list.performItemClick(v, position, id);
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
            }
        } else if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    /** The windows over the top activity (dialogs, popups), the latest first, then the top activity's. */
    private List<View> roots() {
        List<View> roots = windows();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The shown windows that are not activities' (dialogs, popups), the latest first. */
    private List<View> windows() {
        List<View> decors = new ArrayList<View>();
        for (Entry e : stack) {
            decors.add(e.controller.get().getWindow().getDecorView());
        }
        List<View> windows = new ArrayList<View>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!decors.contains(v) && v.isShown()) {
                windows.add(0, v);
            }
        }
        return windows;
    }

    /** A finger put on from's centre, held for the long-press time, moved to to's centre in steps and lifted. */
    private void drag(View window, View from, View to) {
        int[] a = centre(from);
        int[] b = centre(to);
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, a[0], a[1]);
        run(ViewConfiguration.getLongPressTimeout() + 200);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            touch(window, down, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / steps, a[1] + (b[1] - a[1]) * i / steps);
            run(STEP_MS);
        }
        touch(window, down, MotionEvent.ACTION_UP, b[0], b[1]);
    }

    private static int[] centre(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new int[]{xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2};
    }

    private static void touch(View window, long down, int action, int x, int y) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static View find(View v, String what) {
        if (!onScreen(v)) {
            return null;
        }
        int slash = what.startsWith("@") ? what.indexOf('/') : -1;
        if (slash > 0) {
            View scope = find(v, what.substring(0, slash));
            return scope == null ? null : find(scope, what.substring(slash + 1));
        }
        if (">".equals(what) ? v instanceof ViewPager
                : what.startsWith("@") ? v.getId() > 0 && what.substring(1).equals(v.getResources().getResourceEntryName(v.getId()))
                : v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The installed app is signed with this certificate. */
    public void signApp(Certificate cert) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert.getEncoded())};
    }

    /**
     * What the package manager reads from the APK file that will be at path (getPackageArchiveInfo):
     * the package name of its manifest and the certificates of its (v1) signature, read from apk.
     */
    public void readArchive(File apk, String path) throws Exception {
        PackageInfo info = new PackageInfo();
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        XmlResourceParser manifest = assets.openXmlResourceParser("AndroidManifest.xml");
        while (manifest.next() != XmlResourceParser.START_TAG) {
            // 第一个元素是 manifest
        }
        info.packageName = manifest.getAttributeValue(null, "package");
        JarFile jar = new JarFile(apk, true);
        List<Signature> signatures = new ArrayList<Signature>();
        for (JarEntry entry : Collections.list(jar.entries())) {
            InputStream in = jar.getInputStream(entry);
            while (in.read(new byte[8192]) >= 0) {
                // 读完才验证签名
            }
            in.close();
            if (signatures.isEmpty() && entry.getCertificates() != null) {
                for (Certificate cert : entry.getCertificates()) {
                    signatures.add(new Signature(cert.getEncoded()));
                }
            }
        }
        jar.close();
        info.signatures = signatures.isEmpty() ? null : signatures.toArray(new Signature[0]);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    /** The system's network: connected (Wi-Fi) or none. */
    public void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private Entry entry() {
        return stack.get(stack.size() - 1);
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Draws the top activity's window, and the windows shown over it (centred), into a PNG (needs GraphicsMode NATIVE). */
    public void screenshot(File png) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View d = windows.get(i);
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
