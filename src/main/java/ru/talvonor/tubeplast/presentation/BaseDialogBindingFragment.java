/*
 * Dialog counterpart of BaseBindingFragment: inflates the subclass layout through RoboBinding and
 * binds it to the model BaseDialogModelFragment prepared in onCreate, leaving the supplied
 * inflater and container unused.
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

public abstract class BaseDialogBindingFragment<T extends Serializable> extends BaseDialogModelFragment<T> {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewBinder viewBinder = getViewBinder(true);
        return viewBinder.inflateAndBind(getViewLayout(), model);
    }

    /**
     * The flag goes straight to the factory; onCreateView always passes true.
     */
    protected ViewBinder getViewBinder(boolean withPreInitializingViews) {
        BinderFactory reusableBinderFactory = App.current.ReusableBinderFactory();
        return reusableBinderFactory.createViewBinder(App.current.getApplicationContext(), withPreInitializingViews);
    }
}
