/*
 * Type token that lets the JSON parser build a List of FeedItem.
 */
package flipboard.service;

import flipboard.json.TypeDescriptor;
import flipboard.model.FeedItem;

import java.util.List;

class User$21$1 extends TypeDescriptor<List<FeedItem>> {
   final User$21 outer;

   User$21$1(User$21 outer) {
      this.outer = outer;
   }
}
