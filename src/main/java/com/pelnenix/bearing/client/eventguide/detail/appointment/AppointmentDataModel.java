/*
 * Reads an appointment and the people on it from the local SQLite store and assembles an
 * Appointment through its Builder. createAppointment is the entry point: it looks up the schedule
 * item by oid, copies its basic fields and adds the current user's own invitation state. It then
 * attaches a requester list built from the item's organizer and an attendee list queried from a
 * join of invitees with attendee records. Each attendee row becomes an AppointmentAttendee in
 * buildAppointmentAttendeeFromCursor, which also decides the detail link and whether the row is
 * the current user. The static join expression and projection map are shared by every query and
 * are filled once when the class loads.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnenix.bearing.client.eventguide.detail.model.Appointment;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.util.FullName;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteQueryBuilderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppointmentDataModel {
    /**
     * A left outer join on ident keeps every invitee row. An invitee with no matching attendee
     * record comes back with null attendee columns such as name, avatar and visibility.
     */
    private static final String SCHEDULE_INVITEES_ATTENDEE_TABLE =
            String.format("%1$s LEFT OUTER JOIN %2$s on %1$s.%3$s = %2$s.%4$s",
                    "schedule_item_invitees",
                    "attendees",
                    "ident",
                    "ident"
            );

    /**
     * Maps each requested column to a table-qualified expression with an alias, because both
     * joined tables have oid and ident columns. The aliases are the names
     * buildAppointmentAttendeeFromCursor reads back, such as attendee_oid, ident and state.
     */
    private static final HashMap<String, String> appointmentAttendeeProjectionMap = new HashMap<>();

    static {
        appointmentAttendeeProjectionMap.put(
                "oid",
                "schedule_item_invitees.oid as schedule_item_invitee_oid");
        appointmentAttendeeProjectionMap.put(
                "schedule_item_oid",
                "schedule_item_invitees.schedule_item_oid as schedule_item_oid");
        appointmentAttendeeProjectionMap.put(
                "state",
                "schedule_item_invitees.state as state");
        // ident is taken from the invitee table, not from attendees, so it is still set when the
        // join finds no attendee record.
        appointmentAttendeeProjectionMap.put(
                "ident",
                "schedule_item_invitees.ident as ident");
        appointmentAttendeeProjectionMap.put(
                "attendees.oid",
                "attendees.oid as attendee_oid");
        appointmentAttendeeProjectionMap.put(
                "avatar_url",
                "attendees.avatar_url as avatar_url");
        appointmentAttendeeProjectionMap.put(
                "first_name",
                "attendees.first_name as first_name");
        appointmentAttendeeProjectionMap.put(
                "last_name",
                "attendees.last_name as last_name");
        appointmentAttendeeProjectionMap.put(
                "suffix",
                "attendees.suffix as suffix");
        appointmentAttendeeProjectionMap.put(
                "organization_name",
                "attendees.organization_name as organization_name");
        appointmentAttendeeProjectionMap.put(
                "job_title",
                "attendees.job_title as job_title");
        appointmentAttendeeProjectionMap.put(
                "visible_on_attendee_list",
                "attendees.visible_on_attendee_list as visible_on_attendee_list");
    }

    public AppointmentDataModel() {
    }

    /**
     * This will load the Appointment object from the DB based on the oid passed in.
     * If the oid is null or has no schedule item nothing will be loaded into the Appointment object.
     *
     * @param oid
     * @return A empty appointment object if oid is null otherwise a appointment object with data
     * associated with the oid.
     */
    public Appointment createAppointment(String oid) {
        // Every path ends in builder.build(), so missing data shows up as builder defaults rather
        // than as an early null return.
        Appointment.Builder builder = new Appointment.Builder();

        if (!TextUtils.isEmpty(oid)) {
            // A non-empty oid with no matching schedule item also yields builder defaults only.
            ScheduleItem scheduleItemAppointment = SyncObject.findFirstByOid(ScheduleItem.class, oid);
            if (scheduleItemAppointment == null) {
                return builder.build();
            }
            // initialize basic properties of the appointment
            builder.name(scheduleItemAppointment.getName())
                    .location(scheduleItemAppointment.getLocation())
                    .description(scheduleItemAppointment.getNote())
                    .appointmentStartDateTime(scheduleItemAppointment.getStartDatetime())
                    .appointmentEndDateTime(scheduleItemAppointment.getEndDatetime())
                    .editable(scheduleItemAppointment.isEditable())
					.mandatory(scheduleItemAppointment.isEditable() || TextUtils.isEmpty(scheduleItemAppointment.getOrganizer()));

            // load attendance state for user
            ScheduleItemInvitee scheduleItemInvitee =
                    ScheduleItemInvitee.findFirstByIdentAndScheduleItem(User.getInstance().getIdent(),
                            scheduleItemAppointment.getOid());
            // When the current user is not an invitee of this item, the state stays at the builder
            // default.
            if (scheduleItemInvitee != null) {
                builder.appointmentState(scheduleItemInvitee.getState());
            }

            // load the appointment requesters (if present)
            List<AppointmentAttendee> requesters = getAppointmentRequestersForScheduleItem(scheduleItemAppointment);
            // Requesters are set before attendees; this list has zero or one entries.
            builder.appointmentRequesters(requesters);

            // load the appointment attendees
            List<AppointmentAttendee> attendees = getAppointmentAttendeesForScheduleItem(scheduleItemAppointment);
            builder.appointmentAttendees(attendees);

        }

        return builder.build();
    }

    /* Get a list of attendees associated with a particular schedule item appointment. */
    private List<AppointmentAttendee> getAppointmentAttendeesForScheduleItem(ScheduleItem scheduleItem) {
        // Rows are sorted by one key made of the uppercased last name, first name and suffix, with
        // null parts turned into '' by COALESCE. For example, last Lee and first Ann gives LEEANN,
        // and an invitee with no attendee record gets the key '' and sorts first.
        List<AppointmentAttendee> appointmentAttendees = new ArrayList<>();

        // The holder comes from the writable database but is only read here. Tables and the
        // projection map must be set before query is called.
        SQLiteQueryBuilderHolder queryBuilderHolder = StorageManager.getInstance().getWritableDatabase().getSQLiteQueryBuilder();

        queryBuilderHolder.setTables(SCHEDULE_INVITEES_ATTENDEE_TABLE);
        queryBuilderHolder.setProjectionMap(appointmentAttendeeProjectionMap);

        Cursor appointmentAttendeeCursor = null;
        try {
            // query our join table to get all schedule item invitee and attendee info
            appointmentAttendeeCursor = queryBuilderHolder.query(
                    null,
                    "schedule_item_oid=?",
                    new String[] {scheduleItem.getOid()},
                    null,
                    null,
                    "(COALESCE(UPPER(last_name),'') || COALESCE(UPPER(first_name),'') || COALESCE(UPPER(suffix),'')) ASC");
            // A null or empty cursor leaves the list empty. moveToFirst is needed before the
            // do-while because the loop body reads the current row before advancing.
            if (appointmentAttendeeCursor != null && appointmentAttendeeCursor.getCount() > 0) {
                appointmentAttendeeCursor.moveToFirst();
                do {
                    AppointmentAttendee attendee = buildAppointmentAttendeeFromCursor(appointmentAttendeeCursor);
                    appointmentAttendees.add(attendee);
                } while (appointmentAttendeeCursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally so that an exception while building an attendee does
            // not leave it open.
            if (appointmentAttendeeCursor != null) {
                appointmentAttendeeCursor.close();
            }
        }

        return appointmentAttendees;
    }

    private List<AppointmentAttendee> getAppointmentRequestersForScheduleItem(ScheduleItem scheduleItem) {
        // Returns an empty list when the item has no organizer ident; otherwise it returns exactly
        // one entry.
        List<AppointmentAttendee> requesters = new ArrayList<>();

        // make a new AppointmentAttendee for the original requester (scheduleItem.getOrganizer())
        String requesterIdent = scheduleItem.getOrganizer();
        if (!TextUtils.isEmpty(requesterIdent)) {
            // Looked up by ident, the same key the invitee join uses.
            Attendee requesterAttendee = Attendee.findFirstByField(Attendee.class, "ident", requesterIdent);
            AppointmentAttendee.Builder attendeeBuilder = new AppointmentAttendee.Builder();

            // if the attendee couldn't be found, bail out and make an appointment attendee with nothing but builder defaults
            if (requesterAttendee != null) {
                // The requester's initials use only the first and last name.
                String initials = new FullName(requesterAttendee.getFirstName(), requesterAttendee.getLastName(),
                        null, FullName.FORMAT_INITIALS).toString();

                attendeeBuilder.name(requesterAttendee.fullNameWithSuffix())
                               .avatarUrl(requesterAttendee.getAvatarUrl())
                               .initials(initials)
                               .title(requesterAttendee.getJobTitle())
                               .company(requesterAttendee.getOrganizationName())
                               .self(requesterIdent.equals(User.getInstance().getIdent()));
                // Same rule as the cursor path: a detail link is attached only for attendees
                // visible on the attendee list, and that link is what makes showDetailPage act.
                if (requesterAttendee.isVisibleOnAttendeeList()) {
                    attendeeBuilder.detailUrl(buildAttendeeDetailUrl(requesterAttendee.getOid()));
                }
            }

            // Added even when no attendee record was found, so an organizer without a record still
            // appears as a requester with only builder defaults.
            requesters.add(attendeeBuilder.build());
        }

        return requesters;
    }

    private String buildAttendeeDetailUrl(String attendeeOid) {
        CompassUriBuilder compassUriBuilder = new CompassUriBuilder();
        compassUriBuilder.encodedPath("nx://detail");
        compassUriBuilder.appendQueryParameter("tableName", "attendees");
        compassUriBuilder.appendQueryParameter("oid", attendeeOid);
        return compassUriBuilder.toString();
    }

    private AppointmentAttendee buildAppointmentAttendeeFromCursor(Cursor appointmentAttendeeCursor) {
        AppointmentAttendee.Builder builder = new AppointmentAttendee.Builder();
        // take all of the attendee info and form a "name" based on first, last, suffix
        String firstName = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("first_name"));
        String lastName = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("last_name"));
        String suffix = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("suffix"));
        // Full name uses the suffix; the initials on the next line leave it out.
        String attendeeFullName = new FullName(firstName, lastName, null, suffix).toString();
        // Full name is built with the suffix; the initials leave it out.
        String attendeeInitials = new FullName(firstName, lastName, null, FullName.FORMAT_INITIALS).toString();

        // attendee_oid comes from the attendees table and is null for invitees without an attendee
        // record, while ident comes from the invitee row.
        String attendeeOid = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("attendee_oid"));
        String attendeeIdent = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("ident"));

        builder.name(attendeeFullName)
                .initials(attendeeInitials)
                .title(appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("job_title")))
                .company(appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("organization_name")))
                .avatarUrl(appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("avatar_url")));

        // only pass a detail url if the attendee is set to visible
        boolean attendeeVisible = appointmentAttendeeCursor.getInt(appointmentAttendeeCursor.getColumnIndex("visible_on_attendee_list")) > 0;
        // Any stored value greater than zero counts as visible.
        if (attendeeVisible) {
            builder.detailUrl(buildAttendeeDetailUrl(attendeeOid));
        }

        // Set the appointment appointmentState state -- if the user is an invitee they may have an appointmentState, but non-invitee attendees will not.
        String appointmentStateAsString = appointmentAttendeeCursor.getString(appointmentAttendeeCursor.getColumnIndex("state"));
        // A null or empty state leaves the builder default; a non-empty string is converted by
        // State.from.
        if (!TextUtils.isEmpty(appointmentStateAsString)) {
            ScheduleItemInvitee.State appointmentState = ScheduleItemInvitee.State.from(appointmentStateAsString);
            builder.appointmentState(appointmentState);
        }

        // The comparison is made from the user's ident, so a null ident from the row just gives
        // false.
        builder.self(User.getInstance().getIdent().equals(attendeeIdent));

        return builder.build();
    }
}
