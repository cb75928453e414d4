/*
 * Holds process-wide state: a static reference to the application, the persisted AppModel, the
 * service objects, a main-thread Handler and a one-thread scheduled executor. onCreate builds
 * these in order: crash reporting, threading, the binder factory with custom view bindings, then
 * the model, restored from private SharedPreferences or created fresh. Only once the model exists
 * does it create the network services and start messaging registration. Activities report
 * visibility through onActivate and onDeactivate, and deactivation writes the model back to
 * storage.
 */
package ru.talvonor.tubeplast;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;

import ru.talvonor.tubeplast.gcm.GcmManager;
import ru.talvonor.tubeplast.model.AppModel;
import ru.talvonor.tubeplast.robobinding.ViewBindingForButton;
import ru.talvonor.tubeplast.robobinding.ViewBindingForCheckBox;
import ru.talvonor.tubeplast.robobinding.ViewBindingForImageView;
import ru.talvonor.tubeplast.robobinding.ViewBindingForNumberPicker;
import ru.talvonor.tubeplast.robobinding.ViewBindingForSpinner;
import ru.talvonor.tubeplast.robobinding.ViewBindingForTwoWayList;
import ru.talvonor.tubeplast.services.network.CbrService;
import ru.talvonor.tubeplast.services.network.TubePlastService;
import ru.talvonor.tubeplast.services.weather.WeatherService;
import ru.talvonor.tubeplast.util.Helper;

public class App extends Application {

    /**
     * Assigned in the constructor, so it is non-null as soon as the application object exists,
     * even before onCreate has filled the other fields.
     */
    public static App current;

    public App(){
        current = this;
    }

    private BinderFactory reusableBinderFactory;
    public BinderFactory ReusableBinderFactory() {
        return reusableBinderFactory;
    }

    private static final String APP_MODEL_KEY = "ru.talvonor.trubplast.appmodel";
    private static final String PREFERENCES_NAME = "ru.talvonor.trubplast";

    /**
     * Hand-off store for passing objects between components. getData removes the entry so a value
     * is consumed once, while peekData leaves it in place; a missing key yields null from both.
     */
    private Map<String, Object> data = new HashMap<>();
    public Object getData(String key){
        return data.remove(key);
    }
    public void setData(String key, Object value){ data.put(key, value); }
    public Object peekData(String key){ return data.get(key); }

    private AppModel model;
    private GcmManager gcmManager = new GcmManager();
    private TubePlastService networkService;
    private WeatherService weatherService = new WeatherService();
    private CbrService cbrService;
    private Handler handler;
    private ScheduledExecutorService executorService;

    /**
     * True between onActivate and onDeactivate; the push listener uses it to choose between a
     * system notification and an in-app message.
     */
    private boolean active;
    private boolean chatActive;

    public AppModel getModel() {
        return model;
    }
    public Handler getHandler() { return handler; }
    public boolean isActive() {
        return active;
    }
    public boolean isChatActive() { return chatActive; }
    public void setChatActive(boolean isChatActive){ chatActive = isChatActive; }
    public TubePlastService getTubePlastService() { return networkService; }
    public GcmManager getGcmManager() { return gcmManager; }
    public ScheduledExecutorService getExecutor() { return executorService; }
    public WeatherService getWeatherService() { return weatherService; }
    public CbrService getCbrService() { return cbrService; }

    @Override
    public void onCreate() {
        super.onCreate();

        Mint.disableNetworkMonitoring();
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        handler = new Handler(getMainLooper());
        // A single worker thread, so tasks submitted through getExecutor, such as token
        // registration, run one at a time in submission order.
        executorService = new ScheduledThreadPoolExecutor(1);

        reusableBinderFactory = new BinderFactoryBuilder()
            .add(new ViewBindingForImageView().extend(ImageView.class))
            .add(new ViewBindingForButton().extend(View.class))
            .add(new ViewBindingForNumberPicker().extend(NumberPicker.class))
            .add(new ViewBindingForCheckBox().extend(CheckBox.class))
            .add(new ViewBindingForTwoWayList().extend(AdapterView.class))
            .add(new ViewBindingForSpinner().extend(AbsSpinner.class))
            .build();

        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // A stored model that fails to deserialize is logged and dropped, leaving model null so
        // the fallback below creates a fresh one; bad stored data does not stop startup.
        if(prefs.contains(APP_MODEL_KEY)) {
            try {
                model = (AppModel) Helper.deserializeFromString(prefs.getString(APP_MODEL_KEY, null));
            } catch (Exception e) {
                Log.e(App.class.getSimpleName(), "Init data model error: ", e);
            }
        }

        if(model == null)
            model = new AppModel();

        networkService = new TubePlastService();
        cbrService = new CbrService();

        // Must come after the model and network service exist, because registration reads the
        // token and preference from the model and sends the token through the service.
        if(model.isNotifyAboutNewMessages())
            gcmManager.registerService();

        weatherService = new WeatherService();
        weatherService.initialize(this);
    }

    /**
     * The whole model is stored as one string entry; commit writes synchronously, and any failure
     * is only logged.
     */
    public void saveModel(){
        try {
            SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(APP_MODEL_KEY, Helper.serializeToString(model)).commit();
        } catch (Exception e) {
            Log.e(App.class.getSimpleName(), "Init data model error: ", e);
        }
    }

    public void onActivate(){
        active = true;
    }

    public void onDeactivate(){
        active = false;

        saveModel();
    }
}
