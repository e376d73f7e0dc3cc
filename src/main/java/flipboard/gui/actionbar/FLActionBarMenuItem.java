/*
 * Implements Android's MenuItem for the custom action bar, keeping every property in fields and
 * building its bar view lazily. FLActionBar asks isShownAsAction to place the item, getActionView
 * for the button and performClick on taps from both the button and the overflow popup. Setters
 * that change the look (checked, visible, enabled) restyle a view already built, but moving an
 * item between bar and overflow happens only on the bar's next refresh. Expansion, action
 * providers and submenus get fixed answers.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import flipboard.gui.FLTextView;

/**
 * One entry of an {@link FLActionBarMenu}. As an action it is a button in the bar (its icon, or
 * its title when it has none, or the custom view given); a click calls {@link #onClickListener}.
 */
public class FLActionBarMenuItem implements MenuItem {
    private final Context context;
    private final int groupId;
    private final int itemId;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    private boolean visible = true;
    private boolean enabled = true;
    private int showAsAction;
    /**
     * Applied to the built view by styleActionView; FLActionBar.applyInvertedStyle sets it.
     */
    private FLActionBar$FLActionBarButtonStyle buttonStyle = FLActionBar$FLActionBarButtonStyle.NORMAL;
    /**
     * Cached button or label built by getActionView; null until first asked for and again after
     * setIcon.
     */
    private View actionView;

    /** Shown in the bar instead of the item's own button, when set. */
    public View customView;
    /** Whether the item may be a button in the bar at all; otherwise it stays in the overflow. */
    public boolean enabledAsAction;
    /**
     * Takes precedence over the activity's menu callback in performClick.
     */
    public MenuItem.OnMenuItemClickListener onClickListener;

    /**
     * Package-private, so items are made through FLActionBarMenu.addItem.
     */
    FLActionBarMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        this.context = context;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    /** Sets the icon from a drawable resource id; returns this item. */
    public FLActionBarMenuItem setIconResource(int iconId) {
        setIcon(iconId);
        return this;
    }

    public void setButtonStyle(FLActionBar$FLActionBarButtonStyle style) {
        buttonStyle = style;
        styleActionView();
    }

    /** Whether the item shows as a button in the bar (rather than in the overflow list). */
    boolean isShownAsAction() {
        // A custom view forces placement in the bar; otherwise enabledAsAction and an IF_ROOM or
        // ALWAYS flag are both needed. Flags of only SHOW_AS_ACTION_WITH_TEXT, or 0, keep the item
        // in the overflow.
        return visible && (customView != null || (enabledAsAction && (showAsAction & (SHOW_AS_ACTION_IF_ROOM | SHOW_AS_ACTION_ALWAYS)) != 0));
    }

    /** Calls the click listener, or else the activity's onMenuItemSelected; returns whether it handled the click. */
    boolean performClick() {
        // A disabled item swallows the click and returns false without calling anything; with no
        // listener and a non-Activity context it also returns false. Activity's default
        // onMenuItemSelected passes options-panel items on to onOptionsItemSelected.
        return enabled && (onClickListener != null ? onClickListener.onMenuItemClick(this)
                : context instanceof Activity && ((Activity) context).onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, this));
    }

    @Override
    public View getActionView() {
        // A custom view is returned as given and never styled here, since styleActionView only
        // touches actionView.
        if (customView != null) {
            return customView;
        }
        if (actionView == null) {
            if (icon != null) {
                ImageButton button = new ImageButton(context);
                button.setImageDrawable(icon);
                button.setBackgroundColor(Color.TRANSPARENT);
                actionView = button;
            } else {
                TextView label = new FLTextView(context);
                label.setText(title);
                // 8dp of side padding; at density 1.5 this truncates to 12px.
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                label.setPadding(pad, 0, pad, 0);
                label.setGravity(android.view.Gravity.CENTER_VERTICAL);
                actionView = label;
            }
            // Matching the bar's height lets the button fill it vertically.
            actionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            actionView.setContentDescription(title);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through performClick so the enabled check and listener choice match the
                    // overflow popup.
                    performClick();
                }
            });
            // The new view starts with the current style and checked, enabled and visible state.
            styleActionView();
        }
        return actionView;
    }

    private void styleActionView() {
        if (actionView == null) {
            // Before the view is built there is nothing to restyle; getActionView styles it when
            // it builds it.
            return;
        }
        boolean inverted = buttonStyle == FLActionBar$FLActionBarButtonStyle.INVERTED;
        if (actionView instanceof ImageButton) {
            if (inverted) {
                ((ImageButton) actionView).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            } else {
                ((ImageButton) actionView).clearColorFilter();
            }
        } else if (actionView instanceof TextView) {
            ((TextView) actionView).setTextColor(inverted ? Color.WHITE : Color.BLACK);
        }
        // Checked shows as the selected state.
        actionView.setSelected(checked);
        actionView.setEnabled(enabled);
        // GONE hides the button at once; the bar still collects its items again only on refresh.
        actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        // A label already built takes the new text at once.
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed one is set.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        // Drops the cached view so the next getActionView builds one with the new icon; a bar
        // already holding the old view keeps it until its next refresh.
        actionView = null;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconId) {
        // Loads the drawable through the context's resources; an unknown id throws
        // Resources.NotFoundException.
        return setIcon(context.getResources().getDrawable(iconId));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        numericShortcut = numericChar;
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Marks a view already built as selected at once.
        this.checked = checked;
        styleActionView();
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        // A hidden item also leaves isShownAsAction and the overflow list once the bar refreshes.
        styleActionView();
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        // A disabled item's button is disabled and performClick refuses it.
        styleActionView();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        onClickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // Only stored; the bar reads it through isShownAsAction on its next refresh.
        showAsAction = actionEnum;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // The view replaces the built button on the bar's next refresh; buttonStyle does not style
        // it.
        customView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated with no parent so the bar can add it later.
        return setActionView(View.inflate(context, resId, null));
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        // Action providers are ignored and never returned.
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        // Action views never expand or collapse here, so these report false.
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        return this;
    }
}
