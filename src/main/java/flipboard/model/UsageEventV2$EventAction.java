/*
 * Enumerates the action names a usage event can carry, grouped loosely by feature: item display
 * and navigation, flipping and sharing, social actions, shopping, notifications, hints, pageboxes,
 * finding friends, and the sign-up and sign-in screens.
 */
package flipboard.model;

//the list of values for actions that be entered in the "event_action" of a usage event
public enum UsageEventV2$EventAction {
	display_item,
	enter,
	viewed,
	exit,
	activated,
	flip_response_dialog,
	flip_response_also_flipped_tap,
	share,
	comment,
	like,
	unlike,
	show_default_mag_opts,
	flip_to_default_mag,
	subscribe,
	unsubscribe,
	show_user_profile,
	social_card_view,
	flip,
	tap_flip,
	create,
	add_to_cart,
	view_cart,
	/**
	 * Notification actions, from scheduling and triggering through the system post to the click.
	 */
	schedule_notification,
	click_notification,
	system_notification,
	trigger_notification,
	receive,
	navigate,
	follow,
	unfollow,
	/**
	 * Hint actions: shown, dismissed and tapped.
	 */
	hint,
	hint_dismiss,
	hint_tap,
	pagebox_tap,
	show_find_friends,
	connect_find_friends,
	follow_all_find_friends,
	pagebox_display,
	exit_signup,
	enter_signup,
	exit_signin,
	enter_signin,
	/**
	 * The semicolon ends the constants. The block comment after it holds the naming rules for new
	 * actions, which go before the semicolon.
	 */
	click;

    /*
    When picking the name for a new action:
    -Generic words (like open, touch, swipe, etc.) should NOT be names of an action because it's difficult to tell what we actually want to collect/track (when we see the action).  For example, the action "touch" can be mean a variety of things: 1)users tapped an <a> link 2)users toggled on/off a switch 3)users swiped 4)users tapped a <p> tag in an article by mistake.  All of these things are instances of a touch action.  Making it generic does prevent us from creating bloat in the actions, however, it's difficult to tell what happened.
    -Action names should mean some thing or trigger event.  Generic words don't do this.  For example, the action "touch" doesn't mean anything because we group the various actions underneath this umbrella (in the case of such a simple action I would suggest not groupting and make the actions "tapping" and "swiping" a first class citizen.
    -Actions should be verbs
    */
}
