/*
 * Binds each share target to a row showing the activity's icon and label. The list is indexed by
 * row position and reused by ShareTargetClickListener, so the two must get the same list object.
 */
package flipboard.gui.dialog;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;

import java.util.List;

class ShareTargetAdapter extends BaseAdapter {
    final ShareDialog dialog;
    final List targets;

    ShareTargetAdapter(ShareDialog a_dialog, List a_targets) {
        super();
        this.dialog = a_dialog;
        this.targets = a_targets;
    }

    @Override
    public Object getItem(int i) {
        return this.getResolveInfo(i);
    }

    @Override
    public int getCount() {
        return this.targets.size();
    }

    private ResolveInfo getResolveInfo(int a_nPosition) {
        return (ResolveInfo) this.targets.get(a_nPosition);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id; the targets carry no id of their own.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated only when there is no recycled view; the holder stored as the tag
        // saves later findViewById calls.
        if(view== null) {
            view= View.inflate(this.dialog.getContext(), R.layout.share_target_item, null);
            ShareDialog$Holder vhHolder = new ShareDialog$Holder();
            vhHolder.icon = ((ImageView)view.findViewById(R.id.share_target_icon));
            vhHolder.label = ((FLLabelTextView)view.findViewById(R.id.share_target_label));
            view.setTag(vhHolder);
        }

        ShareDialog$Holder vhHolder = (ShareDialog$Holder)view.getTag();
        // Icon and label are loaded from the package manager on every bind, including for recycled
        // rows.
        vhHolder.icon.setImageDrawable(this.getResolveInfo(i).loadIcon(this.dialog.getContext().getPackageManager()));
        vhHolder.label.setText(this.getResolveInfo(i).loadLabel(this.dialog.getContext().getPackageManager()));

        return view;
    }
}
