/*
 * Hosts one main screen that swaps content fragments in a single container, driven by drawer
 * clicks and by EventBus requests posted from elsewhere in the app. onCreate sets up the image
 * loader, the floating button, the drawer handlers and a bounce animation that reposts itself.
 * onStart installs the custom action bar with its search field, registers for events and shows the
 * welcome fragment when no fragment carries the active tag. Fragments call prepareActionBar,
 * setActionbarTitle, setActionBarVisible and setNavigationDrawerLocked to adjust the shared
 * chrome, and the search field's one text watcher is the state handed between screens.
 * Registration in onStart is undone in onStop, and the repeating bounce is removed in onDestroy.
 */
package ru.talvonor.tubeplast.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionBarContainer;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Method;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.DialogShowRequest;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.SearchClosedEvent;
import ru.talvonor.tubeplast.events.SearchOpenedEvent;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.ChatFragment;
import ru.talvonor.tubeplast.presentation.fragments.CompanyFragment;
import ru.talvonor.tubeplast.presentation.fragments.ContactsFragment;
import ru.talvonor.tubeplast.presentation.fragments.SettingsFragment;
import ru.talvonor.tubeplast.presentation.fragments.WelcomeFragment;
import ru.talvonor.tubeplast.util.Helper;

public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra key read by onNewIntent; only the value FRAGMENT_CHAT leads to a switch.
     */
    public static final String GOTO_FRAGMENT_EXTRA = "GOTO_FRAGMENT_EXTRA";
    /**
     * Every fragment shown through showFragment carries this tag, so findFragmentByTag returns
     * whichever content fragment is in the container.
     */
    public static final String ACTIVE_FRAGMENT_TAG = "ACTIVE_FRAGMENT_TAG";
    /**
     * Delay in milliseconds between bounce attempts of the floating button.
     */
    public static final int FAB_ANIMATION_INTERVAL = 5000;

    /**
     * Found once in onCreate by walking the decor view; stays null if no ActionBarContainer
     * exists, and then setActionBarVisible does nothing.
     */
    private View actionBarContainerView;

    /**
     * Watcher now attached to the search field, kept so prepareActionBar can detach it before
     * attaching the next screen's watcher.
     */
    private TextWatcher currentSearchWatcher;

    private boolean searchEnabled = true;

    /**
     * The same instance is posted and later removed, so onDestroy's removeCallbacks matches what
     * schedule posted.
     */
    private FabAnimationRunnable fabAnimation;
    public static final String FRAGMENT_CHAT = "FRAGMENT_CHAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Sets up the shared image loader so displayed images are cached in memory and on disk by
        // default.
        ImageLoader.getInstance().init(config);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            // Hidden without animation first; the show and hide animations are attached only 300
            // ms later, so this first hide plays no scale-down.
            fab.hide(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fab.setShowAnimation(AnimationUtils.loadAnimation(App.current, R.anim.scale_up));
                    fab.setHideAnimation(AnimationUtils.loadAnimation(App.current, R.anim.scale_down));
                }
            }, 300);
        }

        // Searches the window's view tree for the support action bar container, so the whole bar
        // can be hidden later.
        actionBarContainerView = getViewByClass(getWindow().getDecorView(), ActionBarContainer.class);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.findViewById(R.id.nav_catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new CatalogFragment(), true);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        drawer.findViewById(R.id.nav_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new CompanyFragment(), true);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        drawer.findViewById(R.id.nav_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chat opens only with a network; otherwise an info message goes out through
                // MessageShowRequest, and the drawer closes in both cases.
                if (Helper.isNetworkAvailable(MainActivity.this)) {
                    showFragment(new ChatFragment(), true);
                } else {
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
                }

                drawer.closeDrawer(GravityCompat.START);
            }
        });
        drawer.findViewById(R.id.nav_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new ContactsFragment(), true);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        drawer.findViewById(R.id.nav_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new SettingsFragment(), true);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        drawer.findViewById(R.id.nav_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        Animation fabAnim = AnimationUtils.loadAnimation(this, R.anim.fab_anim);

        // Забираем нашу аниацию и устанавливаем каждые 5 секунд показывать
        fabAnimation = new FabAnimationRunnable(fabAnim);
        fabAnimation.schedule();

        // The Play Services check is handed to the app's GCM manager, with this activity passed
        // in.
        App.current.getGcmManager().checkPlayServices(this);
    }

    public FloatingActionButton getFloatingActionButton() {
        return (FloatingActionButton) findViewById(R.id.fab);
    }

    /**
     * Shows the dialog with no tag; any exception from show is logged and swallowed, so a failed
     * dialog does not crash the activity.
     */
    private void showDialog(DialogFragment dialog) {

        try {
            dialog.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            Log.e(MainActivity.class.getSimpleName(), "Dialog show error: ", e);
        }

    }

    /**
     * Replaces whatever is in fragment_container and tags the new fragment ACTIVE_FRAGMENT_TAG.
     * With addToBackStack true, Back returns to the previous fragment. Any exception is logged and
     * the request is dropped without notice.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {

        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.fragment_container, fragment, ACTIVE_FRAGMENT_TAG);

            if (addToBackStack) {
                transaction.addToBackStack(null);
            }

            transaction.commit();
        } catch (Exception e) {
            Log.e(MainActivity.class.getSimpleName(), "Fragment switch error: ", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is only forwarded as an event; the result still comes from super.
        if (item.getItemId() == android.R.id.home) {
            HomePressedEvent.raise();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The welcome screen is shown without a back stack entry. So with Welcome alone (count 0)
        // or Welcome then Catalog (count 1), Back finishes the activity. With Catalog then Company
        // (count 2), super pops back to Catalog.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Calls setHasEmbeddedTabs(false) on the concrete action bar class through reflection.
     * getDeclaredMethod finds only methods declared on that exact class, so if the method is
     * absent the exception is ignored and nothing changes.
     */
    public void forceTabs() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                Method setHasEmbeddedTabsMethod = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
                setHasEmbeddedTabsMethod.setAccessible(true);
                setHasEmbeddedTabsMethod.invoke(actionBar, false);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        //<editor-fold desc="ActionBar">
        if (getSupportActionBar() != null) {
            final ActionBar actionBar = getSupportActionBar();
            // setCustomView with a layout id inflates a fresh view on every onStart, so the click
            // listeners below are set again each time.
            actionBar.setCustomView(R.layout.actionbar_custom);
            actionBar.setDisplayShowCustomEnabled(true);

            View customView = actionBar.getCustomView();
            customView.findViewById(R.id.actionbar_search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });

            customView.findViewById(R.id.actionbar_search_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSearch();
                }
            });

            try {
                // Zero elevation removes the bar's shadow; a failure is only logged.
                getSupportActionBar().setElevation(0);
            } catch (Exception e) {
                Log.e(MainActivity.class.getSimpleName(), "", e);
            }

            forceTabs();
        }
        //</editor-fold>

        super.onStart();

        // Paired with onDeactivate in onStop, so the app sees the activity as active only between
        // start and stop.
        App.current.onActivate();
        EventBus.getDefault().register(this);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fr = fm.findFragmentByTag(ACTIVE_FRAGMENT_TAG);
        // Only when no tagged fragment exists is the welcome screen shown, with no back stack
        // entry, so it stays at the base. After recreation the fragment manager restores the
        // tagged fragment, so none is added.
        if (fr == null) {
            showFragment(new WelcomeFragment(), false);
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        // A missing extra yields null and nothing happens. The class check below is exact, so a
        // subclass of ChatFragment counts as not being on the chat.
        String gotoFragment = intent.getStringExtra(GOTO_FRAGMENT_EXTRA);
        Fragment fr = fm.findFragmentByTag(ACTIVE_FRAGMENT_TAG);

        //Если переход на чат и мы не на чате то переход на чат
        if(gotoFragment!=null && gotoFragment.equals(FRAGMENT_CHAT) &&
            (fr == null || !fr.getClass().equals(ChatFragment.class))
        ){
            showFragment(new ChatFragment(), true);
        }
    }

    /**
     * Needs the custom bar view set up in onStart, as the result of getSupportActionBar is used
     * unchecked. Clearing the text fires the attached watcher with an empty string. The keyboard
     * is hidden only if some view has focus.
     */
    protected void closeSearch() {
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_main_layout).setVisibility(View.VISIBLE);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_layout).setVisibility(View.GONE);
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_text)).setText("");

        View view = getCurrentFocus();
        if(view != null)
            Helper.hideKeyboard(view);

        SearchClosedEvent.raise();
    }

    protected void openSearch() {
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_main_layout).setVisibility(View.GONE);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_layout).setVisibility(View.VISIBLE);
        // The text is cleared before focus is requested. The keyboard request is posted to the app
        // handler, so it runs after the current click has been handled.
        final TextView tv = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_text));
        tv.setText("");
        tv.requestFocus();

        App.current.getHandler().post(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager)App.current.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.showSoftInput(tv, 0);
                }
            }
        });

        SearchOpenedEvent.raise();
    }

    @Override
    public void onStop() {
        // Queued croutons for this activity are dropped before it stops, as they are shown through
        // this activity.
        Crouton.clearCroutonsForActivity(this);

        super.onStop();
        // Mirrors register in onStart, so events posted while stopped are not delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        App.current.onDeactivate();
    }

    @Override
    protected void onDestroy() {
        // The bounce reposts itself on the app-wide handler, so it is removed with the activity.
        App.current.getHandler().removeCallbacks(fabAnimation);
        super.onDestroy();
    }

    /**
     * Depth-first search in child order: returns root itself when it matches, else the first
     * matching descendant, or null if there is none.
     */
    private View getViewByClass(View root, Class<?> viewClass) {

        View res = null;
        if (!viewClass.isInstance(root)) {
            if (root instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) root;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    res = getViewByClass(child, viewClass);
                    if (res != null) {
                        break;
                    }
                }
            }
        } else {
            res = root;
        }

        return res;
    }

    /**
     * Called per screen: a non-null watcher shows the search button and receives text changes,
     * while null hides the button and leaves no watcher attached.
     */
    public void prepareActionBar(TextWatcher searchTextWatcher) {
        if (getSupportActionBar() != null) {

            getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_button).setVisibility(searchTextWatcher != null ? View.VISIBLE : View.GONE);

            final TextView tv = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_search_text));
            if (currentSearchWatcher != null) {
                tv.removeTextChangedListener(currentSearchWatcher);
            }

            currentSearchWatcher = searchTextWatcher;
            if (searchTextWatcher != null) {
                tv.addTextChangedListener(searchTextWatcher);
            }

            // closeSearch clears the text once the old watcher is gone and the new one is in
            // place, so the new screen's filter follows the closed, empty field.
            closeSearch();
        }
    }

    /**
     * GONE also gives up the bar's space in the layout, unlike INVISIBLE.
     */
    public void setActionBarVisible(boolean isVisible) {
        try {
            if (actionBarContainerView != null) {
                actionBarContainerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            Log.e(MainActivity.class.getSimpleName(), "Action bar view not found", e);
        }
    }

    public void setNavigationDrawerLocked(boolean navigationDrawerLocked) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // Locked closed keeps the drawer shut against swipes; unlocked restores normal
            // behaviour.
            drawer.setDrawerLockMode(navigationDrawerLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    //<editor-fold desc="Fab animation">
    private class FabAnimationRunnable implements Runnable {
        /**
         * The same Animation instance is reused for every bounce.
         */
        private Animation animation;

        public FabAnimationRunnable(Animation animation) {
            this.animation = animation;
        }

        public void schedule() {
            App.current.getHandler().postDelayed(this, FAB_ANIMATION_INTERVAL);
        }

        @Override
        public void run() {
            // The layout must contain R.id.fab, because the lookup result is used here without a
            // null check.
            if (getFloatingActionButton().getVisibility() == View.VISIBLE) {
                getFloatingActionButton().startAnimation(animation);
            }
            // Reposts itself after each run, so one schedule() call repeats every
            // FAB_ANIMATION_INTERVAL (5000 ms) until onDestroy. The bounce runs only while the
            // button is visible.
            schedule();
        }
    }

    /**
     * Sets the title in the custom bar view and does nothing if the bar, its custom view or the
     * title view is missing.
     */
    public void setActionbarTitle(String title) {
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            TextView tv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }

    /**
     * Same as the String overload but takes a string resource id.
     */
    public void setActionbarTitle(int title) {
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            TextView tv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Handle events">
    public void onEventMainThread(FragmentChangeRequest request) {
        // EventBus finds these onEventMainThread methods by name once register runs in onStart,
        // and delivers events on the main thread. Fragment requests always add a back stack entry.
        showFragment(request.getFragment(), true);
    }

    public void onEventMainThread(DialogShowRequest request) {
        showDialog(request.getDialog());
    }

    public void onEventMainThread(GotoBackRequest request) {
        // Uses the same rule as the hardware Back key, so it may finish the activity.
        onBackPressed();
    }

    public void onEventMainThread(ShowMenuRequest request) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void onEventMainThread(MessageShowRequest request) {
        // Each request type maps to a Crouton style; ERROR uses the ALERT style.
        switch (request.getType()) {
            case INFO:
                Crouton.showText(this, request.getMessage(), Style.INFO);
                break;
            case ERROR:
                Crouton.showText(this, request.getMessage(), Style.ALERT);
                break;
            case CONFIRM:
                Crouton.showText(this, request.getMessage(), Style.CONFIRM);
                break;
        }
    }

    public void prepareActionBar() {

    }
    //</editor-fold>
}
