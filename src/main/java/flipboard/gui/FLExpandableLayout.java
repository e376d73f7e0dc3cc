/*
 * A vertical LinearLayout that wires a header view to show or hide a content view, using a
 * LayoutTransition whose duration comes from XML. The IDs of both views are read in init, resolved
 * in onFinishInflate, and handed to setExpandViews, which installs the header click handler
 * FLExpandableLayout$1. That handler reads and writes the package-visible content, expandable,
 * collapsible and expanded fields directly.
 */
package flipboard.gui;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;

public class FLExpandableLayout extends LinearLayout {
	private int animationDuration;
	View content;
	FLExpandableLayout$OnExpandClickListener expandClickListener;
	boolean expandable = true;
	boolean collapsible = false;
	boolean expanded;
	private View header;
	private int headerResId;
	private int contentResId;

	/**
	 * Skips init, so the view IDs and the animation duration stay 0 and orientation keeps the
	 * LinearLayout default.
	 */
	public FLExpandableLayout(Context context) {
		super(context);
	}

	public FLExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FLExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.FLExpandableLayout);
		// Styleable indices 0 and 1 give the header and content IDs, with 0 when absent; index 2
		// gives the duration in ms, default 600.
		headerResId = attrsArray.getResourceId(0, 0);
		contentResId = attrsArray.getResourceId(1, 0);
		animationDuration = attrsArray.getInt(2, 600);
		attrsArray.recycle();
		setOrientation(VERTICAL);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		header = findViewById(headerResId);
		// Without a content ID, nothing is wired here; setExpandViews must then be called
		// directly.
		if (contentResId != 0) {
			content = findViewById(contentResId);
			setExpandViews(header, content);
		}
	}

	/**
	 * A null header argument keeps the previously found header, and a null content throws. If
	 * there is still no header, the method returns without changing anything.
	 */
	public final void setExpandViews(View header, View content) {
		if (header != null) {
			this.header = header;
		}
		if (content == null) {
			throw new IllegalArgumentException("Must pass a valid view to expand");
		}
		if (this.header == null || content == null) {
			return;
		}
		this.content = content;
		this.expanded = true;
		LayoutTransition transition = new LayoutTransition();
		transition.setAnimateParentHierarchy(true);
		transition.setDuration(animationDuration);
		setExpandAnimations(transition);
		setLayoutTransition(transition);
		this.header.setOnClickListener(new FLExpandableLayout$1(this));
	}

	private void setExpandAnimations(LayoutTransition transition) {
		// Used for views appearing during the transition; FLExpandableLayout$2 is attached as its
		// listener.
		ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translateY", 0f, 1f);
		transition.setAnimator(LayoutTransition.APPEARING, animator);
		animator.addListener(new FLExpandableLayout$2(this));
	}

	public void setExpandClickListener(FLExpandableLayout$OnExpandClickListener expandClickListener) {
		this.expandClickListener = expandClickListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the listener reference once the view leaves the window.
		expandClickListener = null;
	}
}
