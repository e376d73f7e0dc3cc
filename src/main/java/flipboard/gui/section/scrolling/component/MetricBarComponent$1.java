/*
 * Receives commentary results for a MetricBarComponent and hands their profile metrics to
 * setMetrics. It does this inside a runnable posted through FlipboardManager rather than on the
 * calling thread. A null metrics list or a failure leaves the bar unchanged.
 */
package flipboard.gui.section.scrolling.component;

import flipboard.model.CommentaryResult;
import flipboard.model.Metric;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class MetricBarComponent$1
  implements Flap$CommentaryObserver
{
  final MetricBarComponent component;

  MetricBarComponent$1(MetricBarComponent component)
  {
    this.component = component;
  }

  @Override
  public final void notifySuccess(Object result)
  {
    CommentaryResult commentaryResult = (CommentaryResult)result;
    // metrics is final so the posted runnable can capture it. It is checked for null here because
    // setMetrics reads its size without a check.
    final List<Metric> metrics = commentaryResult.getProfileMetrics();
    if (metrics != null)
      FlipboardManager.instance.post(new Runnable()
      {
        @Override
        public void run()
        {
          component.setMetrics(metrics);
        }
      });
  }

  @Override
  public final void notifyFailure(String errorMessage)
  {
  }
}
