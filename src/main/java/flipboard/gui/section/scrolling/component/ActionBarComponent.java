/*
 * Puts a one-item menu holding a FollowButton onto an FLActionBar and lets an FLSliderHider move
 * the bar as a list scrolls. The constructor builds the menu right away but posts the slider
 * setup, so it runs once the bar has a height. The visible flag gates the forwarding of section
 * links, slider thresholds and scroll events. setVisible changes both that flag and the bar's view
 * visibility.
 */
package flipboard.gui.section.scrolling.component;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLSliderHider;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.FLSliderHider$SliderView;
import flipboard.gui.FollowButton;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.model.FeedSectionLink;

/**
 * An action bar with a follow button that hides or shows as the list scrolls.
 */
public class ActionBarComponent implements FLSliderHider$SliderView {
    final FLSliderHider sliderHider = new FLSliderHider();
    private final FLActionBar actionBar;
    public final FollowButton followButton;
    public boolean visible = true;

    public ActionBarComponent(final View slider, final FLActionBar actionBar) {
        this.actionBar = actionBar;

        Context context = actionBar.getContext();
        followButton = new FollowButton(context);
        // The follow button is as wide as its content and fills the bar's full height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        followButton.setLayoutParams(layoutParams);

        FLActionBarMenu menu = new FLActionBarMenu(context);
        FLActionBarMenuItem item = menu.add("follow_button");
        item.customView = followButton;
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionBar.setMenu(menu);
        actionBar.setupButtons(true, false);
        actionBar.refresh();

        // Posting defers placement until the bar has been laid out. Before that, getHeight returns
        // 0, so a hidden bar would be moved by zero and stay on screen.
        actionBar.post(new Runnable() {
            @Override
            public void run() {
                sliderHider.slider = slider;
                // An offset of 0 leaves the bar in place, and minus its height slides it fully off
                // the top: a 48 px bar moves to -48. visible is read when the runnable runs, so a
                // setVisible call made just after construction still decides the position.
                sliderHider.moveTo(actionBar, ActionBarComponent.this.visible ? 0 : -actionBar.getHeight());
            }
        });
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        // While hidden, the guarded methods below drop their input. A section link or threshold
        // passed in during that time is not applied later when the bar is shown again.
        actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSectionLink(FeedSectionLink sectionLink) {
        if (visible) {
            followButton.setSectionLink(sectionLink);
        }
    }

    public final void setSliderOffset(int targetSliderOffset) {
        if (visible) {
            // The threshold is only updated while visible; a hidden bar keeps the value it had
            // before.
            sliderHider.threshold = targetSliderOffset;
        }
    }

    @Override
    public final void onListViewScroll(FLSliderHider$OnListViewScrollEvent event) {
        if (visible) {
            sliderHider.onListViewScroll(event);
        }
    }
}
