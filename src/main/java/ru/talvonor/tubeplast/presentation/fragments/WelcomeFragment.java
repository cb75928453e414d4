/*
 * Splash screen with the action bar hidden and the navigation drawer locked. Each start schedules
 * the view model's gotoNext on the app handler after three seconds, and stop cancels it, so
 * leaving within that time skips the step.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.viewmodel.WelcomeViewModel;

public class WelcomeFragment extends BaseBindingFragment<WelcomeViewModel> implements IActionBarVisibilityProvider {

    /**
     * Delay in milliseconds before gotoNext runs. It restarts in full on every onStart.
     */
    public static final long GOTO_NEXT_DELAY = 3000L;
    private Runnable gotoNextRunnable = new Runnable() {
        @Override
        public void run() {
            model().gotoNext();
        }
    };

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected WelcomeViewModel createModel() {
        return new WelcomeViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.current.getHandler().postDelayed(gotoNextRunnable, GOTO_NEXT_DELAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending runnable. It must be the same instance that onStart posted, which
        // the field provides.
        App.current.getHandler().removeCallbacks(gotoNextRunnable);
    }

    @Override
    public boolean isNavigationDrawerLocked() {
        return true;
    }
}
