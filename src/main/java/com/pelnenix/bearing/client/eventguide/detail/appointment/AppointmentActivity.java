/*
 * Shows one appointment that a view model loads for the schedule item oid in the Intent, and
 * redraws the whole screen each time the view model's appointment field reports a change. The
 * accept and decline buttons only set my state on the shown appointment. Each state label, mine
 * and each attendee's, follows its own observable field, so it updates without a full redraw.
 * Attendee rows are built from the attendee layout, and showAttendee is shared with the attendee
 * detail screen. A tap on a row goes to the row view model's showDetailPage.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import android.app.Activity;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.detail.model.Appointment;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee;

import java.util.List;

/**
 * The appointment detail screen: the appointment, my state, its requester and its attendees.
 */
public class AppointmentActivity extends Activity {
    /**
     * Intent extra holding the oid of the schedule item to show; it is read once in onCreate and
     * passed to the view model.
     */
    public static final String EXTRA_SCHEDULE_ITEM_OID = "schedule_item_oid";

    private AppointmentViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // The callback calls getData when each change fires rather than keeping an earlier result,
        // so it always draws what the view model holds at that moment.
        viewModel = new AppointmentViewModel(getIntent().getStringExtra(EXTRA_SCHEDULE_ITEM_OID), new AppointmentDataModel());
        viewModel.appointment.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                showAppointment(viewModel.getData());
            }
        });
        findViewById(R.id.appointment_accept).setOnClickListener(view -> answer(ScheduleItemInvitee.State.ACCEPTED));
        findViewById(R.id.appointment_decline).setOnClickListener(view -> answer(ScheduleItemInvitee.State.DECLINED));

        // The callback is registered before these two calls, so any change they make to the
        // appointment field reaches the screen.
        viewModel.restoreState(savedInstanceState);
        viewModel.loadData(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores what restoreState reads back after the activity is recreated.
        viewModel.saveInstanceState(outState);
    }

    /** The view model's own callback updates me among the attendees and persists the change. */
    private void answer(ScheduleItemInvitee.State state) {
        viewModel.getData().appointmentState.set(state);
    }

    private void showAppointment(Appointment appointment) {
        ((TextView) findViewById(R.id.appointment_name)).setText(appointment.getName());
        ((TextView) findViewById(R.id.appointment_location)).setText(appointment.getLocation());
        ((TextView) findViewById(R.id.appointment_description)).setText(appointment.getDescription());
        ((TextView) findViewById(R.id.appointment_start)).setText(appointment.getAppointmentStartDateTime());
        ((TextView) findViewById(R.id.appointment_end)).setText(appointment.getAppointmentEndDateTime());
        showState(findViewById(R.id.appointment_state), appointment.appointmentState);
        // A mandatory appointment hides the accept and decline block; any other appointment shows
        // it.
        findViewById(R.id.appointment_answer).setVisibility(appointment.isMandatory() ? View.GONE : View.VISIBLE);
        showAttendees(findViewById(R.id.appointment_requesters), appointment.getRequesters());
        showAttendees(findViewById(R.id.appointment_attendees), appointment.getAttendees());
    }

    private void showAttendees(ViewGroup list, List<AppointmentAttendee> attendees) {
        // Rows are rebuilt on every redraw, so clearing first keeps each attendee from appearing
        // twice.
        list.removeAllViews();
        for (AppointmentAttendee attendee : attendees) {
            // attachToRoot is false: the row takes the list's layout params but is only added by
            // the addView call below.
            View row = getLayoutInflater().inflate(R.layout.appointment_attendee, list, false);
            AppointmentAttendeeViewModel model = AppointmentAttendeeViewModel.newInstance(attendee);
            showAttendee(row, model);
            showState(row.findViewById(R.id.attendee_state), attendee.appointmentState);
            row.setOnClickListener(model::showDetailPage);
            list.addView(row);
        }
    }

    /** Shows an attendee's name, title, company and avatar in a row made from the attendee layout. */
    public static void showAttendee(View row, AppointmentAttendeeViewModel model) {
        showText(row.findViewById(R.id.attendee_name), model, model.attendee.getName());
        showText(row.findViewById(R.id.attendee_title), model, model.attendee.getTitle());
        showText(row.findViewById(R.id.attendee_company), model, model.attendee.getCompany());
        AppointmentAttendeeViewModel.loadAvatarImage(row.findViewById(R.id.attendee_avatar),
                model.attendee.getAvatarUrl(), model.attendee.getInitials());
    }

    /**
     * The view model decides visibility from the text itself.
     */
    private static void showText(TextView view, AppointmentAttendeeViewModel model, String text) {
        view.setText(text);
        view.setVisibility(model.getTextViewVisibility(text));
    }

    /** Shows the state in the label now and whenever it changes. */
    private static void showState(final TextView label, final ObservableField<ScheduleItemInvitee.State> state) {
        // Shows the current value at once, because the callback fires only on later changes.
        AppointmentAttendeeViewModel.loadAppointmentState(label, state.get());
        state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                AppointmentAttendeeViewModel.loadAppointmentState(label, state.get());
            }
        });
    }
}
