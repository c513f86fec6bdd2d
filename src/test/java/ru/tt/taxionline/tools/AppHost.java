package ru.tt.taxionline.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import ru.tt.taxionline.model.taxi.ServiceProfile;
import ru.tt.taxionline.model.taxi.ServiceProfiles;
import ru.tt.taxionline.services.ServicesImpl;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;

/**
 * Does Android's part for a run of the app under Robolectric, and no more: binds ServicesImpl
 * (which Robolectric doesn't), starts the activities and services the app asks for, delivers
 * activity results, finishes what the app finishes, answers the camera's intent with a plain
 * picture, and runs the main looper in step with real time so that answers from real sockets
 * reach the app.
 */
public class AppHost {

    private static final long STEP_MS = 20;

    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ResultRequest> resultRequests = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>(); // by controller: recreate() puts a new activity into the same one
    private final List<String> shown = new ArrayList<>();
    private final List<Intent> forOtherApps = new ArrayList<>();
    private final List<DataSource> sounds = new ArrayList<>();
    private File screenshots;
    private int screenshotCount;

    public AppHost() {
        // A phone has been up a while when the app starts (timers measure from the boot clock).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        // Sounds play, as one-second clips, and are noted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ServiceController<ServicesImpl> servicesImpl = Robolectric.buildService(ServicesImpl.class).create();
        services.put(ServicesImpl.class, servicesImpl);
        Intent intent = new Intent(app, ServicesImpl.class);
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ServicesImpl.class),
                servicesImpl.get().onBind(intent));
        ComponentName camera = new ComponentName(app, CameraApp.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The camera app: writes a plain picture where the app asked (EXTRA_OUTPUT) and returns RESULT_OK. */
    public static class CameraApp extends Activity {
        public static int shots;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.rgb(200, 160, 40));
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shots++;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Android's media provider as far as a camera intent of an app that targets SDK 19 needs it:
     * the platform scans the file:// output into a content:// one (MediaStore.scanFile), which the
     * camera app then writes through the content resolver into that file.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        private int scanned;

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.net.Uri uri = android.provider.MediaStore.Files.getContentUri("external", ++scanned);
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(path);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public ServicesImpl services() {
        return (ServicesImpl) services.get(ServicesImpl.class).get();
    }

    /**
     * Saves a default service profile for the given driver, as the profile screen does, starts the
     * app from its launcher and runs until the main menu is shown with a session.
     */
    public void loginAs(String serverUrl, String login, String password) {
        ServiceProfiles profiles = services().getServiceProfiles().getProfiles();
        ServiceProfile profile = new ServiceProfile();
        profile.serverUrl = serverUrl;
        profile.login = login;
        profile.password = password;
        profiles.saveProfile(profile);
        profiles.setDefaultProfile(profile);
        start(launcherIntent(app));
        if (!runUntil(20000, () -> services().getServerApi().hasSessionId() && find(MainMenuActivity.class) == top())) {
            throw new AssertionError("not logged in, screens shown: " + shown);
        }
    }

    /** Writes a PNG of each screen when it leaves the top, and of the top one on {@link #screenshotTop()}. */
    public AppHost screenshotsTo(File dir) {
        screenshots = dir;
        dir.mkdirs();
        return this;
    }

    /** Whether the sound of this raw resource was played (named by its id, or by its type and name). */
    public boolean soundPlayed(int rawId) {
        String resource = "android.resource://" + app.getPackageName() + "/";
        String named = app.getResources().getResourceTypeName(rawId) + "/" + app.getResources().getResourceEntryName(rawId);
        return sounds.contains(DataSource.toDataSource(resource + rawId)) || sounds.contains(DataSource.toDataSource(resource + named));
    }

    public List<String> shownScreens() {
        return shown;
    }

    /** The activity intents that none of the app's activities answer (the installer, the dialer...). */
    public List<Intent> intentsForOtherApps() {
        return forOtherApps;
    }

    public static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("no activity for " + intent);
                forOtherApps.add(intent);
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int launchMode;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean singleTop = launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && find(cls) != null) {
            while (!cls.isInstance(top())) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                above.get().finish();
                close(above);
            }
            if (!singleTop) {
                close(stack.remove(stack.size() - 1));
            }
        }
        Activity previous = top();
        if (singleTop && cls.isInstance(previous) && !previous.isFinishing()) {
            // as Android does: a resumed activity is paused for its new intent and resumed after
            boolean resumed = !stopped.contains(current());
            if (resumed) {
                current().pause();
            }
            current().newIntent(intent);
            if (resumed) {
                current().resume();
            }
            reveal();
            return (T) previous;
        }
        if (previous != null && !previous.isFinishing() && !stopped.contains(current())) {
            screenshot(previous);
            current().windowFocusChanged(false).pause().stop();
            stopped.add(current());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true); // the top window has the focus
        stack.add(controller);
        shown.add(cls.getSimpleName());
        return (T) controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : current().get();
    }

    /** The newest activity of the given class that is still alive, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (cls.isInstance(a) && !a.isFinishing()) {
                return cls.cast(a);
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> current() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the app for the given time: the main looper, started activities and services, finishes. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            idleFor(STEP_MS);
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** Runs until the app's clock (SystemClock, which can fall behind real time) has gone on by the given time. */
    public void runAppTime(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            run(STEP_MS);
        }
    }

    /** As the looper's idleFor, but a task that posts itself again with no delay for ever fails the run instead of hanging it. */
    private static void idleFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        int tasks = 0;
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end; looper.runOneTask()) {
            if (++tasks > 100000) {
                throw new IllegalStateException("the main looper never runs out of tasks");
            }
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /** Runs until the condition holds or the time is up; returns whether it holds. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(STEP_MS);
        }
        return true;
    }

    private void step() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = shadowApp.getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(classOf(service));
                if (controller != null && controller.get() != null && !(controller.get() instanceof ServicesImpl)) {
                    controller.destroy();
                }
                changed = true;
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(caller).getNextStartedActivityForResult();
                } else {
                    forResult = null;
                }
                Activity started = start(next);
                if (started != null && forResult != null) {
                    resultRequests.put(started, new ResultRequest(caller, forResult.requestCode));
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                Activity activity = controller.get();
                if (activity.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    if (wasTop) {
                        screenshot(activity);
                    }
                    stack.remove(i);
                    close(controller);
                    deliverResult(activity);
                    if (wasTop && !stack.isEmpty()) {
                        reveal();
                    }
                    changed = true;
                }
            }
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller)) {
            controller.destroy();
        } else {
            controller.pause().stop().destroy();
        }
    }

    private void reveal() {
        if (stopped.remove(current())) {
            // restart() runs onRestart and onStart, as Android does; the top window has the focus
            current().restart().resume().visible().windowFocusChanged(true);
        }
    }

    private void deliverResult(Activity finished) {
        ResultRequest request = resultRequests.remove(finished);
        if (request != null && !request.caller.isDestroyed()) {
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(request.caller).callOnActivityResult(request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private static class ResultRequest {
        final Activity caller;
        final int requestCode;

        ResultRequest(Activity caller, int requestCode) {
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private void startService(Intent intent) {
        Class<?> cls = classOf(intent);
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            System.out.println("no service for " + intent);
            return;
        }
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
            controller = Robolectric.buildService(serviceClass, intent).create();
            services.put(cls, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    private Class<?> classOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Does what a user's tap would: finds a shown view in the newest dialog or popup (such as a
     * drop-down of suggestions) or the top activity by its id name or its text and clicks it (a row
     * of a list gets an item click; a tab's title shows its page). "long:" before the name
     * long-clicks; "back" and "menu" press those keys. Returns false if nothing matched, or if
     * the view is not enabled (a greyed view takes the tap and does nothing, as on a phone).
     */
    public boolean click(String what) {
        Activity top = top();
        if ("back".equals(what)) {
            top.onBackPressed();
            return true;
        }
        if ("menu".equals(what)) {
            // A key press is a down and an up; the app may act on either.
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
            return true;
        }
        boolean longClick = what.startsWith("long:");
        String name = longClick ? what.substring(5) : what;
        for (View root : shownRoots()) {
            View view = findShown(root, name, true);
            if (view == null) {
                view = scrollTo(root, name);
            }
            if (view != null) {
                return perform(view, longClick);
            }
        }
        for (View root : shownRoots()) {
            View view = findShown(root, name, false); // a page still coming into view
            if (view != null) {
                return perform(view, longClick);
            }
        }
        return top != null && showPage(top.getWindow().getDecorView(), name);
    }

    /** Taps the middle of the view as a finger does: the touch goes to whatever is drawn there on top. */
    public void tap(View view) {
        View root = view.getRootView();
        // a frame of the screen first, as a phone draws one before the finger lands: scrolling pages settle
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tab's title, which a pager's indicator draws (no view of its own): shows that page. */
    private boolean showPage(View view, String title) {
        if (view instanceof android.support.v4.view.ViewPager && view.isShown()) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view;
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                    pager.setCurrentItem(i);
                    return true;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showPage(group.getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls the shown lists row by row, as a user would, until a row shows the name. */
    private View scrollTo(View view, String name) {
        if (!view.isShown() || !(view instanceof android.view.ViewGroup)) {
            return null;
        }
        if (view instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View found = findShown(list, name, true);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = scrollTo(group.getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the newest dialog or the top activity shows a view with this id name or text. */
    public boolean shows(String what) {
        for (View root : shownRoots()) {
            if (findShown(root, what, false) != null) {
                return true;
            }
        }
        return false;
    }

    private List<View> shownRoots() {
        List<View> roots = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        android.widget.PopupWindow popup = shadowApp.getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** onScreen: only what is on the screen, not a pager's page beside the one shown (a tap can't reach it). */
    private View findShown(View view, String name, boolean onScreen) {
        if (!view.isShown() || (onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (name.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made in code
            }
        }
        if (view instanceof android.widget.TextView && name.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), name, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean perform(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // a row that handles its own taps gets them, as on a device
            if (v.getParent() instanceof android.widget.AdapterView && !(longClick ? v.isLongClickable() : v.isClickable())) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (!longClick) {
                    return list.performItemClick(v, position, id);
                }
                if (list instanceof android.widget.AbsListView) {
                    return list.showContextMenuForChild(v); // item long-click listener, else the context menu
                }
                return list.getOnItemLongClickListener() != null
                        && list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
            }
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (!v.isEnabled()) {
                    return false;
                }
                if (longClick) {
                    return v.performLongClick();
                }
                v.performClick(); // false where no listener answers, as for a check box: tapped all the same
                return true;
            }
        }
        return false;
    }

    public void screenshotTop() {
        Activity top = top();
        if (top != null) {
            screenshot(top);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "Dialog");
        }
    }

    private void screenshot(Activity activity) {
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View root, String name) {
        if (screenshots == null) {
            return;
        }
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screenshots, String.format("%02d-%s.png", ++screenshotCount, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + file.getPath());
        } catch (IOException e) {
            System.out.println("screenshot failed: " + e);
        }
    }
}
