/*
 * Shows one Factory as a single marker with a name balloon on a map, then pans the map to it. The
 * Factory itself is the model, read from the arguments by createModel. onViewCreated takes the
 * controller from the layout's map view, clears old overlays and adds a fresh overlay holding the
 * marker. onStart schedules the zoom runnable on the app handler after one second, and it re-posts
 * itself while the map centre is more than 0.1 degree from the factory. onStop removes any pending
 * run.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;

import java.util.List;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Factory;
import ru.talvonor.tubeplast.presentation.BaseModelFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleProvider;
import ru.talvonor.tubeplast.util.Helper;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapFragment extends BaseModelFragment<Factory> implements IActionBarTitleProvider {

    /**
     * Set once the view exists; zoom checks it for null before using it.
     */
    private MapController mapController;
    private Overlay mOverlay;

    public static final String FACTORY_ARG = "FACTORY_ARG";

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_map;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setMapController reads model to place the marker, so the model must already be created
        // when the view is built.
        setMapController(((MapView) view.findViewById(R.id.map_map)).getMapController());
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Uses the close icon, where the item and promotion screens use the back arrow.
            actionBar.setHomeAsUpIndicator(R.drawable.close);
        }
        getMainActivity().prepareActionBar(null);
        // The first centring runs one second after start; zoom re-posts itself with the same
        // one-second delay.
        App.current.getHandler().postDelayed(zoom, 1000);
        first = true;
    }

    @Override
    public void onStop() {
        // onStart posts the centring again.
        App.current.getHandler().removeCallbacks(zoom);
        super.onStop();
    }

    private void setMapController(MapController mapController) {
        this.mapController = mapController;
        // The my-location layer stays in the overlay manager but is disabled, and the loop below
        // skips it.
        MyLocationOverlay mlo = mapController.getOverlayManager().getMyLocation();
        mlo.setEnabled(false);
        // Removes every overlay except the my-location one, so after the add below the map holds
        // only that layer and this fragment's marker overlay.
        for (Object overlay : mapController.getOverlayManager().getOverlays()) {
            if (overlay instanceof Overlay && !overlay.equals(mlo))
                mapController.getOverlayManager().removeOverlay((Overlay) overlay);
        }
        mOverlay = new Overlay(mapController);
        setBalloonForFactory(mOverlay, model);
        mapController.getOverlayManager().addOverlay(mOverlay);

    }

    /**
     * The marker is added to the given overlay.
     */
    private void setBalloonForFactory(Overlay overlay, Factory factory){
        // The marker sits at the factory's latitude and longitude with the active map icon, and
        // its balloon shows the factory name.
        OverlayItem kremlin = new OverlayItem(
                new GeoPoint(factory.getLatitude(), factory.getLongitude()),
                App.current.getResources().getDrawable(R.drawable.map_icon_active));
        // Создаем балун
        BalloonItem balloonKremlin = new BalloonItem(App.current, kremlin.getGeoPoint());
        balloonKremlin.setText(factory.getName());
        // Добавляем объект на оверлей
        kremlin.setBalloonItem(balloonKremlin);
        overlay.addOverlayItem(kremlin);
    }

    // Keeps re-centering the map every second until it is close to the factory
    Runnable zoom = new Runnable() {
        @Override
        public void run() {
            // Stops, without posting again, once the view is gone or the controller or overlay has
            // not been set.
            if (getView() != null && mapController != null && mOverlay != null) {
                GeoPoint current = mapController.getMapCenter();
                GeoPoint factory = new GeoPoint(model.getLatitude(), model.getLongitude());
                // Example: centre 55.70, 37.60 and factory 55.75, 37.62 differ by 0.05 and 0.02,
                // both within 0.1, so the runnable ends; a centre 1 degree off triggers another
                // pan and another run a second later.
                if (Math.abs(current.getLat() - factory.getLat()) > 0.1f
                        || Math.abs(current.getLon() - factory.getLon()) > 0.1f) {
                    setZoomSpan();
                    App.current.getHandler().postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Takes the bounding box of all overlay markers and animates to its centre. With the single
     * factory marker the box collapses to that point, so the target is the factory itself. The
     * zoom span is fixed at 0.25 by 0.25 rather than taken from the box.
     */
    private void setZoomSpan() {
        List<OverlayItem> list = mOverlay.getOverlayItems();
        // Extreme start values make the first point replace both the maximum and the minimum.
        double latMax = -Double.MAX_VALUE;
        double lonMax = -Double.MAX_VALUE;
        double latMin = Double.MAX_VALUE;
        double lonMin = Double.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            GeoPoint point = list.get(i).getGeoPoint();
            double lat = point.getLat();
            double lon = point.getLon();
            latMax = Math.max(lat, latMax);
            latMin = Math.min(lat, latMin);
            lonMax = Math.max(lon, lonMax);
            lonMin = Math.min(lon, lonMin);
        }
        mapController.setZoomToSpan(0.25, 0.25);
        mapController.setPositionAnimationTo(new GeoPoint(((latMax + latMin) / 2), ((lonMax + lonMin) / 2)));
    }



    /**
     * The factory goes into the arguments under FACTORY_ARG for createModel to read back.
     */
    public static MapFragment create(Factory item){
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putSerializable(FACTORY_ARG, item);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean first = true;

    /**
     * A home press becomes a GotoBackRequest, handled elsewhere, rather than a direct
     * onBackPressed.
     */
    public void onEventMainThread(HomePressedEvent e) {
        if (getMainActivity() != null) {
            GotoBackRequest.raise();
        }
    }


    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isNetworkAvailable(App.current))
                    FragmentChangeRequest.show(new ChatFragment());
                else
                    MessageShowRequest.showInfo(R.string.chat_unavailable);
            }
        });
        fab.show(true);
    }

    @Override
    public String actionBarTitle() {
        // Title is the factory name; this screen implements no action bar visibility provider,
        // unlike the item screens.
        return model.getName();
    }

    @Override
    protected Factory createModel() {
        return (Factory)getArguments().getSerializable(FACTORY_ARG);
    }
}
