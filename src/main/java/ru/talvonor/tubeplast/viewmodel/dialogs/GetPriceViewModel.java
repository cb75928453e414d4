/*
 * Collects the contact details and quantity for a price request, checks them and sends an order
 * through the app's network service. The constructor prefills name, phone and email from the app
 * model and the quantity from the request data; the bound layout then edits these through the
 * setters and hands over its root view through setView. getPrice checks name, phone and email in
 * that order and stops at the first blank one, showing a message and focusing that field.
 * Otherwise it stores the contact details back in the app model, raises sendingInProgress and
 * sends; the callback clears the flag and either reports success and goes back or shows the error.
 */
package ru.talvonor.tubeplast.viewmodel.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.GotoBackRequest;
import ru.talvonor.tubeplast.events.MessageShowRequest;
import ru.talvonor.tubeplast.presentation.fragments.GetPriceFragment;
import ru.talvonor.tubeplast.services.network.util.ServiceCallback;
import ru.talvonor.tubeplast.viewmodel.BaseViewModel;

@PresentationModel
public class GetPriceViewModel extends BaseViewModel {

    private GetPriceFragment.GetPriceData data;

    /**
     * Root view of the bound layout, used only to find the field to focus after a failed check. It
     * is null until setView is called, and transient so Java serialization leaves it out.
     */
    private transient View view;

    /**
     * Stored as a number but bound as text; stays 0.0 when no request data is given.
     */
    private double count;

    private String name;

    private String email;

    private String phone;

    private String comment;

    private boolean sendingInProgress = false;

    public GetPriceViewModel(GetPriceFragment.GetPriceData data) {
        super();
        this.data = data;
        if (data != null)
            this.count = data.getCount();
        // These values come from the previous request, because getPrice writes them back to the
        // app model before sending.
        this.name = App.current.getModel().getUsername();
        this.phone = App.current.getModel().getUserphone();
        this.email = App.current.getModel().getEmail();
    }

    public String getCount() {
        // Always yields a decimal form, so a count of 5 reads back as "5.0".
        return Double.toString(count);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Any text that is not a number falls back to 0, for example "abc", or null, on which
     * parseDouble throws NullPointerException. The change event makes the bound field re-read the
     * value, so "abc" is replaced by "0.0" and "3" by "3.0".
     */
    public void setCount(String count) {
        try {
            this.count = Double.parseDouble(count);
        }
        catch (Exception ex) {
            this.count = 0;
        }
        getPresentationModelChangeSupport().firePropertyChange("count");
    }

    public GetPriceFragment.GetPriceData getData() {
        return data;
    }

    public boolean isSendingInProgress() {
        return sendingInProgress;
    }

    /**
     * Fires a change so the binding reflects the sending state; the contact setters fire none.
     */
    protected void setSendingInProgress(boolean sendingInProgress) {
        this.sendingInProgress = sendingInProgress;
        getPresentationModelChangeSupport().firePropertyChange("sendingInProgress");
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void cancel() {
        GotoBackRequest.raise();
    }

    private void showKeyboard(final View view) {
        // Posted to the app handler rather than run inline, so the soft keyboard is requested on a
        // later pass, after requestFocus has returned.
        App.current.getHandler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        App.current.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, 0);
                }
            }
        });

    }

    public void getPrice() {
        // Trimming makes a name of only spaces count as blank too.
        if (name == null || name.trim().length() < 1) {
            MessageShowRequest.showInfo(R.string.get_price_wrong_name);
            if (this.view != null) {
                View nameView = view.findViewById(R.id.get_price_name);
                if (nameView != null) {
                    nameView.requestFocus();
                    showKeyboard(nameView);
                }
            }
            return;
        }

        if (phone == null || phone.trim().length() < 1) {
            MessageShowRequest.showInfo(R.string.get_price_wrong_phone);
            if (this.view != null) {
                View phoneView = view.findViewById(R.id.get_price_phone);
                if (phoneView != null) {
                    phoneView.requestFocus();
                    showKeyboard(phoneView);
                }
            }
            return;
        }

        if (email == null || email.trim().length() < 1) {
            MessageShowRequest.showInfo(R.string.get_price_wrong_email);
            if (this.view != null) {
                View emailView = view.findViewById(R.id.get_price_email);
                if (emailView != null) {
                    emailView.requestFocus();
                    showKeyboard(emailView);
                }
            }
            return;
        }

        // Saved before the request is sent, so even a failed send keeps the entered details for
        // the next prefill.
        App.current.getModel().setUsername(name);
        App.current.getModel().setUserphone(phone);
        App.current.getModel().setEmail(email);

        // Set before order is called and cleared in both callback branches.
        this.setSendingInProgress(true);
        // A missing or blank comment is sent as a single space. Item info is sent when the data
        // has an item, otherwise tube info, and an empty product without data.
        App.current.getTubePlastService().order(
                phone,
                name,
                email,
                (comment == null || comment.trim().length() < 1) ? " " : comment,
                count,
                data == null ? "" : data.getItem() != null ? data.getItemInfo() : data.getTubeInfo(),
                new ServiceCallback<Void>() {
                    @Override
                    public boolean isActive() {
                        // Always true, so the callback is never treated as stale and always
                        // updates this model.
                        return true;
                    }

                    @Override
                    public void success(Void data) {
                        setSendingInProgress(false);
                        MessageShowRequest.showInfo(R.string.get_price_success);
                        GotoBackRequest.raise();
                    }

                    @Override
                    public void error(String message) {
                        setSendingInProgress(false);
                        MessageShowRequest.showError(message);
                    }
                }
        );
    }
}
