/*
 * A progress bar that is always indeterminate: both constructors switch this on, so it just spins
 * and never takes a progress value.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A small spinning indicator shown while something loads.
 */
public class FLBusyView extends ProgressBar {
    public FLBusyView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public FLBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
