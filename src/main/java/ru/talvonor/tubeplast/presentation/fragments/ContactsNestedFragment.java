/*
 * Shows one group's contacts: create turns the list into a Contact array stored in the arguments,
 * and createModel reads that array back to build the ContactsNestedViewModel.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.os.Bundle;

import com.github.clans.fab.FloatingActionButton;

import java.util.List;

import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.model.Contact;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.viewmodel.contacts.ContactsNestedViewModel;

public class ContactsNestedFragment extends BaseBindingFragment<ContactsNestedViewModel> {

    public static final String CONTACTS_ARG = "CONTACTS_ARG";

    public static ContactsNestedFragment create(List<Contact> contacts){
        ContactsNestedFragment fragment = new ContactsNestedFragment();

        Bundle args = new Bundle();
        // The array goes into the bundle as a Serializable and createModel casts it back to
        // Contact[], so both sides must keep that type.
        args.putSerializable(CONTACTS_ARG, contacts.toArray(new Contact[contacts.size()]));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initializeFloatingAction(FloatingActionButton fab) {

    }

    @Override
    protected ContactsNestedViewModel createModel() {
        return new ContactsNestedViewModel((Contact[]) getArguments().getSerializable(CONTACTS_ARG));
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_contacts_nested;
    }
}
