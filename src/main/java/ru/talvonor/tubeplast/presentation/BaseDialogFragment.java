/*
 * Gives dialog fragments a layout chosen by the subclass and an event-bus subscription that lasts
 * from onStart to onStop, so a DialogDismissRequest closes any such dialog that is currently
 * started.
 */
package ru.talvonor.tubeplast.presentation;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import ru.talvonor.tubeplast.events.DialogDismissRequest;

/**
 * Dialog counterpart of BaseFragment: inflates getViewLayout() and listens on the event bus while
 * started. It dismisses itself on DialogDismissRequest.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected abstract int getViewLayout();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(getViewLayout(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(DialogDismissRequest request) {
        dismiss();
    }
}
