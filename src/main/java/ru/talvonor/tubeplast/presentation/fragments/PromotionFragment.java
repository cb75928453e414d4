/*
 * One page of the promotion pager: shows a promotion's image and name, and opens
 * PromotionDetailFragment when the image is tapped. The Promotion is the model itself, stored by
 * prepareArguments in create and read back by createModelFromArgs. Left and right arrows are shown
 * according to the promotion's position in the app-wide promotion list. Tapping them raises
 * ShowPromotionRequest with PREVIOUS or NEXT, which the fragment owning the ViewPager handles by
 * moving the pager. The floating action is left unset here.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.ShowPromotionRequest;
import ru.talvonor.tubeplast.model.Promotion;
import ru.talvonor.tubeplast.presentation.BaseModelFragment;

public class PromotionFragment extends BaseModelFragment<Promotion> {

    public static PromotionFragment create(Promotion promotion) {
        PromotionFragment fragment = new PromotionFragment();
        fragment.prepareArguments(promotion);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        ImageView promoLogo = (ImageView) getView().findViewById(R.id.promotion_image);
        promoLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this page's own promotion.
                FragmentChangeRequest.show(PromotionDetailFragment.create(model()));
            }
        });
        ImageLoader.getInstance().displayImage(model().getUrl(), promoLogo);
        TextView promoDescription = (TextView) getView().findViewById(R.id.promotion_description);
        promoDescription.setText(model().getName());
        ImageButton leftButton = (ImageButton) getView().findViewById(R.id.promotion_goto_left);
        ImageButton rightButton = (ImageButton) getView().findViewById(R.id.promotion_goto_right);
        // Position comes from the shared list in the app model, the same list the pager adapter
        // builds its pages from.
        List<Promotion> promotionList = App.current.getModel().getPromotions();
        if (promotionList != null) {
            // indexOf compares with equals; if the promotion is not found, index is -1, the left
            // arrow is hidden and the right arrow is shown whenever the list is non-empty.
            int index = promotionList.indexOf(model);
            // The arrow buttons may be absent from the layout, so each one is set up only when
            // found.
            if (leftButton != null) {
                // Example: with 3 promotions, index 0 hides left and shows right, index 1 shows
                // both, and index 2 shows left and hides right.
                leftButton.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page does not move the pager itself; the request goes to the
                        // fragment that owns the ViewPager.
                        ShowPromotionRequest.show(ShowPromotionRequest.PromotionChangeType.PREVIOUS);
                    }
                });
            }
            if (rightButton != null) {
                rightButton.setVisibility(index < promotionList.size() - 1 ? View.VISIBLE : View.GONE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPromotionRequest.show(ShowPromotionRequest.PromotionChangeType.NEXT);
                    }
                });
            }
        }
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_promotion;
    }

    @Override
    protected Promotion createModel() {
        return createModelFromArgs();
    }
}
