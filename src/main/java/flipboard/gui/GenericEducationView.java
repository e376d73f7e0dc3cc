/*
 * Abstract frame layout for an education panel. Construction inflates generic_education_view,
 * injects its six views and sets this view as click listener for the background image and the
 * button, leaving onClick to subclasses. setData stores the data and calls the subclass's
 * bindData.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import flipboard.app.R;

public abstract class GenericEducationView<E> extends FrameLayout implements View.OnClickListener {
    public FLTextView titleTextView;
    public FLTextView bodyTextView;
    public FLImageView backgroundImageView;
    public FLButton buttonView;
    public ImageView headerIconView;
    public FrameLayout iconContainerView;
    public E data;

    public GenericEducationView(Context context) {
        this(context, null);
    }

    public GenericEducationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericEducationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before ButterKnife.inject, which looks the views up inside this
        // layout.
        View.inflate(getContext(), R.layout.generic_education_view, this);
        ButterKnife.inject(this);

        backgroundImageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    public final void setData(E data) {
        this.data = data;
        bindData();
    }

    public abstract void bindData();
}
