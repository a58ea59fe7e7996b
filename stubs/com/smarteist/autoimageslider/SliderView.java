// Stand-in for the auto image slider library, which no registry here serves (see the README).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its adapter's slides one at a time with a row of dots, the current one in the selected
 * colour. Once started it moves on every scroll time, to the last slide and back to the first.
 * Indicator and transform animations are not drawn: dots and slides simply switch.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SliderViewAdapter.ViewHolder> holders = new ArrayList<>();
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int selectedColor = Color.WHITE, unselectedColor = Color.GRAY;
    private int scrollTimeInSec = 2, position, step = 1;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (holders.size() > 1) {
                if (position + step < 0 || position + step >= holders.size()) {
                    step = -step;
                }
                setCurrentPagePosition(position + step);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        adapter.sliderView = this;
        refresh();
    }

    /** Makes and binds a view for every slide, then shows the first. */
    void refresh() {
        removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        step = 1;
        setCurrentPagePosition(0);
    }

    private void setCurrentPagePosition(int position) {
        this.position = position;
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).itemView.setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        invalidate();
    }

    /**
     * The type is ignored in this stub, unlike the library, which animates the indicator with it.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * Ignored here, whereas the library animates the page change with the given transformation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /** Back and forth, the only direction there is here. */
    public void setAutoCycleDirection(int direction) {
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density, gap = 16 * density;
        float x = (getWidth() - (holders.size() - 1) * gap) / 2, y = getHeight() - 12 * density;
        for (int i = 0; i < holders.size(); i++) {
            paint.setColor(i == position ? selectedColor : unselectedColor);
            canvas.drawCircle(x + i * gap, y, 4 * density, paint);
        }
    }
}
