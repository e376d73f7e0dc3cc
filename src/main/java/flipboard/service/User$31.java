/*
 * State change used by removeSectionInternal. It removes the section at the index found before
 * mutateState ran and detaches the user's section observer. With logUsage set, it sends an
 * unsubscribe event with the section id, partner id and feed type; a Bundle holding from under
 * "from" is added only when from is non-empty. It always reports a change, so the removal is
 * synced.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$CommonEventData;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.util.JavaUtil;

class User$31 implements User$StateChanger {
   final User user;
   final int index;
   final Section section;
   final boolean logUsage;
   final String from;

   User$31(User user, int index, Section section, boolean logUsage, String from) {
      this.user = user;
      this.index = index;
      this.section = section;
      this.logUsage = logUsage;
      this.from = from;
   }

   @Override
   public final boolean changeState() {
      System.currentTimeMillis();
      // Removes by index, not by object, so the index must still point at this section when the
      // changer runs.
      this.user.sections.remove(this.index);
      this.section.detachObserver(this.user.sectionObserver);
      if(this.logUsage) {
         Bundle navFrom = null;
         if(!JavaUtil.isEmpty(this.from)) {
            navFrom = new Bundle();
            navFrom.putString("from", this.from);
         }

         new UsageEventV2(UsageEventV2$EventAction.unsubscribe, UsageEventV2$EventCategory.section)
               .set(UsageEventV2$CommonEventData.section_id, this.section.getRemoteId())
               .set(UsageEventV2$CommonEventData.partner_id, this.section.meta.partnerId)
               .set(UsageEventV2$CommonEventData.nav_from, navFrom)
               .set(UsageEventV2$CommonEventData.type, this.section.tocSection.feedType).submitNowInBackground();
      }

      return true;
   }
}
