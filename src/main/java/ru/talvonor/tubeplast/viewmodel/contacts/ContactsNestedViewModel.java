package ru.talvonor.tubeplast.viewmodel.contacts;

import java.util.Arrays;
import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.model.Contact;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

/**
 * Model of one contacts page: the contacts of one group, each row shown by ContactItemViewModel.
 */
@PresentationModel
public class ContactsNestedViewModel extends BaseViewModel {

    private Contact[] contacts;

    public ContactsNestedViewModel(Contact[] contacts) {
        this.contacts = contacts;
    }

    @ItemPresentationModel(ContactItemViewModel.class)
    public List<Contact> getContacts() {
        return Arrays.asList(contacts);
    }
}
