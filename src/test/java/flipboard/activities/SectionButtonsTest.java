package flipboard.activities;

import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.OnStubServer;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The section screen's compose button opens the compose screen for the section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SectionButtonsTest {
    @Test
    public void composeButtonComposesForTheSection() {
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup().get();
        screen.findViewById(R.id.section_compose_button).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("topic/night-sky", opened.getStringExtra("extra_section_id"));
    }
}
