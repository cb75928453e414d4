/*
 * Holds one contact's name, address, phones, emails and optional linked factory, and joins the
 * phone and email arrays into display text.
 */
package ru.talvonor.tubeplast.model;

import java.io.Serializable;

public class Contact implements Serializable{

    private String name;
    private String address;
    private String[] phones;
    private String[] emails;
    /**
     * Null when the contact names no factory or names an unknown one.
     */
    private Factory factory;

    public Contact(String name, String address, String[] phones, String[] emails, Factory factory) {
        this.name = name;
        this.address = address;
        // The arrays are stored as passed and returned by the getters without copying, so changes
        // made through either reference show up here.
        this.phones = phones;
        this.emails = emails;
        this.factory = factory;
    }

    public Factory getFactory() {
        return factory;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String[] getPhones() {
        return phones;
    }

    public String[] getEmails() {
        return emails;
    }

    public String getPhonesText() {
        // Joins the entries with ", " in array order, so {"a","b"} gives "a, b"; an empty array
        // gives an empty string.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < phones.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(phones[i]);
        }
        return text.toString();
    }

    public String getEmailsText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < emails.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(emails[i]);
        }
        return text.toString();
    }
}
