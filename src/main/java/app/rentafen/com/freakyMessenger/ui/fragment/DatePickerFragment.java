/*
 * Shows a date picker that opens on today's date and passes the chosen date to a dateInterface.
 * The date is sent as the abbreviated month name, the day and the year joined by hyphens, with no
 * leading zero on the day.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import app.rentafen.com.freakyMessenger.Interface.dateInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private dateInterface date_interface;
    private int startYear;
    private int startMonth;
    private int startDay;

    @SuppressLint("ValidFragment")
    public DatePickerFragment(dateInterface date_interface) {
        this.date_interface = date_interface;
    }
    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rebuilt through the empty constructor, the fragment reports to its host screen
        if (date_interface == null) {
            // The cast throws ClassCastException if the host activity does not implement
            // dateInterface.
            date_interface = (dateInterface) getActivity();
        }
        final Calendar c = Calendar.getInstance();
        startYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // unchanged.
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, startYear, startMonth, startDay);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        startYear = year;
        startMonth = monthOfYear;
        startDay = dayOfMonth;

        // "MMM" gives the month abbreviation in the default locale. The calendar is set to the
        // picked day so the zero-based monthOfYear maps to the right month name.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, startMonth, startDay);
        Date d = new Date(calendar.getTimeInMillis());
        String sMonth = sdf.format(d);

        String dob = sMonth + "-" + startDay + "-" + startYear;
        date_interface.setDate(dob);
    }

}
