/*
 * Drives the tile grid of the user's sections. getView builds three kinds of tile: the appended
 * topic picker, a sign-in tile for placeholder sections colored from the service config, and a
 * normal tile with title and image. Clicks route by the same three cases, and a drop either
 * removes the dragged section, when the fragment's buttonPressed flag is set, or moves it in the
 * user's list.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView$ViewAdapter;
import flipboard.model.ConfigService;
import flipboard.model.Image;
import flipboard.model.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;
import flipboard.util.AndroidUtil;

class TocGridFragment$TocViewAdapter implements FLDynamicGridView$ViewAdapter {
    final TocGridFragment fragment;

    TocGridFragment$TocViewAdapter(TocGridFragment fragment) {
        this.fragment = fragment;
        // Five drawables used as the image placeholder of normal tiles, chosen by position in
        // getView.
        placeholderIds = new int[] {R.drawable.placeholder_toc_user1,
            R.drawable.placeholder_toc_user2,
            R.drawable.placeholder_toc_user3,
            R.drawable.placeholder_toc_user4,
            R.drawable.placeholder_toc_user5};
    }

    @Override
    public final int getViewTypeCount() {
        // The second view type exists only when the topic picker tile is shown.
        return fragment.showTopicPicker ? 2 : 1;
    }

    @Override
    public final int getItemViewType(Object obj) {
        Section section = (Section) obj;
        // Type 1 is the "topic_picker" section that showSections appends; every other section is
        // type 0.
        return fragment.showTopicPicker && section.getRemoteId().equals("topic_picker") ? 1 : 0;
    }

    @Override
    public final View getView(int position, Object obj, View reuse) {
        Section section = (Section) obj;
        TocGridTile tile;
        if (getItemViewType(obj) == 1) { // Topic picker button
            if (reuse == null) {
                tile = (TocGridTile) View.inflate(fragment.getActivity(), R.layout.toc_grid_topic_picker_tile, null);
            } else {
                tile = (TocGridTile) reuse;
            }
            tile.title.setText(section.getDisplayTitle());
        } else {
            if (reuse == null) {
                tile = (TocGridTile) View.inflate(fragment.getActivity(), R.layout.toc_grid_tile, null);
            } else {
                tile = (TocGridTile) reuse;
                // Clearing the recycled tile's image first keeps the previous section's picture
                // from showing on this one.
                tile.image.clearImage();
            }

            if (section.meta.placeholder) {
                // Sign-in tiles show no placeholder; their look comes from the background color
                // and the two texts.
                tile.image.setPlaceholder(null);
                String tileTitle;
                String tileSubtitle;
                int backgroundColor;
                String service = String.valueOf(section.getRemoteId());
                ConfigService configService = FlipboardManager.instance.getConfigService(service);
                String color;
                // The hash is prepended because Color.parseColor expects a "#RRGGBB"-style string;
                // a malformed value makes it throw IllegalArgumentException.
                if (configService.tocServiceTileColor != null) {
                    color = "#" + configService.tocServiceTileColor;
                    backgroundColor = Color.parseColor(color);
                } else {
                    backgroundColor = fragment.getResources().getColor(R.color.gray_dark);
                }
                tile.setBackgroundColor(backgroundColor);
                tileSubtitle = configService.tocSignInText();
                tileTitle = section.getDisplayTitle();
                // Without service sign-in text, a generic string resource is used.
                if (tileSubtitle == null) {
                    tileSubtitle = FlipboardApplication.instance.getResources().getString(R.string.toc_tile_dynamic_sign_in_default);
                }

                tile.subtitle.setText(tileSubtitle);
                tile.title.setText(tileTitle);
            } else {
                // A recycled tile may have been a sign-in tile, so its background and, further
                // down, its subtitle are cleared.
                tile.setBackgroundDrawable(null);
                tile.setTag(section);

                AndroidUtil.resetViewState(tile, true, 0);
                tile.title.setText(section.getDisplayTitle());
                tile.subtitle.setText(null);

                // Example: with five ids the index is position % 4, so position 6 uses index 2,
                // placeholder_toc_user3.
                Drawable placeholder = fragment.getResources().getDrawable(placeholderIds[position % (placeholderIds.length - 1)]);
                tile.image.setPlaceholder(placeholder);

                Image image;
                // The section's own image wins over its cover item's image; with neither, null is
                // passed.
                if (section.image != null) {
                    image = section.image;
                } else if (section.coverItem != null) {
                    image = section.coverItem.coverImage;
                } else {
                    image = null;
                }

                tile.image.setImage(image);
            }
        }
        return tile;
    }

    @Override
    public final void onItemClick(Object obj) {
        // Clicks arriving after the fragment has left its activity are ignored.
        if (fragment.getActivity() == null) {
            return;
        }

        Section section = (Section) obj;
        // Placeholder sections open the service login screen for their service, tagged with the
        // social-pane origin.
        if (section.meta.placeholder) {
            Intent intent = new Intent(fragment.getActivity(), ServiceLoginActivity.class);
            intent.putExtra("service", section.tocSection.service);
            intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
            fragment.startActivity(intent);
        } else if (section.getRemoteId().equals("topic_picker")) {
            fragment.startActivity(GenericFragmentActivity.createIntent(fragment.getActivity(), null, 11));
        } else {
            // Regular sections open differently per root screen style; a style other than TAB or
            // TOC does nothing.
            FlipboardManager$RootScreenStyle style = FlipboardManager.instance.getRootScreenStyle();
            if (style == FlipboardManager$RootScreenStyle.TAB) {
                ActivityUtil.openSection((FlipboardActivity) fragment.getActivity(), section, UsageEventV2$SectionNavFrom.toc.toString());
            } else if (style == FlipboardManager$RootScreenStyle.TOC) {
                Bundle args = new Bundle();
                args.putString("source", "contentGuide");
                args.putString("rootGroupIdentifier", "profile");
                ((ContentDrawerActivity) fragment.getActivity()).openSection(section, args);
            }
        }
    }

    @Override
    public final void onItemMoved(int fromPosition, Object fromPositionItem, int toPosition, Object toPositionItem) {
        // The floating button slides back out to the left after every drop, whether or not the
        // section was removed.
        fragment.floatingButton.animate().translationX(-fragment.floatingButton.getWidth()).setDuration(225);
        FlipboardManager.instance.runOnUiThreadDelayed(1000, new TocGridFragment$TocViewAdapter$1(this));
        // buttonPressed was set by the touch listener while the drag was over the button. Grid
        // positions are one less than user.sections indexes because showSections drops the leading
        // cover stories section; grid position 0 is user.sections index 1.
        if (fragment.buttonPressed) {
            User user = FlipboardManager.instance.user;
            Section section = user.sections.get(fromPosition + 1);
            user.removeSection(section);
            // Resetting the flag keeps the next drop from also deleting.
            fragment.buttonPressed = false;
        } else {
            FlipboardManager.instance.user.moveSection(fromPosition + 1, toPosition + 1, false);
        }
    }

    @Override
    public final boolean isDraggable(Object obj) {
        // Only ordinary section tiles can be dragged; the topic picker stays put.
        return getItemViewType(obj) == 0;
    }

    public final int[] placeholderIds;
}
