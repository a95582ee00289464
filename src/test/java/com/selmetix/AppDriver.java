package com.selmetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selmetix.server.ShopServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a person would, for the tests and the start command: starts activities the app asks for,
 * hands results back, taps and types by view id name, waits for the app's HTTP calls, reads the screen.
 */
public class AppDriver {
    /**
     * Started once and shared by every test and driver in the JVM.
     */
    private static ShopServer server;

    /** The backend stand-in, started once per JVM; the app's URLs point at it. */
    public static synchronized ShopServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port; the properties are set before the app first
            // builds its URLs.
            server = ShopServer.start(0);
            System.setProperty("shop.url", server.url());
            System.setProperty("shop.image.host", server.fileHost());
            System.setProperty("shop.upload.host", "127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Registers a shop owner on the backend the way the registration screens do (captcha, SMS code, form). */
    public static void registerOwner(String phone, String password, String name) throws java.io.IOException {
        registerOwner(phone, password, name, name);
    }

    /** Registers a shop owner whose account name and contact person differ. */
    public static void registerOwner(String phone, String password, String name, String contactPerson) throws java.io.IOException {
        // The captcha id comes from the phone, so each registration gets its own captcha.
        String id = "t" + phone;
        post("getVerificationCodeCH", "id", id, "w", "320");
        String taps = server().captchaAnswer(id);
        // The correct taps are sent as the code, as the captcha screen sends them.
        post("identify/verifyCode", "jsonObj", "{\"phone\":\"" + phone + "\",\"id\":\"" + id + "\",\"code\":\"" + taps + "\"}");
        post("API/user/checkCode", "mobilePhone", phone, "verifyCode", server().smsCode(phone));
        String reply = post("API/user/register", "saasUser", "{\"account\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"name\":\"" + name + "\",\"contactPerson\":\"" + contactPerson + "\"}");
        // Anything but a "true" reply means the server refused; failing here stops a test from
        // going on without an account.
        if (!reply.contains("\"true\"")) {
            throw new IllegalStateException(reply);
        }
    }

    /** A form POST straight to the backend stand-in (for setting up data), answering its JSON. */
    public static String post(String path, String... fields) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        // fields are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server().url() + path).post(form.build()).build();
        // A client separate from the app's; execute blocks until the reply arrives, and the
        // response is closed afterwards.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The "data" of a backend reply. */
    public static JsonElement data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    /** Logs in straight on the backend, answering the session token. */
    public static String token(String phone, String password) throws java.io.IOException {
        // A reply whose data is missing or not a string throws here instead of returning a token.
        return data(post("API/user/login", "username", phone, "password", password)).getAsString();
    }

    /** An intent that opens this screen of the app. */
    public static Intent screen(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** A 40x40 PNG file to hand the app as a photo or a gallery pick. */
    public static File picture() throws java.io.IOException {
        // under Robolectric the upload library cannot find the app's cache directory by itself
        com.qiniu.android.collect.Config.recordDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        File png = File.createTempFile("picture", ".png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xffffff);
        javax.imageio.ImageIO.write(image, "png", png);
        return png;
    }

    /** Logs in through the login screen; the app then shows its main screen. */
    public AppDriver login(String phone, String password) {
        open(screen(com.selmetix.ui.activity.LoginActivity.class));
        return type("phone_view", phone).type("password_view", password).tap("login_btn");
    }

    /**
     * The app's activities, bottom first; requestCodes runs alongside it with -1 for an activity
     * not started for a result, and stopped holds covered activities that are already stopped.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** An intent for another app (camera, gallery, scanner) that waits for {@link #answer}. */
    private ShadowActivity.IntentForResult external;

    public AppDriver() {
        // each test is a new app process: forget what the last one kept in static fields
        reset("com.zhy.http.okhttp.UserUtil", "user", null);
        reset("com.selmetix.ui.activity.BaseActivity", "pageUrls", null);
        reset("com.selmetix.utils.PrintUtils", "outputStream", null);
        // 32 is PrintUtils' own starting value.
        reset("com.selmetix.utils.PrintUtils", "lineSize", 32);
        // Setting the system property app.log prints the app's log lines.
        if (Boolean.getBoolean("app.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        // The server runs before any screen opens.
        server();
    }

    private static void reset(String type, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(type).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the manifest's launcher activity. */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        return open(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
    }

    public AppDriver open(Intent intent) {
        push(intent, -1);
        return settle();
    }

    public Activity activity() {
        // Null once every activity is gone, as after backing out of the login screen.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and waits for HTTP calls until nothing is left to do, then follows navigation. */
    public AppDriver settle() {
        // Two rounds: work started by the first round's 2.5 s of timers is waited for in the
        // second.
        for (int round = 0; round < 2; round++) {
            long end = System.currentTimeMillis() + 20000;
            int quiet = 0;
            // Done after three checks in a row with no HTTP call, no navigation and an idle
            // looper; a round gives up after 20 s either way.
            while (quiet < 3 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                boolean busy = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                        || OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() > 0
                        || otherWorkRunning();
                boolean moved = navigate();
                if (busy || moved || !ShadowLooper.shadowMainLooper().isIdle()) {
                    quiet = 0;
                    sleep(10);
                } else {
                    quiet++;
                    sleep(5);
                }
            }
            // let timers a person would wait for run (the welcome screen's 2 s, animations)
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        }
        return this;
    }

    /**
     * A plain thread the app started (an upload), another client's HTTP call (the upload SDK's) or an image load
     * (Glide's pool) is still running.
     */
    private static boolean otherWorkRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && (t.getName().matches("Thread-\\d+") || t.getName().startsWith("OkHttp http")
                    || (t.getName().startsWith("fifo-pool-thread") && t.getState() == Thread.State.RUNNABLE))) {
                return true;
            }
        }
        return false;
    }

    private boolean navigate() {
        boolean moved = false;
        Activity top = activity();
        if (top != null) {
            ShadowActivity.IntentForResult next;
            // The app's own activities are pushed; another app's intent waits in external for
            // answer, and a second one replaces the first.
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                ComponentName target = next.intent.resolveActivity(top.getPackageManager());
                // An intent that nothing resolves is also treated as another app's.
                if (target == null || !target.getPackageName().equals(top.getPackageName())) {
                    external = next;
                } else {
                    next.intent.setComponent(target);
                    push(next.intent, next.requestCode);
                }
                moved = true;
            }
        }
        // finished activities give their result to the one below
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                int code = requestCodes.remove(i);
                // An activity that is already destroyed is only dropped from the stack.
                if (!a.isDestroyed()) {
                    if (!stopped.remove(c)) {
                        c.pause().stop();
                    }
                    c.destroy();
                }
                // Only removing the top activity uncovers another; a finished activity lower down
                // passes on no result.
                if (i == stack.size() && i > 0) {
                    Activity below = stack.get(i - 1).get();
                    // uncovered: a stopped activity restarts (onRestart, onStart), gets the result, then resumes
                    if (stopped.remove(stack.get(i - 1))) {
                        stack.get(i - 1).restart();
                    }
                    // -1 marks an activity not started for a result, so onActivityResult is not
                    // called.
                    if (code >= 0) {
                        shadowOf(below).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    stack.get(i - 1).resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    private void push(Intent intent, int requestCode) {
        // The top activity pauses before the new one is created, as on Android.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        // CLEAR_TASK finishes everything below; navigate removes those activities on its next
        // pass.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        try {
            // Needs an explicit component; an intent without one throws NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
            stack.add(c);
            requestCodes.add(requestCode);
            // setup runs create, start, postCreate, resume and visible.
            c.setup();
            // the activity now covered is stopped, as Android does
            if (stack.size() > 1 && stack.get(stack.size() - 1) == c) {
                ActivityController<? extends Activity> covered = stack.get(stack.size() - 2);
                // The stopped set makes sure an activity is stopped only once.
                if (!covered.get().isDestroyed() && stopped.add(covered)) {
                    covered.stop();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads {@link #picture()} the way the app does (an upload token, then the upload host); answers its key. */
    public static String uploadPicture(String token) throws java.io.IOException {
        com.google.gson.JsonObject paras = JsonParser.parseString(post("API/File/getToken", "token", token)).getAsJsonObject()
                .getAsJsonObject("paras");
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("token", paras.get("token").getAsString()).addFormDataPart("key", paras.get("key").getAsString())
                .addFormDataPart("file", "picture.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"),
                        Files.readAllBytes(picture().toPath()))).build();
        // Posts straight to the upload host on the server's port with the token and key the server
        // handed out.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + server().port() + "/")
                .post(body).build()).execute().close();
        // The key is the one the server chose, not one derived from the file.
        return paras.get("key").getAsString();
    }

    // ---- what a person does ----

    /** The visible view with this id name, searched in the top-most window first (dialogs, popups, screen). */
    public View view(String idName) {
        int id = id(idName);
        // work on the app's own threads (a printer connection, an upload, an image) may still bring it
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, settling between tries, then fails with what is on screen.
        while (true) {
            List<View> roots = roots();
            // Top-most window first, so a dialog's view wins over a screen view with the same id.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), id);
                if (v != null) {
                    return v;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no visible view " + idName + " on " + describe());
            }
            sleep(50);
            settle();
        }
    }

    /** The visible TextView showing exactly this text, top-most window first (dialogs, popups, the screen); null if none. */
    public TextView viewWithText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView v = findText(roots.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        // Hidden views and everything inside them are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible TextView shows exactly this text (see {@link #viewWithText}). */
    public boolean shows(String text) {
        return viewWithText(text) != null;
    }

    /** Taps the row, tile, list entry or button showing this text. */
    public AppDriver tapText(String text) {
        return pressText(text, false);
    }

    /** Long-presses the row or tile showing this text. */
    public AppDriver longPressText(String text) {
        return pressText(text, true);
    }

    private AppDriver pressText(String text, boolean longPress) {
        View v = viewWithText(text);
        if (v == null) {
            throw new IllegalStateException("no \"" + text + "\" on " + describe());
        }
        return press(v, longPress);
    }

    /** Clicks (or long-presses) the view, or the row or tile it stands in when it takes no click itself. */
    private AppDriver press(View v, boolean longPress) {
        // Climbs to a parent that takes the press, stopping at a list row whose parent is an
        // AdapterView.
        while (!(longPress ? v.isLongClickable() : v.isClickable()) && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // A row that takes no click goes through the list's item click, as a real tap on a row
        // does.
        if (v.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        return settle();
    }

    /** Chooses the option with this label in the open picker (a store, a month) and confirms. */
    public AppDriver pick(String label) {
        // The first ListView in the window holding tv_finish, visible or not.
        android.widget.ListView list = viewOfType(view("tv_finish").getRootView(), android.widget.ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                // No row view is passed, and the position doubles as the id.
                list.performItemClick(null, i, i);
                return tap("tv_finish");
            }
        }
        throw new AssertionError("no " + label + " in the picker");
    }

    /** The first visible view with this id name inside root (a list row, a page); null if none. */
    public static View viewWithId(View root, String idName) {
        return find(root, id(idName));
    }

    /** The visible views with this id name inside root, in order (the rows of a list share ids). */
    public static List<View> viewsWithId(View root, String idName) {
        List<View> found = new ArrayList<>();
        collect(root, id(idName), found);
        return found;
    }

    /** The visible views with this id name inside the list (or pager) with the id name listIdName. */
    public List<View> viewsWithId(String listIdName, String idName) {
        return viewsWithId(view(listIdName), idName);
    }

    /** Taps the n-th view on screen with this id name inside the list (rows share ids). */
    public AppDriver tapIn(String listIdName, String idName, int n) {
        return press(nthIn(listIdName, idName, n), false);
    }

    /** Puts the text into the n-th field on screen with this id name inside the list (a form's rows share ids). */
    public AppDriver typeIn(String listIdName, String idName, int n, String text) {
        ((TextView) nthIn(listIdName, idName, n)).setText(text);
        return settle();
    }

    /** The n-th with this id name inside the list, counting only what is on screen (as {@link #describe} shows it). */
    private View nthIn(String listIdName, String idName, int n) {
        List<View> found = viewsWithId(listIdName, idName);
        // Rows scrolled out of view do not count, so n follows what describe prints.
        found.removeIf(v -> !onScreen(v));
        if (found.size() <= n) {
            throw new AssertionError(idName + " #" + n + " in " + describe());
        }
        return found.get(n);
    }

    /** The text of the n-th visible view with this id name inside root. */
    public static String textIn(View root, String idName, int n) {
        // Unlike nthIn, this also counts VISIBLE rows that are scrolled off screen.
        return ((TextView) viewsWithId(root, idName).get(n)).getText().toString();
    }

    /** The text of the n-th visible view with this id name inside the list (or pager) with the id name listIdName. */
    public String textIn(String listIdName, String idName, int n) {
        return textIn(view(listIdName), idName, n);
    }

    /** The first view of this type inside root, visible or not (a picker's list). */
    public static <T extends View> T viewOfType(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = viewOfType(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    private static int id(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        // getIdentifier answers 0 for an unknown name; failing here names the id that was asked
        // for.
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return id;
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows on screen: the front activity's and those above it (dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            // mViews holds the root view of every attached window, in the order they were added.
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            int front = activity() == null ? -1 : all.indexOf(activity().getWindow().getDecorView());
            // Windows below the front activity are left out; when its window is not found, all
            // windows are returned.
            return front < 0 ? all : all.subList(front, all.size());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppDriver tap(String idName) {
        view(idName).performClick(); // a CompoundButton toggles itself here
        return settle();
    }

    /** A touch at x,y inside the view (as the captcha image needs). */
    public AppDriver tap(String idName, float x, float y) {
        View v = view(idName);
        long t = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the same point: a tap, not a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** A swipe to the next page of a ViewPager; on a pull-to-refresh layout, a finger drawn down it so that it refreshes. */
    public AppDriver swipe(String idName) {
        View v = view(idName);
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
            // Past the last page, setCurrentItem keeps the pager on the last one.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            return settle();
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        // Moves from y 20 down to y 620 in steps of 80 at x 200, a drag of 600 px.
        for (int y = 60; y <= 620; y += 80) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 620, 0));
        return settle();
    }

    /**
     * Scrolls down by one view height, stopping at the end: the list with this id name, or with null the front
     * window's outermost view that scrolls.
     */
    public AppDriver scroll(String idName) {
        List<View> roots = roots();
        View v = idName == null ? scrolling(roots.get(roots.size() - 1)) : view(idName);
        if (v == null) {
            throw new IllegalStateException("nothing scrolls on " + describe());
        }
        if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).scrollListBy(v.getHeight());
        } else {
            // One pixel at a time, so it stops exactly where the view can scroll no further.
            for (int moved = 0; moved < v.getHeight() && v.canScrollVertically(1); moved++) {
                v.scrollBy(0, 1);
            }
        }
        return settle();
    }

    /** The outermost view on screen that scrolls vertically, searched level by level. */
    private static View scrolling(View root) {
        // Breadth first, so an outer scrolling view is found before any list inside it.
        java.util.ArrayDeque<View> level = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
        while (!level.isEmpty()) {
            View v = level.poll();
            if (!onScreen(v)) {
                continue;
            }
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    level.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    public AppDriver type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return settle();
    }

    public AppDriver back() {
        List<View> roots = roots();
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity a = activity();
        // A dialog or popup above the activity gets the back key; otherwise the activity's
        // onBackPressed runs.
        if (top != null && a != null && top != a.getWindow().getDecorView()) {
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (a != null) {
            a.onBackPressed();
        }
        return settle();
    }

    /**
     * Answers the other app's screen the app opened: a scanner gets the text, the camera gets the file copied to its
     * output, the gallery gets the file's Uri.
     */
    public AppDriver answer(String textOrFile) throws Exception {
        if (external == null) {
            throw new IllegalStateException("the app waits for no other app");
        }
        Intent request = external.intent;
        Intent data = new Intent();
        File file = new File(textOrFile);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera result is the file at the EXTRA_OUTPUT the app passed; data stays empty.
            Files.copy(file.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (file.isFile()) {
            data.setData(Uri.fromFile(file));
        } else {
            // Any text that is not an existing file is taken as a scan result.
            data.putExtra("SCAN_RESULT", textOrFile);
        }
        int code = external.requestCode;
        // Cleared before the result is delivered, so an intent the handler starts is kept.
        external = null;
        shadowOf(activity()).callOnActivityResult(code, Activity.RESULT_OK, data);
        return settle();
    }

    // ---- what a person sees ----

    public String latestToast() {
        // Null when no toast has been shown.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The front activity and every visible text, top-most window last. */
    public String describe() {
        StringBuilder sb = new StringBuilder(activity() == null ? "-" : activity().getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            print(root, "  ", sb);
        }
        return sb.toString();
    }

    private static void print(View v, String indent, StringBuilder sb) {
        if (!onScreen(v)) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        // lists, pagers and pull-to-refresh layouts too: the LIST of tapIn and typeIn, what swipe and scroll take
        boolean list = v instanceof AdapterView || v instanceof android.support.v7.widget.RecyclerView
                || v instanceof android.support.v4.view.ViewPager || v instanceof android.support.v4.widget.SwipeRefreshLayout;
        // Only what a test can use is printed: views with text, or named views that are clickable,
        // images or lists.
        if (text || (name != null && (v.isClickable() || v instanceof android.widget.ImageView || list))) {
            sb.append(indent).append(name == null ? "" : "#" + name + " ")
                    .append(text ? "\"" + ((TextView) v).getText() + "\"" : "[" + v.getClass().getSimpleName() + "]");
            if (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked()) {
                sb.append(" [x]");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    /** Visible and at least partly inside its window: what a person sees (rows scrolled away are not). */
    private static boolean onScreen(View v) {
        return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Draws the top-most window into a PNG. */
    public void shot(File png) throws Exception {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        // Ends drawable transitions so the picture shows their final state.
        root.jumpDrawablesToCurrentState();
        // At least 1x1, because createBitmap throws on a zero size, which a window not yet laid
        // out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (png.getParentFile() != null) {
            png.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so a caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
