/*
 * Shows a price-request screen for either a catalog item with a size or a tube with a type and
 * amount, carried in a GetPriceData passed through the fragment arguments. create stores that
 * data, createModel rebuilds the GetPriceViewModel from it, and onStart hands the model the
 * fragment's view after the action bar is prepared. The title comes from the same data, and home
 * raises a back request under a close icon instead of opening the menu.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import java.io.Serializable;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Item;
import ru.talvonor.tubeplast.model.Tube;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.dialogs.GetPriceViewModel;

public class GetPriceFragment extends BaseBindingFragment<GetPriceViewModel> implements IActionBarTitleProvider, IActionBarVisibilityProvider {

    public static final String ITEM_ARG = "ITEM_ARG";

    @Override
    public String actionBarTitle() {
        // An item takes precedence: its info becomes the title when set, otherwise the tube
        // description is used.
        return model().getData().getItem() != null ? model().getData().getItemInfo(): model().getData().getTubeInfo();
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    public static GetPriceFragment create(GetPriceData item) {
        GetPriceFragment fragment = new GetPriceFragment();

        Bundle args = new Bundle();
        args.putSerializable(ITEM_ARG, item);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar abar = getMainActivity().getSupportActionBar();
        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeAsUpIndicator(R.drawable.close);
        }

        getMainActivity().prepareActionBar(null);
        // Runs in onStart, after the view has been created, so the model gets the current view
        // each time the fragment starts.
        model.setView(getView());
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_get_price;
    }

    @Override
    protected GetPriceViewModel createModel() {
        return new GetPriceViewModel((GetPriceData) getArguments().getSerializable(ITEM_ARG));
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isNetworkAvailable(App.current)) {
                    FragmentChangeRequest.show(new ChatFragment());
                } else {
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
                }
            }
        });
        fab.show(true);
    }

    public void onEventMainThread(HomePressedEvent e){
        if(getMainActivity() != null){
            GotoBackRequest.raise();
        }
    }

    /**
     * Filled by one of two constructors, item with size or tube with type and count; the other
     * form's fields stay null, and count stays 0 for an item. The whole object is serialized into
     * the arguments, so its Item and Tube must be serializable too.
     */
    public static class GetPriceData implements Serializable {
        private Item    item;
        private String  size;

        private Tube    tube;
        private String  tubeType;
        private double count = 0;

        public GetPriceData(Item item, String size) {
            this.item = item;
            this.size = size;
        }

        public GetPriceData(Tube tube, String tubeType, double count) {
            this.tube = tube;
            this.tubeType = tubeType;
            this.count = count;
        }

        public double getCount() {
            return count;
        }

        public String getTubeType() {
            return tubeType;
        }

        public Item getItem() {
            return item;
        }

        /**
         * Joins name and size with a space, so name "X" and size "32" give "X 32"; a null size
         * gives the bare name and a null item an empty string.
         */
        public String getItemInfo() {
            return item != null ?
                    (size != null ?
                            String.format("%s %s", item.getName(), size)
                            : item.getName())
                    : "";
        }

        /**
         * Formats the tube type, the diameter through %d as a whole number, and the pressure
         * class's toString; without a tube the result is an empty string.
         */
        public String getTubeInfo() {
            return getTube() != null ?
                    String.format("Труба \"%s\", диаметр %d мм, %s", getTubeType(), getTube().getDiameter(), getTube().getPressureClass().toString())
                    : "";
        }

        public Tube getTube() {
            return tube;
        }
    }
}
