/*
 * One person under an appointment, as a requester or an attendee, made through its Builder or read
 * back from a Parcel. Its state is observable, so each row's label follows changes. The parcel
 * order is six strings, the self flag as an int, then the state.
 */
package com.pelnenix.bearing.client.eventguide.detail.model;

import android.databinding.ObservableField;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.model.ScheduleItemInvitee;

/**
 * One person of an appointment, as the detail screen shows them.
 */
public class AppointmentAttendee implements Parcelable {
    private String name;
    private String initials;
    private String title;
    private String company;
    private String avatarUrl;
    private String detailUrl;
    private boolean self;

    /**
     * Final and observable so a row's state label can listen for the attendee's whole life; a null
     * value means no state.
     */
    public final ObservableField<ScheduleItemInvitee.State> appointmentState = new ObservableField<>();

    private AppointmentAttendee() {
    }

    public String getName() {
        return name;
    }

    public String getInitials() {
        return initials;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean isSelf() {
        return self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions read back by index: 0 name, 1 initials, 2 title, 3 company, 4 avatar URL, 5
        // detail URL.
        dest.writeStringArray(new String[] {name, initials, title, company, avatarUrl, detailUrl});
        // Written as 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(self ? 1 : 0);
        // A null state is written as a null Serializable and reads back as null.
        dest.writeSerializable(appointmentState.get());
    }

    public static final Creator<AppointmentAttendee> CREATOR = new Creator<AppointmentAttendee>() {
        @Override
        public AppointmentAttendee createFromParcel(Parcel source) {
            String[] values = source.createStringArray();
            // Must read in the write order: the string array, then the self int, then the state.
            return new Builder().name(values[0]).initials(values[1]).title(values[2]).company(values[3])
                    .avatarUrl(values[4]).detailUrl(values[5]).self(source.readInt() == 1)
                    .appointmentState((ScheduleItemInvitee.State) source.readSerializable()).build();
        }

        @Override
        public AppointmentAttendee[] newArray(int size) {
            return new AppointmentAttendee[size];
        }
    };

    public static class Builder {
        /**
         * One instance per Builder; build hands out that same object.
         */
        private final AppointmentAttendee attendee = new AppointmentAttendee();

        public Builder name(String name) {
            attendee.name = name;
            return this;
        }

        public Builder initials(String initials) {
            attendee.initials = initials;
            return this;
        }

        public Builder title(String title) {
            attendee.title = title;
            return this;
        }

        public Builder company(String company) {
            attendee.company = company;
            return this;
        }

        public Builder avatarUrl(String avatarUrl) {
            attendee.avatarUrl = avatarUrl;
            return this;
        }

        public Builder detailUrl(String detailUrl) {
            attendee.detailUrl = detailUrl;
            return this;
        }

        public Builder self(boolean self) {
            attendee.self = self;
            return this;
        }

        public Builder appointmentState(ScheduleItemInvitee.State state) {
            attendee.appointmentState.set(state);
            return this;
        }

        public AppointmentAttendee build() {
            return attendee;
        }
    }
}
