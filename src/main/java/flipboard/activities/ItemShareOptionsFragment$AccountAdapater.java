/*
 * Turns each share target into a grid cell: getView inflates a fresh account_item_view, picks
 * which of its two icon views shows, and tags the cell with its target item. Built-in targets
 * (WeChat chat, WeChat moments, email, more) show a bundled drawable in the plain ImageView.
 * Service, section and account targets load an image into the FLImageView instead. The fragment's
 * click handler reads the tag to learn which target was tapped, so a cell without it would be
 * ignored.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLImageView;

import java.util.List;

/**
 * Backed by the fragment's own items list, in its order. getView never calls super, so the
 * resource ids passed to the super constructor play no part in the grid cells.
 */
class ItemShareOptionsFragment$AccountAdapater extends ArrayAdapter<ItemShareOptionsFragment$AccountItem> {
    final ItemShareOptionsFragment fragment;

    ItemShareOptionsFragment$AccountAdapater(ItemShareOptionsFragment itemShareOptionsFragment, Context context, List<ItemShareOptionsFragment$AccountItem> accounts) {
        super(context, 0, 0, accounts);
        this.fragment = itemShareOptionsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemShareOptionsFragment$AccountItem item = getItem(position);
        // A new view is inflated on every call and convertView is not reused, so no icon
        // visibility from an earlier item carries over into this cell.
        View view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.account_item_view, null);
        FLImageView serviceIcon = (FLImageView) view.findViewById(R.id.account_view_service_icon);
        ImageView account_view_nonservice_icon = (ImageView) view.findViewById(R.id.account_view_nonservice_icon);
        // Built-in targets hide the service icon and show a bundled drawable
        // instead. Service targets load the icon of their ConfigService.
        if (item.type == ItemShareOptionsFragment$AccountItem$Type.wechat_chat) {
            serviceIcon.setVisibility(View.GONE);
            account_view_nonservice_icon.setVisibility(View.VISIBLE);
            account_view_nonservice_icon.setImageResource(R.drawable.action_we_chat);
        } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.wechat_stream) {
            serviceIcon.setVisibility(View.GONE);
            account_view_nonservice_icon.setVisibility(View.VISIBLE);
            account_view_nonservice_icon.setImageResource(R.drawable.action_we_chat_moment);
        } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.email) {
            serviceIcon.setVisibility(View.GONE);
            account_view_nonservice_icon.setVisibility(View.VISIBLE);
            account_view_nonservice_icon.setImageResource(R.drawable.action_email);
        } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.more) {
            serviceIcon.setVisibility(View.GONE);
            account_view_nonservice_icon.setVisibility(View.VISIBLE);
            account_view_nonservice_icon.setImageResource(R.drawable.action_more_tablet);
        } else if (item.type == ItemShareOptionsFragment$AccountItem$Type.nonaccountservice) {
            // The service-backed branches leave both icon views as the inflated layout sets them
            // and only load an image.
            serviceIcon.setImage(item.service.getIcon());
        } else if (item.sectionItem != null) {
            // sectionItem is tested before account, so an item with both set shows the section
            // image.
            serviceIcon.setImage(item.sectionItem.imageURL);
        } else if (item.account != null) {
            // The account's icon comes from the ConfigService paired with it, not from the
            // Account. An item matching no branch keeps its icons as inflated.
            serviceIcon.setImage(item.service.getIcon());
        }
        // onItemClick reads this tag back from the tapped view.
        view.setTag(item);
        return view;
    }
}
