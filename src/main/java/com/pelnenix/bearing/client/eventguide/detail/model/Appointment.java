/*
 * Holds one appointment for the detail screen. Instances come only from the Builder or from a
 * Parcel. The plain fields are fixed once built, while my answer lives in an ObservableField that
 * screens listen to. writeToParcel and CREATOR must keep the same order: five strings, two flags,
 * requesters, attendees, then the state.
 */
package com.pelnenix.bearing.client.eventguide.detail.model;

import android.databinding.ObservableField;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.model.ScheduleItemInvitee;

import java.util.ArrayList;
import java.util.List;

/**
 * An appointment with its requesters, its attendees and my state, as the detail screen shows it.
 */
public class Appointment implements Parcelable {
    private String name;
    private String location;
    private String description;
    private String appointmentStartDateTime;
    private String appointmentEndDateTime;
    private boolean editable;
    private boolean mandatory;
    /**
     * Both lists start empty, so an appointment built without requesters or attendees still
     * returns a list. The Builder replaces a list with whatever it is given.
     */
    private List<AppointmentAttendee> requesters = new ArrayList<>();
    private List<AppointmentAttendee> attendees = new ArrayList<>();

    /**
     * Final and public so listeners attach to one field for the appointment's whole life; the
     * state it holds may be null.
     */
    public final ObservableField<ScheduleItemInvitee.State> appointmentState = new ObservableField<>();

    /**
     * Private, so instances come only from the Builder or from the parcel creator.
     */
    private Appointment() {
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getAppointmentStartDateTime() {
        return appointmentStartDateTime;
    }

    public String getAppointmentEndDateTime() {
        return appointmentEndDateTime;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public List<AppointmentAttendee> getRequesters() {
        return requesters;
    }

    public List<AppointmentAttendee> getAttendees() {
        return attendees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One array whose positions createFromParcel reads back by index: 0 name, 1 location, 2
        // description, 3 start, 4 end.
        dest.writeStringArray(new String[] {name, location, description, appointmentStartDateTime, appointmentEndDateTime});
        // Flag positions: 0 editable, 1 mandatory.
        dest.writeBooleanArray(new boolean[] {editable, mandatory});
        dest.writeTypedList(requesters);
        dest.writeTypedList(attendees);
        // The enum is written as a Serializable, so a null state reads back as null.
        dest.writeSerializable(appointmentState.get());
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel source) {
            String[] values = source.createStringArray();
            boolean[] flags = source.createBooleanArray();
            // Reads in exactly the write order. Requesters must come before attendees, because
            // both lists use the same attendee creator and only their position tells them apart.
            return new Builder().name(values[0]).location(values[1]).description(values[2])
                    .appointmentStartDateTime(values[3]).appointmentEndDateTime(values[4])
                    .editable(flags[0]).mandatory(flags[1])
                    .appointmentRequesters(source.createTypedArrayList(AppointmentAttendee.CREATOR))
                    .appointmentAttendees(source.createTypedArrayList(AppointmentAttendee.CREATOR))
                    .appointmentState((ScheduleItemInvitee.State) source.readSerializable()).build();
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    public static class Builder {
        /**
         * Each Builder fills one instance, and build returns that same object. Setters called
         * after build still change the built appointment.
         */
        private final Appointment appointment = new Appointment();

        public Builder name(String name) {
            appointment.name = name;
            return this;
        }

        public Builder location(String location) {
            appointment.location = location;
            return this;
        }

        public Builder description(String description) {
            appointment.description = description;
            return this;
        }

        public Builder appointmentStartDateTime(String startDateTime) {
            appointment.appointmentStartDateTime = startDateTime;
            return this;
        }

        public Builder appointmentEndDateTime(String endDateTime) {
            appointment.appointmentEndDateTime = endDateTime;
            return this;
        }

        public Builder editable(boolean editable) {
            appointment.editable = editable;
            return this;
        }

        public Builder mandatory(boolean mandatory) {
            appointment.mandatory = mandatory;
            return this;
        }

        public Builder appointmentState(ScheduleItemInvitee.State state) {
            // Sets the existing observable field rather than replacing it, so listeners already
            // attached keep working.
            appointment.appointmentState.set(state);
            return this;
        }

        public Builder appointmentRequesters(List<AppointmentAttendee> requesters) {
            // Keeps the given list itself, not a copy.
            appointment.requesters = requesters;
            return this;
        }

        public Builder appointmentAttendees(List<AppointmentAttendee> attendees) {
            appointment.attendees = attendees;
            return this;
        }

        public Appointment build() {
            return appointment;
        }
    }
}
