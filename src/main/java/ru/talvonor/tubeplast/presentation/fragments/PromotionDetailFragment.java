/*
 * Shows one Promotion in full through a PromotionDetailViewModel built from the promotion given to
 * create. On each start it loads the image at model().getUrl() into the promotion_image view,
 * shows a back arrow and passes no text watcher to the action bar. The title is a fixed string
 * resource. The floating button opens the chat when the network is available, and a home press
 * calls the activity's onBackPressed.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Promotion;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.talvonor.tubeplast.viewmodel.PromotionDetailViewModel;

public class PromotionDetailFragment extends BaseBindingFragment<PromotionDetailViewModel> implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    /**
     * Private, unlike the other argument keys, so outside code can supply the promotion only
     * through create.
     */
    private static final String PROMOTION_ARG = "PROMOTION_ARG";

    public static PromotionDetailFragment create(Promotion promotion){
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROMOTION_ARG, promotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs the view created from getViewLayout's layout; the image loader fills the ImageView
        // once the image at the model's URL has loaded.
        ImageLoader.getInstance().displayImage(model().getUrl(), (ImageView) getView().findViewById(R.id.promotion_image));
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        getMainActivity().prepareActionBar(null);
    }

    /**
     * Goes back through the activity directly, as ItemListFragment does.
     */
    public void onEventMainThread(HomePressedEvent e) {
        if (getMainActivity() != null) {
            getMainActivity().onBackPressed();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_promotion_detail;
    }

    @Override
    protected PromotionDetailViewModel createModel() {
        // The cast assumes create stored a Promotion under PROMOTION_ARG.
        return new PromotionDetailViewModel((Promotion)getArguments().getSerializable(PROMOTION_ARG));
    }

    @Override
    public int actionBarTitle() {
        return R.string.promotion_detail_title;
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
                // Chat needs a connection; offline, the chat_unavailable message is shown instead.
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }
}
