/*
 * Holds the observable state behind the appointment detail screen. It loads the Appointment off
 * the main thread, keeps it across instance-state saves and persists the current user's attendance
 * changes. Once an Appointment is set, a callback is registered on its appointmentState, so any
 * change to that field, such as one made through data binding, runs updateAppointmentState. That
 * method copies the state onto the self attendee and hands it to MyScheduleHandler in the
 * background.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelnenix.bearing.client.eventguide.detail.model.Appointment;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.eventguide.myschedule.MyScheduleHandler;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee;

import java.util.ArrayList;
import java.util.List;

public class AppointmentViewModel {

    /**
     * Schedule item oid. It is used both to load the appointment and as the single oid whose
     * invitee state is persisted.
     */
    final String oid;
    final AppointmentDataModel dataModel;

    public ObservableField<Appointment> appointment = new ObservableField<>();
    public ObservableBoolean dataLoading = new ObservableBoolean(false);

    MyScheduleHandler handler = new MyScheduleHandler();

    public AppointmentViewModel(String scheduleItemOid, AppointmentDataModel dataModel) {
        this.oid = scheduleItemOid;
        this.dataModel = dataModel;
    }

    final Observable.OnPropertyChangedCallback getAppointmentStateChangedCallback() {
        return new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                updateAppointmentState(appointment.get().appointmentState.get());
            }
        };
    }

    public void loadData(boolean force) {
        // Skips the reload when an appointment is already present, for example after restoreState,
        // unless force is true.
        if (appointment.get() == null || force) {
            new AsyncTask<Void, Void, Appointment>() {

                @Override
                protected Appointment doInBackground(Void... params) {
                    return dataModel.createAppointment(oid);
                }

                @Override
                protected void onPostExecute(Appointment data) {
                    // onPostExecute runs on the main thread, so the observable is set there and
                    // the state callback is attached to the newly loaded object.
                    appointment.set(data);
                    appointment.get().appointmentState.addOnPropertyChangedCallback(getAppointmentStateChangedCallback());
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same "data" key that saveInstanceState writes. A restored appointment gets
            // the state callback attached just as a loaded one does.
            appointment.set(savedInstanceState.getParcelable("data"));
            if (appointment.get() != null) {
                appointment.get().appointmentState.addOnPropertyChangedCallback(getAppointmentStateChangedCallback());
            }
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putParcelable("data", getData());
    }

    public void updateAppointmentState(final ScheduleItemInvitee.State state) {
        // update the appointment and self attendee state locally
        // before starting async task to persist changes
        appointment.get().appointmentState.set(state);
        // Only the first attendee flagged as self is updated; requesters are left unchanged.
        for (AppointmentAttendee attendee: appointment.get().getAttendees()) {
            if (attendee.isSelf()) {
                attendee.appointmentState.set(state);
                break;
            }
        }

        // Persisted on the default AsyncTask executor, with the schedule item oid and the new
        // state passed as params; the result is not used.
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                final List<String> oids = new ArrayList<>();
                oids.add((String) params[0]);
                handler.updateStateforScheduleItemInvitee(oids, (ScheduleItemInvitee.State) params[1]);
                return null;
            }
        }.execute(oid, state);
    }

    public Appointment getData() {
        return appointment != null ? appointment.get() : null;
    }
}
