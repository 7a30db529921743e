/*
 * The example game: it plays the Unity game's part and no more (Unity is not rebuilt). Under
 * Robolectric it starts the app as Android does, starts a plain game activity as
 * UnityPlayer.currentActivity, and runs the steps of a calls file (system property "calls"), one a
 * line:
 *   call <class> <method> <JSON array of arguments>   as Unity's AndroidJavaClass/AndroidJavaObject
 *   click <view id name> [index]                      tap a view (or its index-th child) on top
 *   install <package> [browser]                       an app counts as installed (a browser: with Custom Tabs)
 *   setting <meta-data key> <value>                   the game's build sets an SDK setting
 *   answer <ok|cancel> [extras JSON]                  the app started last answers
 *   browse [deny]                                     the browser opens the URL opened last and follows its redirect
 *   wait                                              for the next message that no earlier wait took
 * An argument "$otp:<recipient>" is the last OTP that the stand-in server's log shows for it. A
 * step that waits (wait, click, answer, browse) and gets nothing in 10 s fails the run.
 * Every message the game receives is printed. The tests use the same host.
 */
package com.ixtefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtefen.gmsdkunity.utils.UnityUrlCallback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The game's activity: a plain Activity, as Unity's player activity is to the plug-in. */
    public static class GameActivity extends Activity {
    }

    private static final Gson GSON = new Gson();
    public final List<String> messages = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The last intent that started another app. */
    public Intent lastExternal;
    private final Map<Class<?>, Object> instances = new HashMap<>();
    /** How many messages the wait steps took. */
    private int waited;

    @Test
    public void play() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        start();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                try {
                    step(line.trim());
                } catch (TimeoutException e) {
                    throw new AssertionError("step timed out: " + line.trim(), e);
                }
            }
        }
    }

    /** Starts the app as Android does (androidx.startup), then the game's activity. */
    public GameActivity start() throws Exception {
        // a new process: no app initialized yet, no file roots cached
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            messages.add(method + " " + message);
            System.out.println(method + " " + message);
        };
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        activities.add(game);
        UnityPlayer.currentActivity = game.get();
        return game.get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void step(String line) throws Exception {
        String[] words = line.split("\\s+", 4);
        switch (words[0]) {
            case "call":
                call(words[1], words[2], words.length > 3 ? GSON.fromJson(words[3], JsonArray.class) : new JsonArray());
                break;
            case "click":
                click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : -1);
                break;
            case "install":
                install(words[1], words.length > 2 && words[2].equals("browser"));
                break;
            case "setting":
                setting(words[1], line.split("\\s+", 3)[2]);
                break;
            case "answer":
                answer(words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        words.length > 2 ? GSON.fromJson(line.split("\\s+", 3)[2], JsonObject.class) : null);
                break;
            case "browse":
                browse(words.length > 1 && words[1].equals("deny"));
                break;
            case "wait":
                waitForMessage(waited++);
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    /** Static methods run on the class; instance methods on one instance kept per class. */
    public Object call(String className, String methodName, JsonArray args) throws Exception {
        Class<?> cls = Class.forName(className);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = argument(method.getParameterTypes()[i], args.get(i));
                }
                Object target = Modifier.isStatic(method.getModifiers()) ? null
                        : instances.computeIfAbsent(cls, c -> newInstance(c));
                Object result = method.invoke(target, values);
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private Object argument(Class<?> type, JsonElement value) throws IOException {
        if (type == UnityUrlCallback.class) {
            boolean override = value.getAsBoolean();
            return (UnityUrlCallback) url -> {
                System.out.println("UnityUrlCallback " + url + " -> " + override);
                return override;
            };
        }
        if (value.isJsonPrimitive() && value.getAsString().startsWith("$otp:")) {
            return lastOtp(value.getAsString().substring(5));
        }
        return GSON.fromJson(value, type);
    }

    private static Object newInstance(Class<?> cls) {
        try {
            return cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last OTP that the stand-in server's log (system property "server.log") shows for the recipient. */
    private static String lastOtp(String recipient) throws IOException {
        String otp = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("server.log", "target/stub-server.log")))) {
            if (line.startsWith("OTP for ") && line.contains(" " + recipient + ": ")) {
                otp = line.split(": ")[1].split(" ")[0];
            }
        }
        return otp;
    }

    /** Waits (10 s at most) for the view to show in the dialog or activity on top. */
    public void click(String idName, int index) throws InterruptedException, TimeoutException {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View[] view = new View[1];
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
            view[0] = root.findViewById(id);
            return view[0] != null && (index < 0 || ((ViewGroup) view[0]).getChildCount() > index);
        });
        (index < 0 ? view[0] : ((ViewGroup) view[0]).getChildAt(index)).performClick();
    }

    public void install(String packageName, boolean browser) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (browser) {
            ComponentName activity = new ComponentName(packageName, packageName + ".Browser");
            IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.addCategory(Intent.CATEGORY_BROWSABLE);
            view.addDataScheme("http");
            view.addDataScheme("https");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, view);
            ComponentName service = new ComponentName(packageName, packageName + ".CustomTabsService");
            shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(app().getPackageManager()).addIntentFilterForService(service,
                    new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    public static void setting(String key, String value) throws Exception {
        Bundle metaData = app().getPackageManager()
                .getApplicationInfo(app().getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
        metaData.putString(key, value);
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = metaData;
    }

    /** The app started last (waited for, 10 s at most) answers the activity of ours that started it. */
    public void answer(int resultCode, JsonObject extras) throws InterruptedException, TimeoutException {
        waitUntil(() -> lastExternal != null);
        Intent data = new Intent();
        if (extras != null) {
            for (Map.Entry<String, JsonElement> e : extras.entrySet()) {
                JsonElement v = e.getValue();
                if (v.getAsJsonPrimitive().isNumber()) {
                    data.putExtra(e.getKey(), v.getAsLong());
                } else {
                    data.putExtra(e.getKey(), v.getAsString());
                }
            }
        }
        shadowOf(top()).receiveResult(lastExternal, resultCode, data);
        lastExternal = null;
    }

    /** Fetches the URL opened last without following its redirect, and hands the redirect to the app. */
    public void browse(boolean deny) throws IOException, InterruptedException, TimeoutException {
        waitUntil(() -> lastExternal != null && lastExternal.getData() != null);
        URL url = new URL(lastExternal.getData() + (deny ? "&deny=1" : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        lastExternal = null;
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
        for (ActivityController<? extends Activity> controller : activities) {
            if (app().getPackageManager().queryIntentActivities(deepLink.setPackage(app().getPackageName()), 0).stream()
                    .anyMatch(r -> r.activityInfo.name.equals(controller.get().getClass().getName()))) {
                controller.newIntent(deepLink);
            }
        }
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper, starts the activities of ours that were started, and ends finished ones. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            boolean changed = started != null;
            if (started != null) {
                ComponentName component = started.getComponent();
                if (component != null && component.getPackageName().equals(app().getPackageName())) {
                    try {
                        activities.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    lastExternal = started;
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Runs the main looper until the game has more than count messages (10 s at most). */
    public void waitForMessage(int count) throws InterruptedException, TimeoutException {
        waitUntil(() -> messages.size() > count);
    }

    /** Throws TimeoutException when done is still false after 10 s. */
    public void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException, TimeoutException {
        long end = System.currentTimeMillis() + 10_000;
        settle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new TimeoutException("nothing came in 10 s");
            }
            Thread.sleep(10);
            settle();
        }
    }
}
