/*
 * Shows a date picker seeded from a date passed through the fragment arguments and reports the
 * chosen day. create stores the date in the bundle and onViewCreated reads it back. The accept
 * button raises a DateSelectedEvent and then asks for the dialog to be dismissed.
 */
package ru.talvonor.tubeplast.presentation.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.events.DateSelectedEvent;
import ru.talvonor.tubeplast.events.DialogDismissRequest;
import ru.talvonor.tubeplast.presentation.BaseDialogFragment;

public class DateDialog extends BaseDialogFragment {

    public static final String ARG_KEY = "ARG_KEY";

    public static DateDialog create(Date date) {
        DateDialog fragment = new DateDialog();

        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY, date);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.dialog_date;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DatePicker dp = (DatePicker) view.findViewById(R.id.date_picker);
        // The stored date must not be null, because Calendar.setTime below needs a real date.
        Date date = (Date) getArguments().getSerializable(ARG_KEY);

        // The minimum is one second before the current moment, so days before today cannot be
        // picked.
        dp.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        view.findViewById(R.id.date_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar keeps the current time of day and only the date changes, so
                // picking day 5 at 14:20 yields day 5 at 14:20. Months are zero-based in both the
                // picker and Calendar, so they pass straight through.
                Calendar c = Calendar.getInstance();
                c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                DateSelectedEvent.raise(c.getTime());
                DialogDismissRequest.dismiss();
            }
        });
    }
}
