/*
 * Default reactions to taps in a MagazineGridComponent: it opens a placeholder or real magazine,
 * starts the create-magazine dialog activity, or opens a feed item as a section. Each action goes
 * through the component's activity.
 */
package flipboard.gui.section.scrolling.component;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.util.ActivityUtil;

public class MagazineGridComponent$DefaultOnMagazineSelectedListener
  implements MagazineGridComponent$OnMagazineSelectedListener
{
  final MagazineGridComponent gridComponent;

  public MagazineGridComponent$DefaultOnMagazineSelectedListener(MagazineGridComponent gridComponent)
  {
    this.gridComponent = gridComponent;
  }

  @Override
  public final void onMagazineSelected(Magazine magazine)
  {
    // Dummy magazines open through openDummyMagazine using only their title. The return keeps them
    // out of the openSection path below.
    if (magazine.isDummyMagazine)
    {
      ActivityUtil.openDummyMagazine((Context) gridComponent.activity, magazine.title);
      return;
    }
    // Real magazines open as a section, identified by remote id and service, with their title and
    // image URL passed along.
    ActivityUtil.openSection(gridComponent.activity, magazine.remoteid, magazine.title, magazine.service, magazine.imageURL);
  }

  @Override
  public final void onCreateNewMagazine()
  {
    Intent localIntent = new Intent(this.gridComponent.activity, GenericDialogFragmentActivity.class);
    localIntent.putExtra("fragment_type", 0);
    this.gridComponent.activity.startActivity(localIntent);
  }

  @Override
  public final void onFeedItemSelected(FeedItem feedItem)
  {
    // Feed items open with the same openSection call as magazines, using the item's remote id,
    // title, service and image URL.
    ActivityUtil.openSection(gridComponent.activity, feedItem.remoteid, feedItem.title, feedItem.service, feedItem.imageURL);
  }
}
