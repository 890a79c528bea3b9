/*
 * Opens the appointment and conversation screens on prepared data and prints their visible text,
 * walking each view tree depth first. The appointment run taps Accept and waits for the stored
 * state to change. The conversation run sends two messages and prints the list shown by a newly
 * opened screen.
 */
package com.pelnenix.bearing.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appaDIMt83biV.R;
import com.pelnenix.bearing.client.eventguide.messaging.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the host's part (sign-in, sync), runs the screens under Robolectric and
 * prints what they show. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensExample {
    private static void print(String title, View view) {
        System.out.println("== " + title);
        print(view);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Only non-empty text
     * is printed, indented two spaces, and children are visited in index order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void appointment() throws Exception {
        Fixtures.signIn();
        Fixtures.storeAppointment();
        Activity screen = Fixtures.openAppointment().get();
        print("Appointment screen", screen.findViewById(android.R.id.content));

        System.out.println("== Tapping Accept");
        screen.findViewById(R.id.appointment_accept).performClick();
        // Waits until Mia's invitee row reads ACCEPTED, or about 5 seconds pass, so the second
        // print shows the screen after the change.
        Fixtures.await(() -> "ACCEPTED".equals(Fixtures.storedState("mia")));
        print("Appointment screen", screen.findViewById(android.R.id.content));
        System.out.println("== Stored state of my invitee row: " + Fixtures.storedState("mia"));
    }

    @Test
    public void conversation() {
        Fixtures.signIn();
        ConversationActivity screen = Fixtures.openConversation("chat-mia-tom", "u-tom");
        Fixtures.send(screen, "Are we still on for the review?");
        Fixtures.send(screen, "I booked room 4.");
        System.out.println("== Sent two messages; reopening the conversation");
        // A newly opened screen on the same channel lists messages read from storage, not the
        // first screen's views.
        print("Conversation screen", Fixtures.openConversation("chat-mia-tom", "u-tom").findViewById(R.id.conversation_messages));
    }
}
