/*
 * Settings screen built on the binding base fragment with a SettingsViewModel and the
 * fragment_settings layout. On start it uses the menu drawable as the home indicator, so the home
 * event opens the menu instead of going back. The floating button opens a chat screen only when a
 * network is available at the time of the click.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.SettingsViewModel;

public class SettingsFragment extends BaseBindingFragment<SettingsViewModel>
        implements IActionBarVisibilityProvider, IActionBarTitleResourceProvider {

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    protected SettingsViewModel createModel() {
        return new SettingsViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The support action bar can be null, so the indicator is set only when one exists.
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.menu);
        }
        getMainActivity().prepareActionBar(null);
    }

    /**
     * Handles the home-button event. Because the up icon here is the menu drawable, pressing it
     * raises a menu request rather than navigating back.
     */
    public void onEventMainThread(HomePressedEvent e) {
        ShowMenuRequest.raise();
    }

    @Override
    public int actionBarTitle() {
        return R.string.settings_title;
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
                // The network is checked on each click. When offline, the chat screen is not
                // opened and an info message with the chat_unavailable text is shown instead.
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }
}
