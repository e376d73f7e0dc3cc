package flipboard.service;
public class FlipboardManager {
    public static FlipboardManager instance;
}
