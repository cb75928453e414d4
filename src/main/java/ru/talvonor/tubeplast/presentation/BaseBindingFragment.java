/*
 * Fragment base that builds its view with RoboBinding, inflating the subclass layout and binding
 * it to the model that BaseModelFragment set up in onCreate, which the fragment lifecycle runs
 * before onCreateView.
 */
package ru.talvonor.tubeplast.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;

import ru.talvonor.tubeplast.App;

public abstract class BaseBindingFragment<T extends Serializable> extends BaseModelFragment<T> {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewBinder viewBinder = getViewBinder(true);
        return viewBinder.inflateAndBind(getViewLayout(), model);
    }

    /**
     * Each call creates a new binder from the application-wide factory, using the application
     * context.
     */
    protected ViewBinder getViewBinder(boolean withPreInitializingViews) {
        BinderFactory reusableBinderFactory = App.current.ReusableBinderFactory();
        return reusableBinderFactory.createViewBinder(App.current.getApplicationContext(), withPreInitializingViews);
    }
}
