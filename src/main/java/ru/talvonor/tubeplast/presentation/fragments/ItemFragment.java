/*
 * Shows a single Item through an ItemViewModel built from the Item that create stores in the
 * fragment arguments. On each start it makes the action bar's home button a back arrow and passes
 * null to prepareActionBar, so no text listener is attached; the title comes from the model's
 * name. The floating button opens ChatFragment when the network is available and otherwise shows
 * an info message. A home press is turned into a GotoBackRequest.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.ItemViewModel;

public class ItemFragment extends BaseBindingFragment<ItemViewModel> implements IActionBarTitleProvider, IActionBarVisibilityProvider {

    /**
     * Bundle key shared by create and createModel; both must use the same key or createModel reads
     * nothing back.
     */
    public static final String ITEM_ARG = "ITEM_ARG";

    /**
     * Stores the item as a Serializable argument, so the model can be rebuilt from the arguments
     * whenever createModel runs.
     */
    public static ItemFragment create(Item item){
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_ARG, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        // Null means no search watcher, unlike ItemListFragment, which passes a filter watcher
        // here.
        getMainActivity().prepareActionBar(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_item;
    }

    @Override
    protected ItemViewModel createModel() {
        // Relies on the arguments set by create; a fragment built with the plain constructor has
        // no arguments, and getArguments() returns null here.
        return new ItemViewModel((Item)getArguments().getSerializable(ITEM_ARG));
    }

    @Override
    public String actionBarTitle() {
        return model().getName();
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
                // The network is checked at click time, not when the button is set up, so the
                // choice follows the connection state of the moment.
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }

    /**
     * Handled on the main thread for each HomePressedEvent; the activity check skips the request
     * once the fragment is detached.
     */
    public void onEventMainThread(HomePressedEvent e) {
        if (getMainActivity() != null) {
            GotoBackRequest.raise();
        }
    }

}
