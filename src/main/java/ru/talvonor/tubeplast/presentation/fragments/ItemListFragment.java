/*
 * Lists the items of one ItemCategory, passed in through create and turned into an
 * ItemListViewModel by createModel. On each start it shows a back arrow and gives prepareActionBar
 * a TextWatcher that forwards every text change to model().setFilterText, so typing in the action
 * bar filters the list. The title is a fixed string resource. The floating button opens the chat
 * when online. A home press calls the activity's onBackPressed directly instead of raising
 * GotoBackRequest.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.ItemCategory;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.ItemListViewModel;

public class ItemListFragment extends BaseBindingFragment<ItemListViewModel> implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    /**
     * Argument key written by create and read back by createModel.
     */
    public static final String CATEGORY_ARG = "CATEGORY_ARG";

    public static ItemListFragment create(ItemCategory category){
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY_ARG, category);
        fragment.setArguments(args);
        return fragment;
    }

    public void onStart() {
        super.onStart();
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        getMainActivity().prepareActionBar(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text, not the change: typing "p" then "i" calls
                // setFilterText("p") then setFilterText("pi"), and clearing the field passes "".
                model().setFilterText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network-gated chat action as the other detail screens; offline, only an
                // info message appears.
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }

    /**
     * Unlike ItemFragment, goes back through the activity's onBackPressed rather than raising a
     * GotoBackRequest.
     */
    public void onEventMainThread(HomePressedEvent e) {
        if (getMainActivity() != null) {
            getMainActivity().onBackPressed();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_item_list;
    }

    @Override
    protected ItemListViewModel createModel() {
        // The cast assumes the value stored under CATEGORY_ARG is an ItemCategory, as create
        // writes it.
        return new ItemListViewModel((ItemCategory)getArguments().getSerializable(CATEGORY_ARG));
    }

    @Override
    public int actionBarTitle() {
        // Returns a resource id, not text, because this class implements the resource variant of
        // the title provider.
        return R.string.item_list_title;
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }
}
