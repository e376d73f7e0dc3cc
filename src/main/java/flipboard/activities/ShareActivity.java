/*
 * Handles content that other apps share into this app. It reads the text and stream extras,
 * resolves a stream to a path, and then either flips a link or file inline or hands the share to
 * ComposeActivity. A stream whose path is an http or https address becomes the text, a plain-text
 * file is read into the text, and any other file is passed on by its path. Files inside the app's
 * own data directory end the activity at once. When a link or file remains, an
 * InlineFlipUIController is shown with this activity as its dismiss listener, and onDismiss then
 * finishes the activity.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import flipboard.gui.InlineFlipUIController;
import flipboard.gui.InlineFlipUIController$OnDismissListener;
import flipboard.model.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShareActivity extends FlipboardActivity implements InlineFlipUIController$OnDismissListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String text = extras.getString("android.intent.extra.TEXT");
                Uri stream = (Uri) extras.get("android.intent.extra.STREAM");
                (new Object[1])[0] = extras;
                // The section id is optional; when it is absent the controller gets a null
                // section.
                String sectionId = extras.getString("extra_section_id");
                Section section;
                if (sectionId != null) {
                    section = FlipboardManager.instance.user.findSection(sectionId);
                } else {
                    section = null;
                }

                String sharedFilePath;
                if (stream != null) {
                    (new Object[1])[0] = stream;
                    String path = AndroidUtil.getPath(stream, this);
                    // A path that is a web address is not read as a file; it replaces the text so
                    // the URL search below finds it.
                    if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                        sharedFilePath = null;
                        text = path;
                    } else if (path == null) {
                        sharedFilePath = null;
                    } else {
                        File file = new File(path);
                        // Shared paths that resolve into the app's private storage are refused and
                        // the activity ends.
                        if (isInDataDir(file)) {
                            this.finish();
                            return;
                        }
                        String mimeType = HttpUtil.getMimeType(file);
                        if (mimeType != null && mimeType.equalsIgnoreCase("text/plain")) {
                            sharedFilePath = null;
                            (new Object[1])[0] = path;
                            // Only the first 10000 characters of the file are used as text.
                            char[] buffer = new char[10000];

                            try {
                                Reader reader = null;
                                try {
                                    reader = new BufferedReader(new FileReader(file));
                                    // Mark content that filled the whole buffer as truncated
                                    if (reader.read(buffer, 0, 10000) == 10000) {
                                        buffer[9999] = '\u2026';
                                    }
                                } finally {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                }
                            } catch (IOException e) {
                                Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, e);
                            }

                            // After an IOException, whatever was read before it stays in the
                            // buffer, and the flow goes on with that text.
                            text = new String(buffer);
                        } else {
                            (new Object[1])[0] = path;
                            sharedFilePath = path;
                        }
                    }
                } else {
                    sharedFilePath = null;
                }

                String url;
                if (text != null) {
                    // Only one URL is used: the first one the returned set's iterator yields. Text
                    // without any URL leaves url null.
                    Set<String> urls = JavaUtil.extractUrls(text, 0);
                    if (urls.size() > 0) {
                        url = urls.iterator().next();
                    } else {
                        url = null;
                    }
                } else {
                    url = null;
                }

                // With neither a URL nor a file, the original extras go to ComposeActivity
                // unchanged and this activity finishes.
                if (url != null || sharedFilePath != null) {
                    // The controller is created only when ensureLoggedIn returns true.
                    if (SocialHelper.ensureLoggedIn(this)) {
                        InlineFlipUIController controller = new InlineFlipUIController(this, section, sharedFilePath, url, UsageEventV2$FlipItemNavFrom.other_app);
                        controller.dismissListener = this;
                        controller.show();
                    }
                } else {
                    Intent intent = new Intent(this, ComposeActivity.class);
                    intent.putExtras(extras);
                    this.startActivity(intent);
                    this.finish();
                }
            }
        }

    }

    @Override
    public final void onDismiss() {
        this.finish();
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments resolve before the test. With
     * a data directory of /d/app, the path /d/app/files/x matches, while /d/app2/x does not,
     * because the separator is appended before the prefix test. A path that cannot be resolved
     * counts as inside, so onCreate finishes.
     */
    private boolean isInDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
