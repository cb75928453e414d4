/*
 * Named group of contacts whose list starts empty and is filled in place by callers through
 * getContacts.
 */
package ru.talvonor.tubeplast.model;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroup {

    private String name;
    private List<Contact> contacts = new ArrayList<>();

    public ContactsGroup(String name) {
        this.name = name;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public String getName() {
        return name;
    }
}
