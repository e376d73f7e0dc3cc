/*
 * Reports the outcome of the request that clears the user's frequency cap state as a toast on the
 * settings activity: a warning with the failure message on failure, an info note on success.
 */
package flipboard.activities;

import flipboard.gui.FLToast;
import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Format;

class SettingsFragment$52$1 implements Flap$JSONResultObserver {
  final SettingsFragment$52 listener;
  
  SettingsFragment$52$1(SettingsFragment$52 listener) {
    this.listener = listener;
  }
  
  @Override
  public void notifyFailure(String message) {
    FLToast.showWarning((FlipboardActivity)this.listener.fragment.getActivity(), Format.format("Error clearing frequency cap state for user: %s", message));
  }
  
  @Override
  public void notifySuccess(FLObject result) {
    FLToast.showInfo((FlipboardActivity)this.listener.fragment.getActivity(), "Cleared frequency cap state for user");
  }
}
