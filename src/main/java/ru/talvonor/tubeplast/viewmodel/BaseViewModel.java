package ru.talvonor.tubeplast.viewmodel;

import java.io.Serializable;

import org.robobinding.presentationmodel.HasPresentationModelChangeSupport;
import org.robobinding.presentationmodel.PresentationModelChangeSupport;

public abstract class BaseViewModel implements HasPresentationModelChangeSupport, Serializable {

    /**
     * Transient, so the support object is never serialized and is rebuilt lazily on first use
     * after deserialization.
     */
    private transient PresentationModelChangeSupport support;

    @Override
    public PresentationModelChangeSupport getPresentationModelChangeSupport() {
        if (support == null) {
            support = new PresentationModelChangeSupport(this);
        }
        return support;
    }

    protected void initialize() {}

    /**
     * Этот метод вызывается при десеарилизации viewModel
     */
    protected Object readResolve() {
        // Runs once every stored field, the subclasses' included, is restored, so that
        // initialize() in subclasses sees them.
        initialize();
        return this;
    }

    protected boolean equals(Object o1, Object o2) {
        // Null-aware equality: two nulls are equal, a null and a non-null value are not.
        return (o1 != null && o2 != null) ? o1.equals(o2) : (o1 == null && o2 == null);
    }
}
