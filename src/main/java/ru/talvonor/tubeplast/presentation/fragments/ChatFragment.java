/*
 * Runs the chat screen: a ListView of WMMessage items drawn by the inner MessageAdapter, with the
 * ChatViewModel handed that list so it can fill it. The chat is initialized in onStart and
 * destroyed in onStop, and the app-wide chat-active flag is set and cleared in the same pair of
 * calls. onDestroyView drops the model's list reference before the view goes away.
 */
package ru.talvonor.tubeplast.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.HomePressedEvent;
import ru.talvonor.tubeplast.events.ShowMenuRequest;
import ru.talvonor.tubeplast.presentation.BaseBindingFragment;
import ru.talvonor.tubeplast.presentation.IActionBarTitleResourceProvider;
import ru.talvonor.tubeplast.presentation.IActionBarVisibilityProvider;
import ru.talvonor.tubeplast.viewmodel.ChatViewModel;
import ru.mellelor.android.items.WMMessage;

public class ChatFragment extends BaseBindingFragment<ChatViewModel> implements IActionBarTitleResourceProvider, IActionBarVisibilityProvider {

    /**
     * Shared by every row; renders hours:minutes, then day.month and a two-digit year.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm, dd.MM.yy");

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_chat;
    }

    @Override
    public int actionBarTitle() {
        return R.string.chat_title;
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }

    @Override
    protected ChatViewModel createModel() {
        return new ChatViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.chat_messages);
        // The resource id -1 is never inflated, since getView below chooses its own row layout per
        // sender.
        listView.setAdapter(new MessageAdapter(getActivity(), -1));
        model.setMessageView(listView);

        return view;
    }

    public void onStart() {
        super.onStart();
        // Paired with destroyChat in onStop, so each start initializes the chat and each stop
        // destroys it.
        model.initializeChat();

        ActionBar abar = getMainActivity().getSupportActionBar();
        if (abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeAsUpIndicator(R.drawable.menu);
        }

        getMainActivity().prepareActionBar(null);

        App.current.setChatActive(true);
    }

    public void onEventMainThread(HomePressedEvent e){
        if(getMainActivity() != null){
            ShowMenuRequest.raise();
        }
    }

    public void onStop() {
        super.onStop();
        model.destroyChat();

        App.current.setChatActive(false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the model keeps no reference to a list view that is being torn
        // down.
        model.setMessageView(null);
        super.onDestroyView();
    }

    public enum MessageType {
        OPERATOR,
        USER
    }

    public class MessageAdapter extends ArrayAdapter<WMMessage> {

        private LayoutInflater layoutInflater;

        public MessageAdapter(Context context, int resource) {
            super(context, resource);

            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Visitor messages become USER rows and every other kind becomes OPERATOR rows, each with
         * its own layout and sender label; the message time is read as milliseconds for Date.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WMMessage message = getItem(position);

            MessageType senderType = MessageType.OPERATOR;
            if (WMMessage.WMMessageKind.WMMessageKindVisitor.equals(message.getType())) {
                senderType = MessageType.USER;
            }

            // A recycled row is kept only when its tag equals this sender type; otherwise a row is
            // inflated from this sender's layout so operator and user layouts are not mixed.
            if (convertView == null || !senderType.equals(convertView.getTag())) {
                convertView = layoutInflater.inflate(MessageType.OPERATOR.equals(senderType) ? R.layout.list_item_message_1 : R.layout.list_item_message_2, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.chat_message_sender)).setText(senderType.equals(MessageType.OPERATOR) ? App.current.getString(R.string.chat_operator) : "Вы");
            ((TextView) convertView.findViewById(R.id.chat_message_content)).setText(message.getMessage());
            ((TextView) convertView.findViewById(R.id.chat_message_date)).setText(dateFormat.format(new Date(message.getTime())));

            return convertView;
        }
    }
}
