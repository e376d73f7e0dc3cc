/*
 * Holds one service's configuration: its sign-in settings, call-to-action and state-page entries,
 * icon URLs in several sizes, starting values for metering, and flags for sharing, likes and
 * follows. Most of the text accessors pass a stored key field to
 * FlipboardManager.instance.getLocalizedString. The call-to-action and state-HTML accessors first
 * use a boolean to choose between a default field and its NoSub twin. Through
 * ContentDrawerListItemBase the object is shown in the content drawer as a folder, and its name
 * and icon are resolved through chains of fallbacks. copy() returns a clone of the whole object.
 */
package flipboard.model;

import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

import java.util.List;

/**
 * Implements Cloneable because copy() relies on clone(), and Object.clone throws
 * CloneNotSupportedException for any class that lacks this marker interface.
 */
public class ConfigService extends ContentDrawerListItemBase implements Cloneable {
    public String authenticationDomainURL;
    public List<String> authenticationDomainURLs;
    public String authenticationEndPoint;
    public List<String> authenticationExternalURLs;
    public String authenticationMode;
    public String authenticationUserNameKey;
    /**
     * Each ForNonAuthenticated or ForNonSubscriber field is paired with a NoSub twin, and a
     * boolean accessor further down chooses between the two. A new variant therefore needs both
     * fields and a matching accessor.
     */
    public String callToActionButtonLinkForNonAuthenticated;
    public String callToActionButtonLinkForNonAuthenticatedNoSub;
    public String callToActionButtonLinkForNonSubscriber;
    public String callToActionButtonLinkForNonSubscriberNoSub;
    public String callToActionButtonTitleForNonAuthenticated;
    public String callToActionButtonTitleForNonAuthenticatedNoSub;
    public String callToActionButtonTitleForNonSubscriber;
    public String callToActionButtonTitleForNonSubscriberNoSub;
    /**
     * The accessors below use these lead-prompt fields and their BoldSubstring companions as
     * localization keys, not as finished text.
     */
    public String callToActionLeadPromptSignIn;
    public String callToActionLeadPromptSignInBoldSubstring;
    public String callToActionLeadPromptSignInBoldSubstringNoSub;
    public String callToActionLeadPromptSignInNoSub;
    public String callToActionLeadPromptSubscribe;
    public String callToActionLeadPromptSubscribeBoldSubstring;
    public String callToActionLeadPromptSubscribeBoldSubstringNoSub;
    public String callToActionLeadPromptSubscribeNoSub;
    public String callToActionLeadPromptUpgrade;
    public String callToActionLeadPromptUpgradeBoldSubstring;
    public String callToActionLeadPromptUpgradeBoldSubstringNoSub;
    public String callToActionLeadPromptUpgradeNoSub;
    public String callToActionLeadPromptWantFullAccess;
    public String callToActionLeadPromptWantFullAccessBoldSubstring;
    public String callToActionSubscribePrompt;
    public String callToActionSubscribePromptForSmartphoneAuthenticated;
    public String callToActionSubscribePromptForSmartphoneAuthenticatedNoSub;
    public String callToActionSubscribePromptForSmartphoneNonAuthenticated;
    public String callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub;
    public String callToActionSubscribePromptForTabletAuthenticated;
    public String callToActionSubscribePromptForTabletAuthenticatedNoSub;
    public String callToActionSubscribePromptForTabletNonAuthenticated;
    public String callToActionSubscribePromptForTabletNonAuthenticatedNoSub;
    public String callToActionUpgradePromptForSmartphone;
    public String callToActionUpgradePromptForSmartphoneNoSub;
    public String callToActionUpgradePromptForTablet;
    public String callToActionUpgradePromptForTabletNoSub;
    public boolean canCompose;
    /**
     * Starts true on a new instance, while most other booleans in this class start false.
     */
    public boolean canRead = true;
    public boolean canShare;
    public List<String> contentDomainURLs;
    public boolean defaultShareTextEnabled;
    /**
     * Holds a localization key; displayName() resolves it, and getName() falls back to it when no
     * title is set.
     */
    public String displayNameKey;
    public boolean displayUserNameInAvatarPopOver;
    public String followActionType;
    public String followAlertTitle;
    public String followAlertTitleKey;
    /**
     * Marked transient, so any serializer that honors the modifier leaves this flag out of the
     * serialized form.
     */
    public transient boolean fromServer;
    public boolean hasCustomItemTerm;
    public boolean hideLikesInSocialCard;
    public boolean hideSharedByPrefix;
    public boolean hideTableSubTitlesInSocialCard;
    /**
     * getIcon reads only the plain iconNNURL fields; it never looks at the Opaque, Gray or Action
     * variants.
     */
    public String icon128OpaqueURL;
    public String icon128URL;
    public String icon16OpaqueURL;
    public String icon16URL;
    public String icon24OpaqueURL;
    public String icon24URL;
    public String icon32GrayURL;
    public String icon32OpaqueURL;
    public String icon32URL;
    public String icon48ActionURL;
    public String icon48GrayURL;
    public String icon48OpaqueURL;
    public String icon48URL;
    public String icon64GrayURL;
    public String icon64OpaqueURL;
    public String icon64URL;
    public String icon96ActionURL;
    public String icon96GrayURL;
    public String icon96OpaqueURL;
    public String icon96URL;
    public String iconAttributionGrayURL;
    public String id;
    /**
     * Also transient, so it is left out of the serialized form in the same way as fromServer.
     */
    public transient boolean isReadLaterService;
    public boolean isSubscriptionService;
    public String likeActionType;
    public String likeAlertTitleKey;
    public String likeIconStyle;
    public int loginPageTabletLandscapeHeight;
    public int loginPageTabletLandscapeWidth;
    public int loginPageTabletPortraitHeight;
    public int loginPageTabletPortraitWidth;
    /**
     * These metering values are only starting values on a new instance; no method in this class
     * reads any metering field.
     */
    public int meteringMaxArticleCountPerSession = 3;
    public String meteringTimeUnit = "day";
    public int meteringUnitsPerSession = 1;
    /**
     * 30 × 86400 = 2,592,000, which is thirty days when the value is counted in seconds.
     */
    public long meteringReadArticleExpirationTime = 30 * 86400L;
    public String meteringInterstitialBackgroundUrl = "http://cdn.app.example/assets/publisher/interstitial.jpg";
    public String meteringRoadblockBackgroundUrl = "http://cdn.app.example/assets/publisher/roadblock.jpg";
    public int minVersion;
    public boolean newestCommentsFirst;
    public String pastTenseLikeAlertTitleKey;
    public String pastTenseShareAlertTitleKey;
    public String pluralGenericItemStringKey;
    public String pluralShareItemStringKey;
    public String pluralShareTargetDisplayNameKey;
    public boolean preserveFSSWhenNavigatingSubsections;
    public String primaryShareButtonTitleKey;
    public String profilePopOverUserNameFormat;
    public boolean resizeLoginPageToFitWhenKeyboardVisible;
    public boolean scaleToFitLoginPage;
    public String secondaryShareButtonTitleKey;
    public String serviceLoginDescription;
    public String serviceLoginDescriptionKey;
    public String shareActionType;
    public String shareButtonTitleKey;
    public String shareIconStyle;
    public String shareItemPlaceholderStringKey;
    public boolean sharePictureShouldAttributeAuthor;
    public String showAuthorSectionTitleKey;
    public boolean showMastheadDrillDownInSubsections;
    /**
     * Starts true on a new instance, so sign-in is shown unless the configuration turns it off.
     */
    public boolean showSignIn = true;
    public boolean showUserNamesInLikeString;
    public String singularGenericItemStringKey;
    public String singularShareItemStringKey;
    public String stateAuthenticatedNonEntitledSmartphoneHTML;
    public String stateAuthenticatedNonEntitledSmartphoneNoSubHTML;
    public String stateAuthenticatedNonEntitledTabletHTML;
    public String stateAuthenticatedNonEntitledTabletNoSubHTML;
    public String stateAuthenticatedNonSubscriberSmartphoneHTML;
    public String stateAuthenticatedNonSubscriberSmartphoneNoSubHTML;
    public String stateAuthenticatedNonSubscriberTabletHTML;
    public String stateAuthenticatedNonSubscriberTabletNoSubHTML;
    public String stateNonAuthenticatedHTML;
    public String stateNonAuthenticatedSmartphoneHTML;
    public String stateNonAuthenticatedSmartphoneNoSubHTML;
    public String stateNonAuthenticatedTabletHTML;
    public String stateNonAuthenticatedTabletNoSubHTML;
    public String subsectionMethodName;
    public boolean supportsComposition;
    /**
     * This field is separate from the supportsFollow() method, which ignores it and checks
     * followAlertTitleKey instead.
     */
    public boolean supportsFollow;
    /**
     * supportsLike and supportsUnlike both start true on a new instance.
     */
    public boolean supportsLike = true;
    public boolean supportsMultipleSelectedShareTargets;
    public boolean supportsProfilePopOverShowAuthorSectionAction;
    public boolean supportsShareTargets;
    public boolean supportsUnlike = true;
    public boolean supportsUnreadCounts;
    public String tocServiceTileColor;
    public String tocSignInTextKey;
    public boolean treatSharesAsComments;
    public String verifiedImageURL;

    public String displayName() {
        // Resolves displayNameKey through the shared FlipboardManager instance. Each no-argument
        // accessor below follows the same pattern with its own key field, so calling any of them
        // while FlipboardManager.instance is null throws NullPointerException.
        return FlipboardManager.instance.getLocalizedString(this.displayNameKey);
    }

    public String primaryShareButtonTitle() {
        return FlipboardManager.instance.getLocalizedString(this.primaryShareButtonTitleKey);
    }

    public String secondaryShareButtonTitle() {
        return FlipboardManager.instance.getLocalizedString(this.secondaryShareButtonTitleKey);
    }

    /**
     * Resolves followAlertTitleKey, not the followAlertTitle field of the same name, which this
     * method never reads.
     */
    public String followAlertTitle() {
        return FlipboardManager.instance.getLocalizedString(this.followAlertTitleKey);
    }

    public String likeAlertTitle() {
        return FlipboardManager.instance.getLocalizedString(this.likeAlertTitleKey);
    }

    public String pastTenseLikeAlertTitle() {
        return FlipboardManager.instance.getLocalizedString(this.pastTenseLikeAlertTitleKey);
    }

    public String singularShareItemString() {
        return FlipboardManager.instance.getLocalizedString(this.singularShareItemStringKey);
    }

    public String pluralShareItemString() {
        return FlipboardManager.instance.getLocalizedString(this.pluralShareItemStringKey);
    }

    public String pastTenseShareAlertTitle() {
        return FlipboardManager.instance.getLocalizedString(this.pastTenseShareAlertTitleKey);
    }

    public String shareItemPlaceholderString() {
        return FlipboardManager.instance.getLocalizedString(this.shareItemPlaceholderStringKey);
    }

    public String tocSignInText() {
        return FlipboardManager.instance.getLocalizedString(this.tocSignInTextKey);
    }

    public String pluralShareTargetDisplayName() {
        return FlipboardManager.instance.getLocalizedString(this.pluralShareTargetDisplayNameKey);
    }

    public String shareButtonTitle() {
        return FlipboardManager.instance.getLocalizedString(this.shareButtonTitleKey);
    }

    public String singularGenericItemString() {
        return FlipboardManager.instance.getLocalizedString(this.singularGenericItemStringKey);
    }

    public String pluralGenericItemString() {
        return FlipboardManager.instance.getLocalizedString(this.pluralGenericItemStringKey);
    }

    public String showAuthorSectionTitle() {
        return FlipboardManager.instance.getLocalizedString(this.showAuthorSectionTitleKey);
    }

    // The boolean picks between the default variant and the "NoSub" variant of each key.
    public String callToActionLeadPromptSignIn(boolean hasContentDropped) {
        // Passing true reads callToActionLeadPromptSignIn and passing false reads
        // callToActionLeadPromptSignInNoSub. The chosen field is then localized, so both fields
        // must hold keys. The accessors that follow use the same rule with their own pair of
        // fields.
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptSignIn : callToActionLeadPromptSignInNoSub);
    }
    public String callToActionLeadPromptSignInBoldSubstring(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptSignInBoldSubstring : callToActionLeadPromptSignInBoldSubstringNoSub);
    }
    public String callToActionLeadPromptUpgrade(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptUpgrade : callToActionLeadPromptUpgradeNoSub);
    }
    public String callToActionLeadPromptUpgradeBoldSubstring(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptUpgradeBoldSubstring : callToActionLeadPromptUpgradeBoldSubstringNoSub);
    }
    public String callToActionLeadPromptSubscribe(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptSubscribe : callToActionLeadPromptSubscribeNoSub);
    }
    public String callToActionLeadPromptSubscribeBoldSubstring(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionLeadPromptSubscribeBoldSubstring : callToActionLeadPromptSubscribeBoldSubstringNoSub);
    }
    public String callToActionButtonTitleForNonAuthenticated(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionButtonTitleForNonAuthenticated : callToActionButtonTitleForNonAuthenticatedNoSub);
    }
    public String callToActionButtonTitleForNonSubscriber(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionButtonTitleForNonSubscriber : callToActionButtonTitleForNonSubscriberNoSub);
    }
    public String callToActionButtonLinkForNonAuthenticated(boolean hasContentDropped) {
        // Unlike the other accessors, the two link accessors return the chosen field as it is,
        // without passing it through getLocalizedString.
        return hasContentDropped ? callToActionButtonLinkForNonAuthenticated : callToActionButtonLinkForNonAuthenticatedNoSub;
    }
    public String callToActionButtonLinkForNonSubscriber(boolean hasContentDropped) {
        return hasContentDropped ? callToActionButtonLinkForNonSubscriber : callToActionButtonLinkForNonSubscriberNoSub;
    }
    public String callToActionSubscribePrompt() {
        // Takes no flag, because callToActionSubscribePrompt has no NoSub twin.
        return FlipboardManager.instance.getLocalizedString(callToActionSubscribePrompt);
    }
    public String callToActionSubscribePromptForTabletNonAuthenticated(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionSubscribePromptForTabletNonAuthenticated : callToActionSubscribePromptForTabletNonAuthenticatedNoSub);
    }
    public String callToActionSubscribePromptForSmartphoneNonAuthenticated(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionSubscribePromptForSmartphoneNonAuthenticated : callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub);
    }
    public String callToActionSubscribePromptForTabletAuthenticated(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionSubscribePromptForTabletAuthenticated : callToActionSubscribePromptForTabletAuthenticatedNoSub);
    }
    public String callToActionSubscribePromptForSmartphoneAuthenticated(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionSubscribePromptForSmartphoneAuthenticated : callToActionSubscribePromptForSmartphoneAuthenticatedNoSub);
    }
    public String callToActionUpgradePromptForTablet(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionUpgradePromptForTablet : callToActionUpgradePromptForTabletNoSub);
    }
    public String callToActionUpgradePromptForSmartphone(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? callToActionUpgradePromptForSmartphone : callToActionUpgradePromptForSmartphoneNoSub);
    }
    public String stateNonAuthenticatedTabletHTML(boolean hasContentDropped) {
        // The state-HTML accessors also choose first and localize second. For example,
        // stateNonAuthenticatedTabletHTML(false) localizes stateNonAuthenticatedTabletNoSubHTML.
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateNonAuthenticatedTabletHTML : stateNonAuthenticatedTabletNoSubHTML);
    }
    public String stateNonAuthenticatedSmartphoneHTML(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateNonAuthenticatedSmartphoneHTML : stateNonAuthenticatedSmartphoneNoSubHTML);
    }
    public String stateAuthenticatedNonSubscriberTabletHTML(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateAuthenticatedNonSubscriberTabletHTML : stateAuthenticatedNonSubscriberTabletNoSubHTML);
    }
    public String stateAuthenticatedNonSubscriberSmartphoneHTML(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateAuthenticatedNonSubscriberSmartphoneHTML : stateAuthenticatedNonSubscriberSmartphoneNoSubHTML);
    }
    public String stateAuthenticatedNonEntitledTabletHTML(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateAuthenticatedNonEntitledTabletHTML : stateAuthenticatedNonEntitledTabletNoSubHTML);
    }
    public String stateAuthenticatedNonEntitledSmartphoneHTML(boolean hasContentDropped) {
        return FlipboardManager.instance.getLocalizedString(hasContentDropped ? stateAuthenticatedNonEntitledSmartphoneHTML : stateAuthenticatedNonEntitledSmartphoneNoSubHTML);
    }

    // Prefers an explicit icon, then the largest available size.
    @Override
    public String getIcon() {
        // The inherited icon field wins when it is set; otherwise the sizes are tried from 128
        // down to 16. For example, with icon and icon128URL null but icon96URL set, icon96URL is
        // returned even if icon16URL is also set. The result is null when none of these is set.
        if (this.icon != null) {
            return this.icon;
        } else if (this.icon128URL != null) {
            return this.icon128URL;
        } else if (this.icon96URL != null) {
            return this.icon96URL;
        } else if (this.icon64URL != null) {
            return this.icon64URL;
        } else if (this.icon48URL != null) {
            return this.icon48URL;
        } else if (this.icon32URL != null) {
            return this.icon32URL;
        } else if (this.icon24URL != null) {
            return this.icon24URL;
        } else if (this.icon16URL != null) {
            return this.icon16URL;
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        // The fallback order is the inherited title, then the localized displayNameKey, then
        // JavaUtil.toDisplayName applied to id. The last step runs only when the localized lookup
        // returns null.
        if (this.title != null) {
            return this.title;
        }
        String name = displayName();
        if (name == null) {
            name = JavaUtil.toDisplayName(this.id);
        }
        return name;
    }

    @Override
    public int getItemType() {
        // Returns the value 5 from ContentDrawerListItem, the item type that marks a service
        // entry.
        return ITEM_TYPE_CONFIG_SERVICE;
    }

    @Override
    public boolean isFolder() {
        // Always reports itself as a folder, whatever children it holds.
        return true;
    }

    public String getProfilePopOverUserNameFormat() {
        // Rewrites every %@ placeholder as %s so the result can be passed to String.format. For
        // example, "%@ (verified)" becomes "%s (verified)". When no format is configured, the
        // default "@%s" formats a name as the name prefixed with @.
        return this.profilePopOverUserNameFormat != null ? this.profilePopOverUserNameFormat.replace("%@", "%s") : "@%s";
    }

    public boolean supportsFollow() {
        // Returns true exactly when followAlertTitleKey is non-null; the boolean field of the same
        // name plays no part.
        return this.followAlertTitleKey != null;
    }

    public String getVerifiedImageURLOrDefault() {
        // Falls back to a fixed built-in image URL only when verifiedImageURL is null.
        return this.verifiedImageURL != null ? this.verifiedImageURL : "http://cdn.app.example/serviceIcons/twitter-verified-small.png";
    }

    public ConfigService copy() {
        try {
            // Catching the checked CloneNotSupportedException here means callers do not have to
            // declare it. In that case copy() returns null, so callers that cannot rule this out
            // should check the result for null.
            return (ConfigService) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
