package ru.talvonor.tubeplast.viewmodel;

import org.robobinding.annotation.PresentationModel;

import ru.talvonor.tubeplast.App;

/**
 * Settings screen model. It keeps no state of its own: every property reads and writes the
 * profile held in AppModel, which App saves on stop.
 */
@PresentationModel
public class SettingsViewModel extends BaseViewModel {

    public String getUsername() {
        return App.current.getModel().getUsername();
    }

    public void setUsername(String username) {
        App.current.getModel().setUsername(username);
    }

    public String getUserphone() {
        return App.current.getModel().getUserphone();
    }

    public void setUserphone(String userphone) {
        App.current.getModel().setUserphone(userphone);
    }

    public String getEmail() {
        return App.current.getModel().getEmail();
    }

    public void setEmail(String email) {
        App.current.getModel().setEmail(email);
    }

    public boolean isNotifyAboutNewMessages() {
        return App.current.getModel().isNotifyAboutNewMessages();
    }

    /**
     * Switching on registers the device for new-message notifications, switching off unregisters
     * it. The check box writes back the value it was set to, so an unchanged value does nothing.
     */
    public void setNotifyAboutNewMessages(boolean notifyAboutNewMessages) {
        if (App.current.getModel().isNotifyAboutNewMessages() != notifyAboutNewMessages) {
            App.current.getModel().setNotifyAboutNewMessages(notifyAboutNewMessages);
            if (notifyAboutNewMessages) {
                App.current.getGcmManager().registerService();
            } else {
                App.current.getGcmManager().unregisterService();
            }
        }
    }
}
