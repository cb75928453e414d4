/*
 * Item view model for one contact row. updateData stores the Contact, and the getters pass its
 * texts to the bindings. The three action methods turn the contact into a phone call, an email
 * draft or a map screen, and report failures through MessageShowRequest.
 */
package ru.talvonor.tubeplast.viewmodel.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.FragmentChangeRequest;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.model.Contact;
import ru.talvonor.tubeplast.presentation.fragments.MapFragment;
import ru.talvonor.tubeplast.util.Helper;

public class ContactItemViewModel implements ItemPresentationModel<Contact> {

    private Contact contact;

    public String getName() {
        return contact.getName();
    }

    public String getAddress() {
        return contact.getAddress();
    }

    public String getPhones() {
        return contact.getPhonesText();
    }

    public String getEmail() {
        return contact.getEmailsText();
    }

    @Override
    public void updateData(Contact contact, ItemContext itemContext) {
        this.contact = contact;
    }

    public void call() {
        // With no contact or no phone numbers, nothing happens. Otherwise only the first number is
        // dialed.
        if (contact == null || contact.getPhones().length == 0) {
            return;
        }
        try {
            // ACTION_CALL dials directly and needs the call permission; without it startActivity
            // throws the SecurityException handled below. NEW_TASK is required because the
            // activity is started from the application context rather than from an Activity.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", contact.getPhones()[0], null));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.current.startActivity(callIntent);
        } catch (SecurityException se) {
            Log.e(ContactItemViewModel.class.getSimpleName(), "Call error", se);
            MessageShowRequest.showError(R.string.contacts_call_error);
        } catch (ActivityNotFoundException e) {
            //Устройство не имеет возможности позвонить,
            //или запущен эмулятор, где не эмулируется эта функция
            MessageShowRequest.showError(R.string.contacts_call_error);
        } catch (Exception e) {
            Log.e(ContactItemViewModel.class.getSimpleName(), "Call error", e);
            MessageShowRequest.showError(R.string.contacts_call_error);
        }
    }

    public void sendMail() {
        // Returns without any action when there is no contact or its email array is empty.
        if (contact == null || contact.getEmails().length == 0) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("message/rfc822");
            // The extra and the mailto URI both use the same emails text.
            intent.putExtra(Intent.EXTRA_EMAIL, contact.getEmailsText());
            intent.setData(Uri.parse("mailto:" + contact.getEmailsText()));
            App.current.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageShowRequest.showError(R.string.contacts_send_mail_error_no_activity);
        } catch (Exception e) {
            Log.e(ContactItemViewModel.class.getSimpleName(), "Send mail error", e);
            MessageShowRequest.showError(R.string.contacts_send_mail_error);
        }
    }

    public void showOnMap() {
        // A contact without a factory has nothing to show on the map.
        if (contact == null || contact.getFactory() == null) {
            return;
        }
        // The map screen opens only while a network connection is available; otherwise an info
        // message is shown instead.
        if (Helper.isNetworkAvailable(App.current)) {
            FragmentChangeRequest.show(MapFragment.create(contact.getFactory()));
        } else {
            MessageShowRequest.showInfo(R.string.map_unavailable);
        }
    }
}
