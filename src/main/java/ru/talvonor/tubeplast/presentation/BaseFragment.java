/*
 * Root of the app's fragments: inflates getViewLayout() and, on each start, configures the hosting
 * MainActivity from whichever provider interfaces the subclass implements (action bar title as
 * string or resource, action bar visibility, drawer lock), then hides the floating action button
 * unless overridden. It registers with the default EventBus while started and unregisters on stop.
 * The host activity must be a MainActivity, since getMainActivity casts to it.
 */
package ru.talvonor.tubeplast.presentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

import ru.talvonor.tubeplast.util.Helper;

public abstract class BaseFragment extends Fragment implements INavigationDrawerLockProvider {
    protected abstract int getViewLayout();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewLayout(), container, false);
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignore) {
        }

        getMainActivity().prepareActionBar();

        if (this instanceof IActionBarTitleProvider) {
            String actionBarTitle = ((IActionBarTitleProvider) this).actionBarTitle();
            getMainActivity().setActionbarTitle(actionBarTitle);
        }

        if (this instanceof IActionBarTitleResourceProvider) {
            int actionBarTitle = ((IActionBarTitleResourceProvider) this).actionBarTitle();
            getMainActivity().setActionbarTitle(actionBarTitle);
        }

        if (this instanceof IActionBarVisibilityProvider) {
            getMainActivity().setActionBarVisible(((IActionBarVisibilityProvider) this).isActionBarVisible());
        }

        if (this instanceof INavigationDrawerLockProvider) {
            getMainActivity().setNavigationDrawerLocked(isNavigationDrawerLocked());
        }

        // floating action initialization(hiding)
        initializeFloatingAction(getMainActivity().getFloatingActionButton());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        // Hides the soft keyboard for whichever view holds focus, so it does not stay open after
        // the fragment leaves.
        View view = getMainActivity().getCurrentFocus();
        if (view != null) {
            Helper.hideKeyboard(view);
        }
        super.onStop();
    }

    /**
     * Hides the button with animation by default; subclasses that use the button override this.
     */
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.hide(true);
    }

    @Override
    public boolean isNavigationDrawerLocked() {
        // The drawer stays unlocked unless a subclass overrides this.
        return false;
    }
}
