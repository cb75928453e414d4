/*
 * Checks the app's first moments after launch. The welcome screen shows with the action bar
 * hidden. Once its delay runs out, the catalogue replaces it with the catalogue title and one
 * back-stack entry. A second test checks that the chat button's repeating bounce stops after the
 * activity is destroyed.
 */
package ru.talvonor.tubeplast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.talvonor.tubeplast.presentation.MainActivity;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.WelcomeFragment;

public class StartTest extends AppTestCase {

    @Test
    public void welcomeScreenShowsThenTheCatalogue() {
        // Built directly instead of through startApp, so the welcome screen can be checked before
        // the looper moves on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(activeFragment() instanceof WelcomeFragment);
        assertEquals(View.GONE, activity().getSupportActionBar().getCustomView().getRootView()
                .findViewById(android.support.v7.appcompat.R.id.action_bar_container).getVisibility());

        // The extra 100 ms lets the delayed switch run. idle advances the clock in steps of at
        // most 100 ms, so this is GOTO_NEXT_DELAY/100 + 1 steps when the delay is a multiple of
        // 100.
        idle(WelcomeFragment.GOTO_NEXT_DELAY + 100);

        assertTrue(activeFragment() instanceof CatalogFragment);
        assertEquals(1, activity().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(App.current.getString(R.string.catalog_title), ((android.widget.TextView)
                activity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void theChatButtonBouncesUntilTheActivityIsDestroyed() {
        View fab = startApp().getFloatingActionButton();
        // One full interval gives the bounce time to start at least once.
        idle(MainActivity.FAB_ANIMATION_INTERVAL);
        assertFalse(shadowOf(fab).getAnimations().isEmpty());

        controller.pause().stop().destroy();
        // Cleared so closeActivity does not pause, stop and destroy the same activity a second
        // time.
        controller = null;
        // Drops the animations recorded before destruction, so the check after the next interval
        // sees only animations started afterwards.
        shadowOf(fab).clearAnimations();
        idle(MainActivity.FAB_ANIMATION_INTERVAL);
        assertTrue(shadowOf(fab).getAnimations().isEmpty());
    }
}
