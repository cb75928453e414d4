/*
 * Screen for one pipe category: a TubeViewModel built from the category passed in the arguments, a
 * WebView that loads a local map page, a map view and a delivery address field. The view model is
 * exposed to page scripts and also receives the map controller and this fragment. callJavaScript
 * builds calls and runs them in the WebView, and script errors go back through the exposed model.
 * onStart adds a map listener that switches the scroll view's touch interception, and onStop
 * removes it, so the two calls must stay paired.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;
import ru.talvonor.tubeplast.model.TubeCategory;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.util.IJavascript;
import ru.talvonor.tubeplast.viewmodel.TubeViewModel;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;

public class TubeFragment extends BaseBindingFragment<TubeViewModel>
        implements IActionBarVisibilityProvider, IActionBarTitleResourceProvider, IJavascript {

    /**
     * Bundle key under which create() stores the category. createModel reads it back, so this
     * fragment expects arguments set by create().
     */
    public static final String ITEM_ARG = "PROMOTION_ARG";
    private ScrollView scrollView;
    private WebView webContainer;
    /**
     * Holds the listener so onStop can remove the same instance that onStart added.
     */
    private OnMapListener mapListener;


    public static TubeFragment create(TubeCategory item) {
        TubeFragment fragment = new TubeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_ARG, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_tube;
    }

    @Override
    protected TubeViewModel createModel() {
        return new TubeViewModel((TubeCategory) getArguments().getSerializable(ITEM_ARG));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initialize map
        webContainer = (WebView) view.findViewById(R.id.delivery_web_container);
        // callJavaScript runs its calls as javascript: URLs, which execute only with JavaScript
        // enabled.
        webContainer.getSettings().setJavaScriptEnabled(true);
        // Exposes the view model to page scripts under the name "Android". The catch block built
        // in callJavaScript reports errors through Android.error.
        webContainer.addJavascriptInterface(model(), "Android");
        webContainer.setWebChromeClient(new CustomWebChromeClient());
        webContainer.loadUrl("file:///android_asset/map_api.html");

        scrollView = (ScrollView) getView().findViewById(R.id.tube_scroll_container);
        EditText address = (EditText) view.findViewById(R.id.delivery_address);
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action triggers the calculation and is reported as handled. Other
                // actions return false, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    model().calculate();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public int actionBarTitle() {
        int res;
        // The category id picks the title: 1 gives gas, 2 water, 3 technical, and any other id the
        // generic tube title. For example, id 2 returns R.string.tube_water_title. The long id is
        // cast to int before the switch.
        switch ((int)model().getTubeCategory().getId()) {
            case 1:
                res = R.string.tube_gas_title;
                break;
            case 2:
                res = R.string.tube_water_title;
                break;
            case 3:
                res = R.string.tube_technical_title;
                break;
            default:
                res = R.string.tube_title;
                break;
        }
        return res;
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    /**
     * Override this method for initialize the floating action button in the bottom of screen.
     */
    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click. Without a network the chat screen is not opened and an
                // info message is shown instead.
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The back drawable matches the home handler below, which goes back.
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        getMainActivity().prepareActionBar(null);

        MapView mapView = (MapView) getView().findViewById(R.id.delivery_map);
        // Gives the view model the map controller and this fragment. This runs on every start,
        // after the view exists.
        model().setMapController(mapView.getMapController(), this);
        // Stored in mapListener so onStop removes exactly this listener. Otherwise each start
        // would add another one.
        mapView.getMapController().addMapListener(mapListener = new OnMapListener() {
            @Override
            public void onMapActionEvent(MapEvent mapEvent) {
                if (scrollView != null)
                {
                    // keep the scroll view from stealing touches while the map is being dragged
                    switch(mapEvent.getMsg())
                    {
                        // Messages 1, 4 and 7 stop the scroll view from intercepting touches, and
                        // 3, 6 and 9 allow it again. Any other message leaves the state unchanged.
                        case 1:
                        case 4:
                        case 7:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            break;
                        case 3:
                        case 6:
                        case 9:
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        // onStart adds the listener again.
        ((MapView) getView().findViewById(R.id.delivery_map)).getMapController().removeMapListener(mapListener);
        super.onStop();
    }

    public void onEventMainThread(NetworkStateChangedEvent e) {
        // Acts only while getMainActivity() returns an activity.
        if (getMainActivity() != null) {
            model().updateServiceAvailable();
        }
    }

    /**
     * A home press here goes back, matching the back arrow set in onStart.
     */
    public void onEventMainThread(HomePressedEvent e) {
        if (getMainActivity() != null) {
            GotoBackRequest.raise();
        }
    }

    /**
     * Calls a JavaScript function of the map page, quoting string parameters.
     */
    @Override
    public void callJavaScript(String methodName, Object... params) {
        StringBuilder stringBuilder = new StringBuilder();
        // The try/catch wrapper sends any script error's message to Android.error instead of
        // losing it.
        stringBuilder.append("javascript:try{");
        stringBuilder.append(methodName);
        stringBuilder.append("(");
        // The separator is empty before the first parameter and a comma after it, so parameters
        // are joined without a leading comma.
        String separator = "";
        for (Object param : params) {
            stringBuilder.append(separator);
            separator = ",";
            if (param instanceof String) {
                stringBuilder.append("'");
            }
            // Backslashes are escaped first so the backslashes added for quotes and line breaks
            // are not doubled. Non-strings go in through their string form, so 3 gives 3 and null
            // gives null. For example, method f with "it's" and 3 yields
            // javascript:try{f('it\'s',3)}catch(error){Android.error(error.message);}.
            stringBuilder.append(param instanceof String
                    ? ((String) param).replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r")
                    : param);
            if (param instanceof String) {
                stringBuilder.append("'");
            }
        }
        stringBuilder.append(")}catch(error){Android.error(error.message);}");
        String call = stringBuilder.toString();
        Log.i(TubeFragment.class.getSimpleName(), "callJavaScript: call=" + call);
        // Loading a javascript: URL runs the call in the page currently shown in the WebView.
        webContainer.loadUrl(call);
    }

    /**
     * Sends page console messages to the log as "message @ line: source". Returning true marks
     * each message as handled.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        private static final String TAG = "CustomWebChromeClient";
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d(TAG, String.format("%s @ %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()));
            return true;
        }
    }
}
