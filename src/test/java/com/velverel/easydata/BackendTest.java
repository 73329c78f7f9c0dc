package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.velverel.easydata.constants.myJson;

/**
 * Runs each test against a fresh backend stand-in, on a host device with an ANDROID_ID and
 * READ_PHONE_STATE granted, as a user allows it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(new FileReader("stubs/backend/seed.json"));
        backend.start();
        app = hostDevice("device-test-1");
    }

    /**
     * The host's part of starting the app, as Android does it: the app's content providers
     * installed, a device ANDROID_ID, and READ_PHONE_STATE granted as a user allows it.
     */
    static Application hostDevice(String androidId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process starts with FileProvider's path cache empty; the sandbox keeps it across tests.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, letting AsyncTasks and the backend answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every AsyncTask has finished and the main looper has handled its results. */
    protected static void waitForTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getTaskCount() == tasks.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for an AlertDialog with this title and returns its message. */
    protected static String waitForDialog(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The user's wallet as the backend holds it. */
    protected String wallet(String user) {
        return backend.answer("get_agent_details.php", Map.of("uid", user, "trans_amount", "0"), "").get("wallet").getAsString();
    }

    /** Accepts the "Business Closed" dialog and checks the user is logged out back to the splash. */
    protected void acceptClosedBusinessAndExpectLogout(Activity screen) {
        waitForDialog("Business Closed");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertFalse(app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).contains("user_name"));
    }

    /** Saves an account in the "esd login" preferences as a password login does. */
    protected SharedPreferences savedUser(Map<String, Object> values) {
        SharedPreferences.Editor editor = app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).edit();
        values.forEach((k, v) -> {
            if (v instanceof Integer) editor.putInt(k, (Integer) v);
            else editor.putString(k, (String) v);
        });
        editor.commit();
        return app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Logs in through UserLoginActivity as a user does and returns the screen it opens. */
    protected static Intent logIn(String user, String password) {
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        type(login, R.id.editTextUsername, user);
        type(login, R.id.editTextpass, password);
        login.findViewById(R.id.loginButton).performClick();
        return nextStarted(login);
    }

    /** Runs the payment screen the activity started for result and hands its answer back. */
    protected static void answerFrom(Class<? extends Activity> screen, Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
