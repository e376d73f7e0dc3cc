/*
 * Supplies tiles to a MagazineGridComponent's FLDynamicGridView. Items are Magazines or FeedItems,
 * depending on the component's feedItemMode, plus the create-new tile; they map to view types 0
 * and 1. getView inflates or recycles a tile sized from the grid's column width. Clicks go to the
 * component's selectionListener. Dragging is allowed only for the signed-in user's own magazines,
 * and a swap is sent to FlipboardManager.moveMagazine.
 */
package flipboard.gui.section.scrolling.component;

import android.view.View;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import flipboard.gui.FLDynamicGridView$ViewAdapter;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$DoneHandler;

class MagazineGridComponent$MagazineTileViewAdapter
  implements FLDynamicGridView$ViewAdapter
{
  final MagazineGridComponent component;

  MagazineGridComponent$MagazineTileViewAdapter(MagazineGridComponent component)
  {
    this.component = component;
  }

  @Override
  public final boolean isDraggable(Object item)
  {
    // Only type-0 tiles in magazine mode can be dragged, so the create tile and all feed items
    // return false. Dummy magazines and magazines without an author also return false. Example: a
    // magazine whose author.userid equals the user's uid is draggable, while one authored by
    // someone else is not.
    if (getItemViewType(item) == 0 && !this.component.feedItemMode)
    {
      Magazine magazine = (Magazine)item;
      if (!magazine.isDummyMagazine && magazine.author != null)
      {
        String userid = magazine.author.userid;
        // uid is the receiver of equals, so a null author userid gives false instead of throwing.
        return FlipboardManager.instance.user.uid.equals(userid);
      }
    }
    return false;
  }

  @Override
  public final void onItemSwapped(int position, Object draggedItem, int replacementPosition, Object replacementItem)
  {
    // Both items are cast to Magazine. A null replacement item sends null as the previous magazine
    // target to moveMagazine.
    String magazineTarget = ((Magazine)draggedItem).magazineTarget;
    String previousMagazineTarget = replacementItem == null ? null : ((Magazine)replacementItem).magazineTarget;
    FlipboardManager flipboardManager = FlipboardManager.instance;
    flipboardManager.moveMagazine(flipboardManager.user, magazineTarget, previousMagazineTarget, new FlipboardManager$DoneHandler()
    {
      @Override
      public final void onSuccess()
      {
      }

      @Override
      public final void onError(String errorMessage)
      {
      }
    });
  }

  @Override
  public final int getItemViewType(Object item)
  {
    // Anything other than the create-new tile, including FeedItems, is type 0. That keeps
    // getItemViewType within the two types reported by getViewTypeCount.
    if ((item instanceof MagazineGridComponent$CreateNewMagazineTile))
      return 1;
    return 0;
  }

  @Override
  public final int getViewTypeCount()
  {
    return 2;
  }

  @Override
  public final View getView(int position, Object item, View convertView) {
    View result;
    MagazineGridComponent$MagazineTileHolder holder;

    switch (getItemViewType(item))
    {
    // Type 0 and any unexpected type share the magazine or feed item tile path.
    case 0:
    default:
      if (convertView == null)
      {
        result = View.inflate(component.activity, R.layout.magazine_tile, null);
        holder = new MagazineGridComponent$MagazineTileHolder(component);
        ButterKnife.inject(holder, result);
        // Tiles are one column wide and 1.25 times as tall: a 200 px column gives a 250 px tile,
        // since 200 divided by 0.8 is 250.
        int columnWidth = component.gridView.getColumnWidthSafe();
        result.setLayoutParams(new AbsListView.LayoutParams(columnWidth, (int)(columnWidth / 0.8F)));
        // The holder is kept as the tag so the recycled branch can get it back without calling
        // ButterKnife again.
        result.setTag(holder);
      }
      else
      {
        // Reset the recycled tile
        result = convertView;
        holder = (MagazineGridComponent$MagazineTileHolder)result.getTag();
        // Every property the binding below may set is first returned to its default. Otherwise the
        // icon and type label, which only some magazines use, would carry over from the tile's
        // previous item.
        holder.imageView.setBackgroundColor(holder.component.activity.getResources().getColor(R.color.magazine_tile_background));
        holder.imageView.clearImage();
        holder.titleTextView.setText("");
        holder.icon.setImageResource(0);
        holder.icon.setVisibility(View.GONE);
        holder.typeTextView.setVisibility(View.GONE);
      }

      if (component.feedItemMode)
      {
        FeedItem feedItem = (FeedItem)item;
        // Network loading follows the component's showImages flag and is set before setImage is
        // called.
        holder.imageView.allowNetworkLoad = component.showImages;
        holder.imageView.setImage(feedItem.getImage());
        holder.titleTextView.setText(feedItem.getTitle());
      }
      else
      {
        Magazine magazine = (Magazine)item;
        holder.imageView.allowNetworkLoad = this.component.showImages;
        if (magazine.isDummyMagazine)
        {
          // Dummy magazines show their placeholder drawable as the tile background instead of
          // loading an image.
          holder.imageView.setBackgroundResource(magazine.defaultMagazineDrawableId);
        }
        else
        {
          holder.imageView.setImage(magazine.image);
        }

        holder.titleTextView.setText(magazine.title);
        String userId = FlipboardManager.instance.user.uid;
        // Private is checked first, so a hidden magazine shows the private badge even when someone
        // else authored it. A visible magazine by another author gets the contributor badge. The
        // user's own magazines and those with no author keep both views hidden from the reset
        // above.
        if (!magazine.isMagazineVisible())
        {
          // Private magazine
          holder.icon.setImageResource(R.drawable.icon_private);
          holder.icon.setVisibility(View.VISIBLE);
          holder.typeTextView.setText(R.string.magazine_type_private);
          holder.typeTextView.setVisibility(View.VISIBLE);
        }
        else if ((magazine.author != null) && (!magazine.author.userid.equals(userId)))
        {
          // Magazine owned by someone else
          holder.icon.setImageResource(R.drawable.icon_contributor);
          holder.icon.setVisibility(View.VISIBLE);
          holder.typeTextView.setText(R.string.magazine_type_contributor);
          holder.typeTextView.setVisibility(View.VISIBLE);
        }

      }

      break;
    case 1:
      // The create tile has no holder and fixed content, so a recycled one is returned unchanged.
      if (convertView == null)
      {
        result = View.inflate(this.component.activity, R.layout.magazine_tile_create, null);
        int columnWidth = this.component.gridView.getColumnWidthSafe();
        result.setLayoutParams(new AbsListView.LayoutParams(columnWidth, (int)(columnWidth / 0.8F)));
      }
      else {
        result = convertView;
      }
    }

    return result;
  }

  @Override
  public final void onItemClick(Object item) {
    // feedItemMode is checked before the view type, so in that mode every clicked item is cast to
    // FeedItem. In magazine mode, the create tile calls onCreateNewMagazine and any other item
    // calls onMagazineSelected.
    if (component.feedItemMode)
    {
      FeedItem feedItem = (FeedItem)item;
      component.selectionListener.onFeedItemSelected(feedItem);
    }
    else if (getItemViewType(item) == 1)
    {
      component.selectionListener.onCreateNewMagazine();
    }
    else
    {
      Magazine magazine = (Magazine)item;
      component.selectionListener.onMagazineSelected(magazine);
    }
  }
}
