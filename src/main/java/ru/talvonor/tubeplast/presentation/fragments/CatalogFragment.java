/*
 * Builds the catalog screen: it embeds a promotion list as a child fragment, sizes three category
 * icons to the screen width and keeps a CatalogViewModel in step with incoming events. Data is
 * fetched in onStart when the network is up, and again whenever a NetworkStateChangedEvent reports
 * it available. The search text watcher installed in onStart feeds the model's filter, while
 * search opened and closed events switch its search mode. The promotions block starts hidden when
 * there are no promotions and becomes visible on a PromotionListUpdatedEvent.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.DateSelectedEvent;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;
import ru.talvonor.tubeplast.events.PromotionListUpdatedEvent;
import ru.talvonor.tubeplast.events.SearchClosedEvent;
import ru.talvonor.tubeplast.events.SearchOpenedEvent;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.CatalogViewModel;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class CatalogFragment extends BaseBindingFragment<CatalogViewModel> implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_catalog;
    }

    @Override
    protected CatalogViewModel createModel() {
        return new CatalogViewModel();
    }

    @Override
    public int actionBarTitle() {
        return R.string.catalog_title;
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looking up by tag finds a promotion list the child manager already holds, so recreating
        // the view adds no second copy; the tag must match the one passed to add below.
        PromotionListFragment plf = (PromotionListFragment) getChildFragmentManager().findFragmentByTag("promotions");
        if(plf == null){
            plf  = new PromotionListFragment();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.catalog_promotion_list_container, plf, "promotions");
            transaction.commit();
        }

        // With no promotions loaded, whether null or empty, the whole promotions block is taken
        // out of the layout until a PromotionListUpdatedEvent shows it again.
        if(App.current.getModel().getPromotions() == null || App.current.getModel().getPromotions().isEmpty()){
            view.findViewById(R.id.catalog_promotions_layout).setVisibility(View.GONE);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Each icon gets a third of 90% of the screen width; on a 1080-pixel-wide screen that is
        // 1080 * 0.9 / 3 = 324 pixels, used for both height and width so the icons are square.
        int iconWidth = (int)(displaymetrics.widthPixels * 0.9 / 3);

        setSizes(view.findViewById(R.id.catalog_gas), iconWidth, iconWidth);
        setSizes(view.findViewById(R.id.catalog_water), iconWidth, iconWidth);
        setSizes(view.findViewById(R.id.catalog_technical), iconWidth, iconWidth);

        return view;
    }

    /**
     * Overwrites both dimensions in the view's existing layout params; a view whose id is not
     * found in the layout is skipped.
     */
    private void setSizes(View view, int height, int width){
        if(view != null){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            params.width = width;

            view.setLayoutParams(params);
        }
    }

    /**
     * Refetches catalog data as soon as connectivity returns; losing the network triggers nothing
     * here.
     */
    public void onEventMainThread(NetworkStateChangedEvent e) {
        if (e.isAvailable()) {
            model.retrieveData();
        }
    }

    /**
     * Hands the day carried by a DateSelectedEvent, such as the one DateDialog raises, to the
     * model.
     */
    public void onEventMainThread(DateSelectedEvent e){
        model.setDate(e.getDate());
    }

    public void onEventMainThread(PromotionListUpdatedEvent e){
        getView().findViewById(R.id.catalog_promotions_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Home on this screen opens the menu, matching the menu icon set in onStart; nothing is raised
     * when no main activity is attached.
     */
    public void onEventMainThread(HomePressedEvent e){
        if(getMainActivity() != null){
            ShowMenuRequest.raise();
        }
    }

    public void onEventMainThread(SearchOpenedEvent e) {
        model.setSearchMode(true);
    }

    public void onEventMainThread(SearchClosedEvent e) {
        model.setSearchMode(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar abar = getMainActivity().getSupportActionBar();
        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeAsUpIndicator(R.drawable.menu);
        }

        // Each text change in the action bar search field replaces the model's filter with the
        // whole current text.
        getMainActivity().prepareActionBar(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model().setFilterText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Runs on every start, so coming back to the screen with a connection reloads the data.
        if (Helper.isNetworkAvailable(getActivity())) {
            model.retrieveData();
        }
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens only with a network connection; otherwise an info message is
                // shown instead.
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
