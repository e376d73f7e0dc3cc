package flipboard.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

/**
 * One item in detail: its title and its page. FeedActivity finds the section ("sid") and the item
 * ("extra_current_item"); an item the section does not hold yet is looked for again after the
 * section's next update, which "section_fetch_new" starts at once.
 */
public class DetailActivity extends FeedActivity {
    private Observer<Section, Section$Message, Object> itemWaiter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.detail_activity);
        if (currentItem != null) {
            bind(currentItem);
        } else if (section != null && currentItemId != null) {
            itemWaiter = new Observer<Section, Section$Message, Object>() {
                @Override
                public void update(Section observed, Section$Message message, Object arg) {
                    if (message == Section$Message.END_UPDATE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FeedItem item = section.findItem(currentItemId);
                                if (item != null && currentItem == null) {
                                    currentItem = item;
                                    bind(item);
                                }
                            }
                        });
                    }
                }
            };
            section.addObserver(itemWaiter);
            if (getIntent().getBooleanExtra("section_fetch_new", false)) {
                section.fetchNew(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (itemWaiter != null) {
            section.removeObserver(itemWaiter);
        }
        super.onDestroy();
    }

    /** Shows the item: its title, and its source page, else its own text. */
    void bind(FeedItem item) {
        ((TextView) findViewById(R.id.detail_title)).setText(item.title);
        WebView webView = (WebView) findViewById(R.id.detail_webview);
        if (item.sourceURL != null) {
            webView.loadUrl(item.sourceURL);
        } else {
            webView.loadDataWithBaseURL(null, item.getPlainText() != null ? item.getPlainText() : "", "text/plain", "UTF-8", null);
        }
    }
}
