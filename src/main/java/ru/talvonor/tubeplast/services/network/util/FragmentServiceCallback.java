/*
 * ServiceCallback that reports itself active only while its fragment has both a non-null view and
 * a non-null activity.
 */
package ru.talvonor.tubeplast.services.network.util;

import android.app.Fragment;

public abstract class FragmentServiceCallback<T> implements ServiceCallback<T> {
    private Fragment fragment;

    public FragmentServiceCallback(Fragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.getView()!=null && fragment.getActivity() !=null;
    }
}
