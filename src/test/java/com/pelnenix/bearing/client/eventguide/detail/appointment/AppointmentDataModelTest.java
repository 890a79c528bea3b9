/*
 * Builds Appointment objects straight from the stored rows, without a screen. It checks the plain
 * fields, the requester and attendee lists with their order and detail URLs, and the empty result
 * for an oid with no stored schedule item.
 */
package com.pelnenix.bearing.client.eventguide.detail.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnenix.bearing.client.Fixtures;
import com.pelnenix.bearing.client.eventguide.detail.model.Appointment;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDataModelTest {
    @Before
    public void setUp() {
        Fixtures.signIn();
        Fixtures.storeAppointment();
    }

    @Test
    public void createAppointmentReadsTheStoredRows() {
        Appointment appointment = new AppointmentDataModel().createAppointment(Fixtures.APPOINTMENT_OID);

        assertEquals("Design review", appointment.getName());
        // Date-times come back as the stored strings, unparsed.
        assertEquals("2026-12-14 11:00", appointment.getAppointmentEndDateTime());
        assertFalse(appointment.isMandatory());
        // Holds mia's own invitee state, read through get(), since signIn made mia the user.
        assertEquals(State.PENDING, appointment.appointmentState.get());

        AppointmentAttendee requester = appointment.getRequesters().get(0);
        assertEquals("Ann Zed", requester.getName());
        // Initials are the first letters of the first and last names, so Ann Zed gives AZ.
        assertEquals("AZ", requester.getInitials());
        // The detail URL names the attendees table and the row's oid, at-ann for ident ann.
        assertEquals("nx://detail?tableName=attendees&oid=at-ann", requester.getDetailUrl());
        assertFalse(requester.isSelf());

        List<AppointmentAttendee> attendees = appointment.getAttendees();
        assertEquals(3, attendees.size());
        assertEquals("Cy Abel", attendees.get(0).getName());
        // Cy is stored with visible_on_attendee_list 0, so there is no detail URL and the row has
        // nothing to open.
        assertNull(attendees.get(0).getDetailUrl());
        assertEquals(State.DECLINED, attendees.get(0).appointmentState.get());
        // Index 1 is mia, the signed-in user.
        assertTrue(attendees.get(1).isSelf());
        assertEquals("Bob Young Jr.", attendees.get(2).getName());
        assertEquals("nx://detail?tableName=attendees&oid=at-bob", attendees.get(2).getDetailUrl());
        assertFalse(attendees.get(2).isSelf());
    }

    @Test
    public void createAppointmentWithoutOidOrStoredItemIsEmpty() {
        // An empty oid and an oid with no stored row both give an Appointment with no name, no
        // people and no state, not null or an exception.
        for (String oid : new String[] {"", "removed-by-sync"}) {
            Appointment appointment = new AppointmentDataModel().createAppointment(oid);

            assertNull(appointment.getName());
            assertTrue(appointment.getAttendees().isEmpty());
            assertTrue(appointment.getRequesters().isEmpty());
            assertNull(appointment.appointmentState.get());
        }
    }
}
