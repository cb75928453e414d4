/*
 * Wraps a Fragment in an event and posts it on the default EventBus, so a subscriber performs the
 * screen change instead of the sender.
 */
package ru.talvonor.tubeplast.events;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

public class FragmentChangeRequest {

    private Fragment fragment;
    public Fragment getFragment(){ return fragment; }

    public FragmentChangeRequest(Fragment fragment){
        this.fragment = fragment;
    }

    public static void show(Fragment fragment){
        EventBus.getDefault().post(new FragmentChangeRequest(fragment));
    }
}
