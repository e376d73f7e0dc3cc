/*
 * Names each place a follow can start from; the find_friends_ values split the find friends screen
 * by the source of its suggestions.
 */
package flipboard.model;

public enum UsageEventV2$FollowFrom {
	pagebox,
	user_profile_layout,
	profile,
	user_rec,
	find_friends,
	reflip_list,
	likes_list,
	self_followers_list,
	followers_list,
	find_friends_contacts,
	find_friends_flipboard,
	find_friends_facebook,
	find_friends_twitter,
	find_friends_googleplus,
	social_card,
	notifications_list,
	house_ad,
	hint,
	flip_feed,
	app_link
}
