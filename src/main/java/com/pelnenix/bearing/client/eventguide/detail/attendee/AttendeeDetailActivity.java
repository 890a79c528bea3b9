/*
 * Looks up an attendee by the oid query parameter of the launching URI, turns the stored row into
 * an AppointmentAttendee and draws it with the appointment screen's row code. The layout is the
 * single attendee row, so the content view serves as the row.
 */
package com.pelnenix.bearing.client.eventguide.detail.attendee;

import android.app.Activity;
import android.os.Bundle;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.detail.appointment.AppointmentActivity;
import com.pelnenix.bearing.client.eventguide.detail.appointment.AppointmentAttendeeViewModel;
import com.pelnenix.bearing.client.eventguide.detail.model.AppointmentAttendee;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.util.FullName;

/**
 * The attendee screen that nx://detail?tableName=attendees&amp;oid=… opens: name, title, organisation
 * and avatar.
 */
public class AttendeeDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_attendee);

        // getData is the launching URI. When no row matches, the fields keep whatever the layout
        // gives them.
        Attendee attendee = SyncObject.findFirstByOid(Attendee.class, getIntent().getData().getQueryParameter("oid"));
        if (attendee != null) {
            // The name includes the suffix, but the initials come from the first and last names
            // only.
            AppointmentActivity.showAttendee(findViewById(android.R.id.content), AppointmentAttendeeViewModel.newInstance(
                    new AppointmentAttendee.Builder().name(attendee.fullNameWithSuffix())
                            .title(attendee.getJobTitle()).company(attendee.getOrganizationName())
                            .avatarUrl(attendee.getAvatarUrl())
                            .initials(new FullName(attendee.getFirstName(), attendee.getLastName(), null, FullName.FORMAT_INITIALS).toString())
                            .build()));
        }
        // Runs whether or not the attendee was found, and passes a null state because this screen
        // has no appointment.
        AppointmentAttendeeViewModel.loadAppointmentState(findViewById(R.id.attendee_state), null);
    }
}
