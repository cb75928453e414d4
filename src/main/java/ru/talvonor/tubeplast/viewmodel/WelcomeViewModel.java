package ru.talvonor.tubeplast.viewmodel;

import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;

@PresentationModel
public class WelcomeViewModel extends BaseViewModel {

    /**
     * Opens the catalogue as the first back-stack entry above the welcome screen, which
     * MainActivity.onBackPressed relies on.
     */
    public void gotoNext() {
        FragmentChangeRequest.show(new CatalogFragment());
    }
}
