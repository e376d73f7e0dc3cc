/*
 * Holds app-wide settings as public fields, many of them with starting values set at construction.
 * Two methods add logic. getWebViewRefererString turns the stored referer pattern into a
 * String.format pattern and never returns null. shouldUseInlineAML clamps InlineAMLSampleRate and
 * decides whether this device falls inside the sample, using PseudoRandom keyed on
 * FlipboardManager.instance.udid whenever the rate lies strictly between 0 and 1.
 */
package flipboard.model;

import flipboard.abtest.PseudoRandom;
import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConfigSetting extends JsonSerializable {
    public String AccountHelpURLString;
    public String AppDownloadURL;
    public String AppDownloadURLChina;
    public String AppLatestVersion;
    public String AppMinimumVersion;
    public List<ConditionalSection> ConditionalFirstLaunchSections;
    public boolean DisablePeerToPeerSharing;
    public String FeedTemplateHTMLURLString;
    public String FlipboardCDNHost;
    public boolean GoogleReaderDisabled;
    public String HelpURLString;
    public float MarkLastPageReadDelay;
    public int MaxUpdateAlerts;
    public int MinLaunchesToDisplayRateMe;
    public int MinLaunchesToDisplayUpdate;
    public float MinTimeToDisplayRateMe;
    public float MinTimeToDisplayRateMeAfterRateLater;
    public long NotificationIdRefreshOnServerInterval;
    public List<String> PushNotificationSettings;
    public FLObject PushNotificationSettingsDefaults;
    public int RefetchSectionsAndConfigJSONBackgroundDuration;
    public int ShortenedURLCharacterCount;
    public List<String> SystemFontLanguages;
    public int TopStoriesRequestCount;
    public List<String> TopicCountryCodes;
    public List<String> TopicLanguageCodes;
    public List<String> TopicLocales;
    public String UsageHost;
    public float UsageSessionRefreshInterval;
    public String WebViewRefererString;
    public boolean forceUpgradeHiddenLauncherIconBuild;
    public int forceUpgradeHiddenLauncherIconBuildAfterViewSectionOrItemCount;
    public Map<String, ConfigSetting$GeoCountryCode> geoCountryCode;
    public boolean useHideOnCoverForWidget;
    /**
     * The fields from here on have explicit initializers, while the fields above start at the Java
     * defaults of null, false and 0.
     */
    public boolean allowMetaDataRequestForSections = true;
    public boolean allowBackFillForSocialFollow = true;
    public int FeedFetchInitialItemCount = 10;
    public int FeedFetchLoadMoreItemCount = 20;
    public int MaxSavedItemCount = 30;
    public int FeedFetchLoadMorePagesFromEndCount = 10;
    public boolean EnableHelpshift = true;
    public String TermsOfUseURLString = "";
    public String PrivacyPolicyURLString = "";
    public boolean DisableMagazineLikes = true;
    public boolean EnableCoverStoriesInterstitials = true;
    public int FirstFlipsPerDayLimit = 2;
    public float AlsoFlippedUserSampleSize = 0.2f;
    public String FacebookSingleSignOnReadPermissions = "read_stream,user_photos,friends_photos,user_likes,user_groups,read_friendlists,email";
    public String FacebookSingleSignOnPublishPermissions = "publish_stream,manage_pages";
    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on this default throws
     * UnsupportedOperationException; replace the whole list instead.
     */
    public List<String> PhotoSaveDomainBlacklist = Arrays.asList(new String[]{"www.500px.com"});
    public String UsageV2Host = "https://ue.app.example/usage";
    public String BetaUsageV2Host = "https://ue-test.app.example/usage";
    public float InlineAMLSampleRate = 1.0f;
    public boolean NotificationsEnabled = true;
    public long MagazineFetchInterval = 0L;
    public String GoogleNotificationSenderID = String.valueOf("YOUR_GCM_SENDER_ID");
    public int DaydreamFeedFetchInterval = 600;
    public int DaydreamFeedFetchIntervalMax = 7200;
    public int FeedFetchLibraryTimeoutInterval = 100;
    public boolean LogStartFlipTime = true;
    public float PerformanceUsageSample = 1.0f;
    public long PauseNetworkAfterBackgroundedDelay = 60L;
    /**
     * Copied from PauseNetworkAfterBackgroundedDelay (60) when the instance is constructed. Later
     * assignments to that field do not change this one.
     */
    public long PauseNetworkAfterBackgroundedDelayWifi = PauseNetworkAfterBackgroundedDelay;
    public boolean DisplayRateMeOnlyIfHappyUser = true;
    public int HappyUserMinimumDaysSinceLastCrash = 7;
    public int HappyUserMinimumFlipsSinceLastCrash = 70;
    public int HappyUserMinimumDetailViewsSinceLastCrash = 2;
    public boolean HappyUserHasOwnLocale = true;
    public int HappyUserMinimumConnectedServices = 0;
    public int ActiveUserMinimumAppUsesPeriod = 7;
    public int ActiveUserMinimumAppUsesLastPeriod = 4;
    public int ActiveUserMinimumMagazineCount = 1;
    public boolean ActiveUserHasAccount = true;
    public boolean FirstRunNotificationEnabled = false;
    public long FirstRunNotificationInitialDelay = 86400L;
    public long FirstRunNotificationRepeatDelay = 345600L;
    public int FirstRunNotificationMaxTimes = 3;
    public boolean FirstRunSurveyNotificationEnabled = false;
    public String FirstRunSurveyNotificationUrl = "https://www.surveymonkey.com/s/KH2NQC9";
    public int SavedSectionStateValidTime = 300;
    public boolean WidgetLogoHintEnabled = false;
    public boolean ModifyUserAgentForTabletServiceLogin = true;
    public String NYTSubscribeLinkKindle = "http://www.amazon.com/gp/mas/dl/android?p=com.example.newsapp&ref=mas_pm_News_App";
    public boolean AllowBitmapRegionDecoder = false;
    public boolean RecycleBitmapRegionDecoder = false;
    public boolean MagazineEnabled = true;
    public int MaxNumberEmailsPerLookupRequest = 100;
    public int MinimumTopicPickerCount = 5;
    public long AutomaticReloadMinimumTimeIntervalAway = 1800L;

    public String getWebViewRefererString() {
        // Converts each %@ to %s so the result can be passed to String.format, and returns an
        // empty string instead of null when the field is unset.
        return this.WebViewRefererString != null ? this.WebViewRefererString.replace("%@", "%s") : "";
    }

    public boolean shouldUseInlineAML() {
        boolean useInlineAML = true;
        // Clamping keeps the rate within [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0, so the two
        // fixed cases below handle every out-of-range value.
        float rate = JavaUtil.clamp(this.InlineAMLSampleRate, 0.0f, 1.0f);
        // A rate of exactly 0 turns the feature off, and a rate of exactly 1 (the default) keeps
        // it on without calling PseudoRandom.
        if (rate == 0.0f) {
            useInlineAML = false;
        } else if (rate != 1.0f) {
            // Deterministic per-user sampling at the configured rate
            useInlineAML = PseudoRandom.isSelected(26, FlipboardManager.instance.udid, 1000, 1, (int) (rate * 1000.0f));
        }
        // Between those ends the rate is scaled and truncated to thousandths. For example, 0.25
        // becomes 250 and 0.9995 becomes 999, and that figure goes to PseudoRandom.isSelected with
        // 26, the udid, 1000 and 1.
        return useInlineAML;
    }
}
