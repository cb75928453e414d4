package ru.talvonor.tubeplast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.presentation.MainActivity;
import ru.talvonor.tubeplast.presentation.fragments.WelcomeFragment;
import ru.talvonor.tubeplast.stubs.StandInRule;

/**
 * Base of the app's tests: the stand-in server, the activity as the launcher starts it, the
 * messages the screens show, and waiting for the app's worker thread. App starts on first use,
 * after the stand-in server, as on a device where the servers are there before the app.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestCase {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Every MessageShowRequest raised during the test. */
    protected final List<MessageShowRequest> messages = new ArrayList<>();

    protected ActivityController<MainActivity> controller;

    @Before
    public void listenForMessages() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeActivity() {
        EventBus.getDefault().unregister(this);
        if (App.current != null) {
            // What the app queued still ends against this test's stand-in server, so no task of
            // this test is left running into the next one.
            drainWorker();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        waitFor("the app's requests", AppTestCase::requestsDone);
        if (App.current != null && EventBus.getDefault().isRegistered(App.current.getGcmManager())) {
            EventBus.getDefault().unregister(App.current.getGcmManager());
        }
    }

    /**
     * No Retrofit thread is still sending (it names itself after the request while it runs), so no
     * request of this test reaches the next test's server. The chat's held poll is left to end.
     */
    protected static boolean requestsDone() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle") && !name.startsWith("Retrofit-/l/v/delta")) {
                return false;
            }
        }
        return true;
    }

    public void onEvent(MessageShowRequest request) {
        synchronized (messages) {
            messages.add(request);
        }
    }

    /** Starts MainActivity and lets the welcome screen pass to the catalogue. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(WelcomeFragment.GOTO_NEXT_DELAY + 100);
        return controller.get();
    }

    protected MainActivity activity() {
        return controller.get();
    }

    protected Fragment activeFragment() {
        return activity().getSupportFragmentManager().findFragmentByTag(MainActivity.ACTIVE_FRAGMENT_TAG);
    }

    /** The title the action bar shows. */
    protected String title() {
        return ((TextView) activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** The view with the id on the active screen. */
    protected View view(int id) {
        return activeFragment().getView().findViewById(id);
    }

    protected <V extends View> V view(Class<V> type, int id) {
        return type.cast(view(id));
    }

    protected String text(int id) {
        return view(TextView.class, id).getText().toString();
    }

    /** Runs the main looper on for the given time, in steps, giving worker threads room. */
    protected void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's single worker thread finish what was queued before this call. */
    protected void drainWorker() {
        final boolean[] done = {false};
        App.current.getExecutor().execute(() -> done[0] = true);
        waitFor("the worker thread", () -> done[0]);
        idle(100);
    }

    /** The registration App.onCreate starts is over: sent to the server, or dropped on error. */
    protected void startupRegistrationDone() {
        drainWorker();
        waitFor("the start-up registration", () -> App.current.getModel().getDeviceToken() == null
                || standIn.server().appServer().registeredTokens().contains(App.current.getModel().getDeviceToken()));
    }

    protected boolean messageShown(int resId) {
        return messageShown(RuntimeEnvironment.getApplication().getString(resId));
    }

    protected boolean messageShown(String text) {
        synchronized (messages) {
            for (MessageShowRequest m : messages) {
                if (text.equals(m.getMessage())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static <T extends View> T firstOf(View root, Class<T> type) {
        List<T> result = new ArrayList<>();
        collect(root, type, result);
        return result.get(0);
    }

    /** The views of the type below root, outside lists, in layout order. */
    protected static <T extends View> void collect(View view, Class<T> type, List<T> result) {
        if (type.isInstance(view)) {
            result.add(type.cast(view));
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, result);
            }
        }
    }

    /** The text view below root, outside lists, that shows the string. */
    protected static TextView textView(View root, int resId) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView v : views) {
            if (v.getText().toString().equals(App.current.getString(resId))) {
                return v;
            }
        }
        throw new AssertionError("No text " + App.current.getString(resId));
    }

    /** The texts of the text views below view, in layout order. */
    protected static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** How many requests the stand-in server got whose "METHOD url" line contains part. */
    protected long requestsTo(String part) {
        return standIn.server().requests().stream().filter(r -> r.contains(part)).count();
    }

    /** The network goes up or down, and the system tells the app as it does on a device. */
    protected void connectivityChanges(boolean connected) {
        setNetwork(connected);
        App.current.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }
}
