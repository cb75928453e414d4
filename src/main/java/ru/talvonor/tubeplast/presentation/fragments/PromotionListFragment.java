/*
 * Hosts a swipeable pager of PromotionFragment pages over the promotion list kept in the app
 * model. On start it attaches the adapter and a zoom-out page transformer. FillPromotions then
 * either reports the cached list through PromotionListUpdatedEvent or, when the network is up,
 * loads it in PromotionListGetTask, which stores the result in the app model and raises the same
 * event. The event handler tells the adapter to pick up the list. Network-available events retry
 * loading, and ShowPromotionRequest events from the pages move the pager one step.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.events.NetworkStateChangedEvent;
import ru.talvonor.tubeplast.events.PromotionListUpdatedEvent;
import ru.talvonor.tubeplast.events.ShowPromotionRequest;
import ru.talvonor.tubeplast.model.Promotion;
import ru.talvonor.tubeplast.presentation.BaseFragment;
import ru.talvonor.tubeplast.services.tasks.BackgroundTasks;
import ru.talvonor.tubeplast.services.tasks.SingleTask;
import ru.talvonor.tubeplast.util.Helper;

public class PromotionListFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();
        ViewPager promotionsFlipper = (ViewPager) getView().findViewById(R.id.promotions_flipper);
        // A new adapter is set on every start and shows zero pages until a
        // PromotionListUpdatedEvent reaches updateData.
        promotionsFlipper.setAdapter(new PromotionsPagerAdapter(getChildFragmentManager()));
        promotionsFlipper.setPageTransformer(true, new ZoomOutPageTransformer());
        FillPromotions();
    }

    protected int getViewLayout() {
        return R.layout.fragment_promotion_list;
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * position is the page's offset from centre in page widths: 0 is centred, -1 is one page
         * to the left and 1 one page to the right.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position 0.1 gives scale 0.9; from 0.15 outward the scale stays at
                // MIN_SCALE 0.85. The alpha below maps scale 0.85..1 linearly onto 0.5..1, so
                // 0.925 gives 0.75.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts the shrunken page back toward the centre, in opposite directions for
                // pages left and right of it.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    private class PromotionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Stays null until the first updateData; after that, updateData does nothing more.
         */
        private List<Promotion> promotions;

        public PromotionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void updateData(){
            if (promotions == null) {
                promotions = App.current.getModel().getPromotions();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return promotions != null ? promotions.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the list from the app model directly rather than from the promotions field.
            return PromotionFragment.create(App.current.getModel().getPromotions().get(position));
        }
    }

    private class PromotionListGetTask extends SingleTask<List<Promotion>> {
        @Override
        public List<Promotion> execute() throws Exception {
            // Uses the cached list when the app model already has one, and otherwise fetches from
            // the service.
            return App.current.getModel().getPromotions() != null ? App.current.getModel().getPromotions() : App.current.getTubePlastService().getPromotions();
        }

        @Override
        public boolean single() {
            return true;
        }

        @Override
        public void onComplete(List<Promotion> result) {
            // Caching before raising the event lets the handler's updateData find the list in the
            // app model.
            App.current.getModel().setPromotions(result);
            PromotionListUpdatedEvent.raise(result);
        }

        @Override
        public void onError(Exception e) {
            Log.e(PromotionListFragment.class.getSimpleName(), "Get promotion error", e);
            // The exception message is shown to the user as it stands.
            MessageShowRequest.showError(e.getMessage());
        }
    }

    /**
     * With no cached list and no network nothing happens; the NetworkStateChangedEvent handler
     * calls this again when the connection returns.
     */
    private void FillPromotions() {
        if (App.current.getModel().getPromotions() != null)
            PromotionListUpdatedEvent.raise(App.current.getModel().getPromotions());
        else if (Helper.isNetworkAvailable(getActivity()))
            BackgroundTasks.execute(new PromotionListGetTask());
    }

    public void onEventMainThread(NetworkStateChangedEvent e) {
        if (e.isAvailable()) {
            FillPromotions();
        }
    }

    public void onEventMainThread(ShowPromotionRequest r){
        ViewPager promotionsFlipper = (ViewPager) getView().findViewById(R.id.promotions_flipper);
        // Only relative moves are handled here; a request that names a certain promotion is
        // ignored.
        if (promotionsFlipper != null && r.getCertain() == null) {
            switch (r.getType()) {
                case PREVIOUS:
                    // The bounds keep the pager within 0..count-1: PREVIOUS on page 0 and NEXT on
                    // the last page do nothing.
                    if (promotionsFlipper.getCurrentItem() >= 1)
                        promotionsFlipper.setCurrentItem(promotionsFlipper.getCurrentItem() - 1, true);
                    break;
                case NEXT:
                    if (promotionsFlipper.getCurrentItem() < promotionsFlipper.getAdapter().getCount() - 1)
                        promotionsFlipper.setCurrentItem(promotionsFlipper.getCurrentItem() + 1, true);
                    break;
            }
        }
    }

    public void onEventMainThread(PromotionListUpdatedEvent e){
        // Casts back the adapter that onStart set on the pager.
        PromotionsPagerAdapter adapter = (PromotionsPagerAdapter) ((ViewPager) getView().findViewById(R.id.promotions_flipper)).getAdapter();
        adapter.updateData();
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
    }
}
