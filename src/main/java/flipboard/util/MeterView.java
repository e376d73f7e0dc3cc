/*
 * Holds the state of one metering notice. Its kind is fixed and carries the login-origin string
 * its buttons report; how the user left it stays null until setExitPath is called.
 */
package flipboard.util;

/**
 * The metering notice shown with a publisher's article, set as the tag of its buttons: which
 * notice it is, and how the user left it.
 */
public class MeterView {
    /** The kinds of notice, with the login origin their buttons report. */
    public enum ViewType {
        INTERSTITIAL("usageSocialLoginOriginMeteringInterstitial"),
        ROADBLOCK("usageSocialLoginOriginMeteringRoadblock");

        /**
         * The login-origin string reported for this kind of notice.
         */
        public final String fromUsage;

        ViewType(String fromUsage) {
            this.fromUsage = fromUsage;
        }
    }

    private final ViewType viewType;
    private MeteringHelper$ExitPath exitPath;

    public MeterView(ViewType viewType) {
        this.viewType = viewType;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public MeteringHelper$ExitPath getExitPath() {
        return exitPath;
    }

    public void setExitPath(MeteringHelper$ExitPath exitPath) {
        this.exitPath = exitPath;
    }
}
