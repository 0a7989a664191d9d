/*
 * Checks the feedback screen: submit stays disabled until text is typed. Sending wraps a
 * multi-file send intent whose body starts with the text and names the chosen category. The
 * intent's first attachment comes from the app's file provider.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @Test
    public void textIsSentWithItsCategoryAndTheLogAndNoTextIsRefused() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        settings.findViewById(R.id.preference_feedback).performClick();
        ActivityFeedback feedback = Screens.follow(settings);
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());

        ((FlexboxLayout) feedback.findViewById(R.id.feedback_tags)).getChildAt(1).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The lyrics do not scroll");
        // The second tag is the lyrics category, and the typed text is what enables submit.
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting starts an activity later, so the test polls until one is queued before taking
        // it.
        Screens.idleUntil(() -> shadowOf(feedback).peekNextStartedActivity() != null);

        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; the inner
        // intent is the one checked.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("The lyrics do not scroll"));
        assertTrue(body.contains("Category : " + feedback.getString(R.string.feedback_tag_lyrics)));
        ArrayList<Uri> attached = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first stream Uri's authority must be the file provider name from resources.
        assertEquals(feedback.getString(R.string.file_provider_name), attached.get(0).getAuthority());
    }
}
