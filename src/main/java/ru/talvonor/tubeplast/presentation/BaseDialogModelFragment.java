/*
 * Dialog fragment base that owns one Serializable model and keeps it across recreation by saving
 * it under MODEL_KEY. A caller can hand the model in through prepareArguments, and a subclass's
 * createModel may read it back with createModelFromArgs.
 */
package ru.talvonor.tubeplast.presentation;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BaseDialogModelFragment<T extends Serializable> extends BaseDialogFragment {

    public static final String MODEL_KEY = "MODEL_KEY";

    protected T model;

    public T model() {
        return model;
    }

    protected Bundle prepareArguments(T model) {
        Bundle args = new Bundle();
        args.putSerializable(MODEL_KEY, model);
        this.setArguments(args);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order: keep a model already set on the field, else restore it from saved state, else ask
        // the subclass to build one.
        if (model == null && savedInstanceState != null && savedInstanceState.containsKey(MODEL_KEY)) {
            model = (T) savedInstanceState.getSerializable(MODEL_KEY);
        }
        if (model == null) {
            model = createModel();
        }
    }

    protected abstract T createModel();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MODEL_KEY, model);
    }

    protected T createModelFromArgs() {
        return (T) getArguments().getSerializable(MODEL_KEY);
    }
}
