/*
 * Binds an InterstitialView's onboarding title, subtitle and footer fields to their views by
 * resource id through a ButterKnife finder, and nulls those fields again on reset.
 */
package flipboard.gui.item;

import butterknife.ButterKnife;

import flipboard.app.R;

public class InterstitialView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.item.InterstitialView target, Object source) {
    // Each lookup is required, so injection fails when the inflated layout lacks the id; the
    // quoted text names the field in that failure.
    target.onboardingTitle = (flipboard.gui.FLStaticTextView) finder.findRequiredView(source, R.id.onboarding_title, "field 'onboardingTitle'");
    target.onboardingSubtitle = (flipboard.gui.FLStaticTextView) finder.findRequiredView(source, R.id.onboarding_subtitle, "field 'onboardingSubtitle'");
    target.onboardingFooter = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.onboarding_footer, "field 'onboardingFooter'");
  }

  public static void reset(flipboard.gui.item.InterstitialView target) {
    target.onboardingTitle = null;
    target.onboardingSubtitle = null;
    target.onboardingFooter = null;
  }
}
