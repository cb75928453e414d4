/*
 * Shows a company page bundled with the app in a WebView, reloading it on each start, and sets the
 * action bar to a menu icon with no search text watcher. Home raises a menu request, and the
 * floating button opens ChatFragment only when the network is available.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.presentation.BaseFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;

public class CompanyFragment extends BaseFragment implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    @Override
    public void onStart() {
        super.onStart();
        WebView webView = (WebView) getView().findViewById(R.id.company_web_container);
        webView.loadUrl("file:///android_asset/company.htm");

        ActionBar abar = getMainActivity().getSupportActionBar();
        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeAsUpIndicator(R.drawable.menu);
        }

        getMainActivity().prepareActionBar(null);
    }

    /**
     * The menu request is raised only while a main activity is attached.
     */
    public void onEventMainThread(HomePressedEvent e){
        if(getMainActivity() != null){
            ShowMenuRequest.raise();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_company;
    }

    @Override
    public int actionBarTitle() {
        return R.string.company_info_title;
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the chat is not opened and an info message is shown
                // instead.
                if (Helper.isNetworkAvailable(App.current)) {
                    FragmentChangeRequest.show(new ChatFragment());
                } else {
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
                }
            }
        });
        fab.show(true);
    }
}
