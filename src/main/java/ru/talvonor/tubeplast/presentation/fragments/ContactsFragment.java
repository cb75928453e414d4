/*
 * Shows contact groups as swipeable pages: a ViewPager gets a MyFragmentPagerAdapter built from
 * the app model's contact groups, one page per group, and each page is a ContactsNestedFragment
 * holding that group's contacts. The adapter is rebuilt on every onStart, so the pages follow the
 * groups present at that moment. Home opens the menu, and the floating button leads to chat only
 * when online.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.model.ContactsGroup;
import ru.talvonor.tubeplast.presentation.BaseFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;

public class ContactsFragment extends BaseFragment implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();


        ActionBar abar = getMainActivity().getSupportActionBar();

        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.contacts_pager);
        // The child fragment manager owns the pages because they are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), App.current.getModel().getContactsGroups()));

        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeAsUpIndicator(R.drawable.menu);
        }

        getMainActivity().prepareActionBar(null);
    }

    public void onEventMainThread(HomePressedEvent e){
        if(getMainActivity() != null){
            ShowMenuRequest.raise();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_contacts;
    }

    @Override
    public int actionBarTitle() {
        return R.string.contacts_title;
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
    /**
     * Maps pager positions straight to list indices; the page count is the number of groups, so an
     * empty list shows no pages.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<ContactsGroup> contacts;

        public MyFragmentPagerAdapter(FragmentManager fm, List<ContactsGroup> contacts) {
            super(fm);

            this.contacts = contacts;
        }

        @Override
        public Fragment getItem(int position) {

            // Position n becomes a new page for the contacts of group n; FragmentPagerAdapter
            // calls this only when it holds no page for that position yet.
            return ContactsNestedFragment.create(contacts.get(position).getContacts());
        }

        @Override
        public int getCount() {
            return contacts.size();
        }
    }
}
