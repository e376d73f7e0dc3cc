/*
 * Lays out a horizontal bar: the back button first, the views inflated into the bar next, then a
 * weighted container holding menu action views and finally an overflow button. Settings are stored
 * in fields and reach the views only when refresh runs, which rebuilds the action buttons from the
 * menu each time. The back button closes the dialog fragment or the activity; the overflow button
 * opens a popup of the menu's remaining visible items.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

/**
 * The app's action bar: a back button, the views the layout puts in it (title ...), then the
 * menu items shown as buttons and an overflow button listing the others.
 */
public class FLActionBar extends LinearLayout implements View.OnClickListener {
    private final ImageButton homeButton;
    private final LinearLayout actionsView;
    private final ImageButton overflowButton;
    private FLActionBarMenu menu;
    /**
     * These settings take effect only when refresh runs.
     */
    private FLActionBar$HomeButtonStyle homeButtonStyle = FLActionBar$HomeButtonStyle.REGULAR;
    private boolean inverted;
    private boolean showBackButton = true;
    private boolean showOverflow;
    /** Closed by the back button instead of the activity, when set. */
    private DialogFragment fragment;

    public FLActionBar(Context context) {
        this(context, null);
    }

    public FLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The three fixed children are built here but added only by addButtons, after any inflated
        // children exist.
        homeButton = new ImageButton(context);
        homeButton.setImageResource(R.drawable.actionbar_back);
        homeButton.setBackgroundColor(Color.TRANSPARENT);
        homeButton.setContentDescription(context.getText(android.R.string.cancel));
        homeButton.setOnClickListener(this);
        actionsView = new LinearLayout(context);
        actionsView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        overflowButton = new ImageButton(context);
        overflowButton.setImageResource(android.R.drawable.ic_menu_more);
        overflowButton.setBackgroundColor(Color.TRANSPARENT);
        overflowButton.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the back button can be put before them at
        // index 0.
        addButtons();
    }

    private void addButtons() {
        // The back button's parent marks the buttons as added, so repeated calls add nothing
        // twice.
        if (homeButton.getParent() == null) {
            addView(homeButton, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(actionsView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addView(overflowButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows or hides the back button and the overflow button.
     */
    public void setupButtons(boolean showBackButton, boolean showOverflow) {
        this.showBackButton = showBackButton;
        this.showOverflow = showOverflow;
        refresh();
    }


    /** Sets the bar up with a back button and no overflow. */
    public void prepare() {
        setupButtons(true, false);
    }


    /** Makes the back button close the fragment (a dialog) rather than the activity. */
    public void setup(FlipboardActivity activity, DialogFragment fragment) {
        // Stays set for the bar's life; the back button then dismisses this fragment.
        this.fragment = fragment;
        prepare();
    }

    public void hideBackButton() {
        showBackButton = false;
        refresh();
    }

    public void setHomeButtonStyle(FLActionBar$HomeButtonStyle style) {
        homeButtonStyle = style;
        refresh();
    }

    /** Marks the bar as drawn on a dark background; {@link #applyInvertedStyle()} applies it. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /** Gives the back button and menu buttons the look for the current background. */
    public void applyInvertedStyle() {
        // Overrides any style given by setHomeButtonStyle.
        homeButtonStyle = inverted ? FLActionBar$HomeButtonStyle.INVERTED : FLActionBar$HomeButtonStyle.REGULAR;
        if (menu != null) {
            for (FLActionBarMenuItem item : menu.items) {
                item.setButtonStyle(inverted ? FLActionBar$FLActionBarButtonStyle.INVERTED : FLActionBar$FLActionBarButtonStyle.NORMAL);
            }
        }
        refresh();
    }

    public void setMenu(FLActionBarMenu menu) {
        this.menu = menu;
    }

    public FLActionBarMenu getMenu() {
        return menu;
    }

    /** Lays the bar out again after its buttons changed. */
    public void refreshLayout() {
        refresh();
        requestLayout();
    }

    /** Puts the back button, the menu's action buttons and the overflow button in step with the settings. */
    public void refresh() {
        // Also adds the fixed buttons for a bar built in code, where onFinishInflate never runs.
        addButtons();
        homeButton.setVisibility(showBackButton ? VISIBLE : GONE);
        if (homeButtonStyle == FLActionBar$HomeButtonStyle.INVERTED) {
            // SRC_IN keeps the icon's shape and paints it white for a dark bar.
            homeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            overflowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            homeButton.clearColorFilter();
            overflowButton.clearColorFilter();
        }
        // Action views are collected again from scratch, so items added, hidden or switched to
        // actions since the last call show up correctly.
        actionsView.removeAllViews();
        boolean overflowItems = false;
        if (menu != null) {
            for (FLActionBarMenuItem item : menu.items) {
                if (item.isShownAsAction()) {
                    View view = item.getActionView();
                    // A view can have only one parent, and adding one still attached elsewhere
                    // throws IllegalStateException; removing it first lets refresh run repeatedly.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    actionsView.addView(view);
                } else if (item.isVisible()) {
                    // Items shown as actions are always visible, so this counts visible items left
                    // for the overflow.
                    overflowItems = true;
                }
            }
        }
        // With showOverflow false, one visible non-action item still shows the button.
        overflowButton.setVisibility(showOverflow || overflowItems ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == homeButton) {
            // With neither a fragment nor an Activity context, the click does nothing.
            if (fragment != null) {
                fragment.dismiss();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (view == overflowButton && menu != null) {
            PopupMenu popup = new PopupMenu(getContext(), overflowButton);
            for (int i = 0; i < menu.items.size(); i++) {
                FLActionBarMenuItem item = menu.items.get(i);
                if (item.isVisible() && !item.isShownAsAction()) {
                    // The popup item id and order are the index in menu.items, so the listener
                    // maps a click back to its item; the menu must not change while the popup is
                    // open.
                    popup.getMenu().add(0, i, i, item.getTitle()).setEnabled(item.isEnabled());
                }
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem clicked) {
                    // Returns whether the item handled the click, as PopupMenu expects.
                    return menu.items.get(clicked.getItemId()).performClick();
                }
            });
            popup.show();
        }
    }
}
