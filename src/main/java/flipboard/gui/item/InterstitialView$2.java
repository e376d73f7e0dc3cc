/*
 * Background task started by updateItem when a section has no item list yet: it calls getItems,
 * discarding the result, then reruns updateItem for that section.
 */
package flipboard.gui.item;

import flipboard.service.Section;

class InterstitialView$2 implements Runnable {
    final InterstitialView view;
    final  Section section ;
	
    InterstitialView$2(InterstitialView view, Section section) {
      this. view = view ;
      this. section = section;
    }

	@Override
	public void run() {
            this. section.getItems();
            this. view.updateItem(this. section);
          }
        }
