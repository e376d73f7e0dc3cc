/*
 * Runnable that InterstitialView.update posts to the main thread after a section's END_UPDATE; it
 * reruns updateItem for that section only when the message argument's refresh flag is true.
 */
package flipboard.gui.item;

import flipboard.model.FLObject;
import flipboard.service.Section;

class InterstitialView$1 implements Runnable {
    final InterstitialView view;
    final  Object data ;
    final Section section ;
	
    InterstitialView$1(InterstitialView view, Object data, Section section) {
      this. view = view ;
      this. data = data;
      this. section = section;
    }

        @Override
        public void run() {
          FLObject data = (FLObject) this. data;
          if (data.getBoolean("refresh")) {
            this. view.updateItem(this. section);
          }
        }
      }
