/*
 * Draws the titles of the first-launch sections as seven horizontal bands that slide endlessly.
 * Even rows move left and odd rows move right, at one, two or three times SPEED. The titles are
 * read once in the constructor. onDraw works out each row's position from the time since
 * construction, not from the previous frame, and then schedules the next frame.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The first run cover as a cloud of the topics one can follow, drifting sideways in rows, each
 * row at its own speed and direction.
 */
public class ScrollingTagCloud extends View {

    /** Pixels a row moves per second, for the slowest row. */
    private static final float SPEED = 30;
    private static final int ROWS = 7;
    private final List<String> tags = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long start = System.currentTimeMillis();

    public ScrollingTagCloud(Context context) {
        super(context);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xffffffff);
        // When the config or its list is missing, tags stays empty and onDraw draws only the
        // background.
        ConfigFirstLaunch config = FlipboardManager.instance.loadFirstLaunchConfig();
        if (config != null && config.SectionsToChooseFrom != null) {
            for (FirstRunSection section : config.SectionsToChooseFrom) {
                tags.add(section.title);
            }
        }
        setBackgroundColor(0xff222222);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also skips postInvalidateOnAnimation, so no further frames are scheduled
        // while there is nothing to draw.
        if (tags.isEmpty() || getWidth() == 0) {
            return;
        }
        float seconds = (System.currentTimeMillis() - start) / 1000f;
        float rowHeight = getHeight() / (float) ROWS;
        float space = paint.getTextSize();
        for (int row = 0; row < ROWS; row++) {
            // the tags of a row, one after another, start where the row has drifted to
            float rowLength = 0;
            // Sums every title once, each with a text-size gap. The total is the length after
            // which a row's sequence repeats, and it is the same for every row.
            for (int i = row; i < row + tags.size(); i++) {
                rowLength += paint.measureText(tags.get(i % tags.size())) + space;
            }
            // Example: row 1 moves at 30 × 2 = 60 px/s, so after 10 s it has moved 600 px; with a
            // 500 px cycle the shift is 100.
            float shift = (seconds * SPEED * (1 + row % 3)) % rowLength;
            // Either way x starts in (-rowLength, 0], at or left of the edge; for the row 1
            // example x = 100 - 500 = -400.
            float x = row % 2 == 0 ? -shift : shift - rowLength;
            float y = rowHeight * row + rowHeight / 2;
            paint.setAlpha(120 + 135 * (row % 2));
            int i = row;
            // Each step moves x on by a positive width plus the gap, so the loop ends; titles
            // repeat, starting at tag index row.
            while (x < getWidth()) {
                String tag = tags.get(i % tags.size());
                canvas.drawText(tag, x, y, paint);
                x += paint.measureText(tag) + space;
                i++;
            }
        }
        postInvalidateOnAnimation();
    }
}
