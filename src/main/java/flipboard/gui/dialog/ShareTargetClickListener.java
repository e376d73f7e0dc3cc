/*
 * Builds and sends the SEND intent for the target row the user tapped. The subject comes from the
 * dialog's extras and the reference type. The body is HTML for any target whose activity class
 * name contains "mail" and plain text otherwise. Mail targets may get the cover bitmap as a JPEG
 * attachment, or else a trimmed excerpt. The link is then added unless the body already holds a
 * URL. The share is recorded as a usage event before the activity starts and the dialog is
 * dismissed.
 */
package flipboard.gui.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import flipboard.app.R;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.io.UsageEvent;
import flipboard.model.UserState$TargetAuthor;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog dialog;
    final List targets;

    ShareTargetClickListener(ShareDialog a_dialog, List a_targf_argets) {
        super();
        this.dialog = a_dialog;
        this.targets = a_targf_argets;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        Intent localIntent1 = new Intent("android.intent.action.SEND");
        localIntent1.addFlags(524288);
        String str1 = null;
        String title = null;
        boolean bIsSection = false;
        // A subject is built only when a reference type is given; bIsSection also picks the
        // magazine wording for the link further down.
        if (this.dialog.extras.containsKey("flipboard.extra.reference.type")) {
            String refType = this.dialog.extras.getString("flipboard.extra.reference.type");
            bIsSection = refType.equalsIgnoreCase("section");
            if (refType.equalsIgnoreCase("status"))
            {
                String statusFormat = this.dialog.getContext().getString(R.string.status_share_from);
                String author = this.dialog.extras.getString("flipboard.extra.reference.author");
                // The service name is capitalized first, and the compare ignores case, so
                // "twitter" still picks the tweet string.
                String service = JavaUtil.capitalize(this.dialog.extras.getString("flipboard.extra.reference.service"));
                if ("twitter".equalsIgnoreCase(service)) {
                    str1 = Format.format(statusFormat, this.dialog.getContext().getString(R.string.tweet), author, service);
                } else {
                    str1 = Format.format(statusFormat, this.dialog.getContext().getString(R.string.status_update), author, service);
                }
            }
            else
            {
                // A missing title becomes "" so that the formats below never print "null".
                title = this.dialog.extras.getString("flipboard.extra.reference.title");
                if (title == null) {
                    title = "";
                }
                // For example, a "post" titled "Foo" gives a subject of the article string, then
                // ": Foo".
                if (refType.equalsIgnoreCase("post")) {
                    str1 = Format.format("%s: %s", new Object[] { this.dialog.getContext().getString(R.string.article), title });
                } else if (refType.equalsIgnoreCase("video")) {
                    str1 = Format.format("%s: %s", new Object[] { this.dialog.getContext().getString(R.string.video), title });
                } else if (refType.equalsIgnoreCase("image")) {
                    str1 = Format.format("%s: %s", new Object[] { this.dialog.getContext().getString(R.string.image), title });
                } else if (refType.equalsIgnoreCase("album")) {
                    str1 = Format.format("%s: %s", new Object[] { this.dialog.getContext().getString(R.string.album), title });
                } else if (refType.equalsIgnoreCase("audio")) {
                    str1 = Format.format("%s: %s", new Object[] { this.dialog.getContext().getString(R.string.audio), title });
                } else if (bIsSection) {
                    // Any other reference type leaves str1 null, so no subject is added.
                    str1 = Format.format(this.dialog.getContext().getString(R.string.share_magazine), new Object[] { title });
                }
            }
        }

        if (str1 != null) {
            localIntent1.putExtra("android.intent.extra.SUBJECT", str1);
        }
        // Same list and order as the adapter, so the tapped position picks the row that was shown.
        ResolveInfo localResolveInfo = (ResolveInfo)this.targets.get(paramInt);

        // str1 is reused here for the activity class name, and later for the link.
        str1 = localResolveInfo.activityInfo.name;
        String str2 = null;
        boolean bHtml = false;
        // Matching uses the US locale so that lowercasing does not change with the device
        // language.
        if ((str1 != null) && (localResolveInfo.activityInfo.name.toLowerCase(Locale.US).contains("mail"))) {
            bHtml = true;
            boolean bImageAttached = false;

            FlippingBitmap fb = this.dialog.activity.getFlippingBitmap();
            if (fb != null)
            {
                File localFile = null;
                File localFile2 = this.dialog.activity.getExternalCacheDir();
                if (localFile2 != null)
                {
                    localFile = new File(localFile2.toString() + "/cover.jpg");
                    // Wider images are scaled to a width of 600 with the height kept in ratio,
                    // using integer division: a 1200x800 bitmap becomes 600x400.
                    if (fb.bitmap.getWidth() > 600)
                    {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(fb.bitmap, 600, fb.bitmap.getHeight() * 600 / fb.bitmap.getWidth(), true);
                        ViewScreenshotCreator.writeBitmap(scaledBitmap, localFile);
                        // Only the scaled copy is recycled here; the original bitmap goes back
                        // through release below.
                        scaledBitmap.recycle();
                    }
                    else
                    {
                        ViewScreenshotCreator.writeBitmap(fb.bitmap, localFile);
                    }
                    ViewScreenshotCreator.instance.release(fb);
                    // The attachment is a file URI to cover.jpg in the external cache directory,
                    // and the file is overwritten on each share.
                    localIntent1.putExtra("android.intent.extra.STREAM", Uri.fromFile(localFile));

                    bImageAttached = true;
                }
            }
            // An excerpt is used only when no image was attached. The else branch covers both an
            // attached image and a missing excerpt key, and sets the body to empty so the link is
            // used instead.
            if ((!bImageAttached) && (this.dialog.extras.containsKey("flipboard.extra.reference.excerpt")))
            {
                str2 = this.dialog.extras.getString("flipboard.extra.reference.excerpt");
                if (str2 != null)
                {
                    localIntent1.setType("text/html");
                    // Soft hyphens (U+00AD) are stripped from the excerpt text.
                    str2 = str2.replaceAll("\u00ad", "");
                    // Keeps the result at 300 characters: for a 350-character excerpt, the first
                    // 297 characters plus "..." are sent.
                    if (str2.length() > 300) {
                        str2 = Format.format("%s...", new Object[] { str2.substring(0, 297) });
                    }
                }
            }
            else
            {
                str2 = "";
            }
        }
        else
        {
            // Non-mail targets start from the title as plain text; the title may be null, and that
            // case is handled with the empty body below.
            str2 = this.dialog.extras.getString("flipboard.extra.reference.title");
            localIntent1.setType("text/plain");
        }
        if (this.dialog.extras.containsKey("flipboard.extra.reference.link"))
        {
            str1 = this.dialog.extras.getString("flipboard.extra.reference.link");
            // With an empty or null body, the link alone becomes the body: as an anchor or
            // magazine line for HTML, or the bare URL otherwise.
            if ((str2 == null) || (str2.length() == 0))
            {
                if (bHtml)
                {
                    if (bIsSection) {
                        str2 = Format.format(this.dialog.getContext().getString(R.string.share_mag_from_html), new Object[] { title, str1, str1 });
                    } else {
                        str2 = Format.format("<a href=%s>%s</a>", new Object[] { str1, str1 });
                    }
                }
                else {
                    str2 = str1;
                }
            }
            else if (JavaUtil.findUrls(str2, 0).isEmpty()) {
                if (bHtml)
                {
                    if (bIsSection) {
                        str2 = Format.format("%s<br/><br/>%s", new Object[] { Format.format(this.dialog.getContext().getString(R.string.share_mag_from_html), new Object[] { title, str1, str1 }), str2 });
                    } else {
                        str2 = Format.format("%s<br/><br/><a href=%s>%s</a>", new Object[] { str2, str1, str1 });
                    }
                }
                else {
                    str2 = Format.format("%s\n\n%s", new Object[] { str2, str1 });
                }
            }
        }
        String shareBody;
        // HTML bodies end with the "sent from" line naming the app.
        if (bHtml) {
            shareBody = Format.format("%s<br/><br/>%s",
                    new Object[] { str2,
                            Format.format(this.dialog.getContext().getString(R.string.sent_from_html),
                                    new Object[] { FlipboardManager.instance.getAppName() }) });
        } else {
            shareBody = str2;
        }
        if (bHtml) {
            // Html.fromHtml turns the markup into styled text, so mail clients get rich text
            // rather than raw tags.
            localIntent1.putExtra("android.intent.extra.TEXT", Html.fromHtml(shareBody));
        } else {
            localIntent1.putExtra("android.intent.extra.TEXT", shareBody);
        }
        // An explicit component makes the intent go straight to the chosen activity, with no
        // system chooser.
        localIntent1.setClassName(((ResolveInfo)this.targets.get(paramInt)).activityInfo.packageName, ((ResolveInfo)this.targets.get(paramInt)).activityInfo.name);
        UserState$TargetAuthor localTargetAuthor = new UserState$TargetAuthor();
        // The package name is recorded as the service the item was shared to.
        localTargetAuthor.serviceName = ((ResolveInfo)this.targets.get(paramInt)).activityInfo.packageName;
        UsageEvent.record("shared", 0L, this.dialog.section, this.dialog.item, localTargetAuthor);
        this.dialog.getContext().startActivity(localIntent1);
        // The dialog is dismissed only after startActivity returns.
        this.dialog.dismiss();
    }
}
