/*
 * UI task that, when onboarding is enabled and an onboarding host exists, inserts an onboarding
 * page at the front of the owner's flip views.
 */
package flipboard.gui.section;

import flipboard.app.R;

class SectionFragment$13 implements Runnable {
    final SectionFragment section;

    SectionFragment$13(SectionFragment sectionFragment) {
        this.section = sectionFragment;
    }

    @Override
    public void run() {
        if (this.section.showOnboarding && SectionFragment.getOnboardingHost(this.section) != null) {
            SectionFragment.getOnboardingOwner(this.section).getFlipViews().insertView(0, this.section.createOnboardingPage(R.string.onboarding_page_text));
        }
    }
}
