/*
 * Draws one outlined circle per page of an attached ViewPager, plus a filled circle that marks the
 * current page and slides between outlines while the pager scrolls. setViewPager makes this view
 * the pager's page-change listener. The three callbacks update currentPage and pageOffset, pass
 * each event on to an optional outside listener, and ask for a redraw. onMeasure and onDraw both
 * take the page count from the pager's adapter, and count zero pages when there is no pager or
 * adapter. setCurrentItem needs a pager to be attached first.
 */
package nl.telvenex.alliance.util.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager: outlined in the stroke colour, with a filled
 * circle in the fill colour on the current page that slides along while the pager scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius in pixels, four density units (8 px at density 2); it also serves as the gap between
	 * circles, so centres are 3 * radius apart.
	 */
	private float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage;
	/**
	 * Fraction of the way from currentPage to the next page, as given by onPageScrolled; onDraw
	 * adds it to currentPage.
	 */
	private float pageOffset;
	/**
	 * Last state from onPageScrollStateChanged; onPageSelected moves the fill circle only while
	 * this is idle.
	 */
	private int scrollState;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(Math.max(1, density));
		strokePaint.setColor(0xFFDDDDDD);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again keeps the listener and position as they are.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		// Start from the pager's own item with no offset; requestLayout is needed because the page
		// count, and so the width, may change.
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("Er is geen ViewPager gekoppeld.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager scrolls, onPageScrolled places the circle.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// With density 2, three pages and no padding: radius 8 and stroke 2 give width 3*16 + 2*8
		// + 2 = 66 px and height 16 + 2 = 18 px. The stroke is added because half of it lies
		// outside the edge circles.
		float stroke = strokePaint.getStrokeWidth();
		// Circles of diameter 2r with a gap of r between them.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius + stroke);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Clamp, so that an adapter that shrank does not place the fill circle past the last
		// outline.
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		float step = 3 * radius;
		float rowWidth = count * 2 * radius + (count - 1) * radius;
		float available = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centres the row in the padded area. With width 100, no padding and radius 8, rowWidth is
		// 64 and the first centre is 18 + 8 = 26; the next centres are 50 and 74.
		float firstX = getPaddingLeft() + (available - rowWidth) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		for (int i = 0; i < count; i++) {
			canvas.drawCircle(firstX + i * step, y, radius, strokePaint);
		}
		// Drawn after the outlines so it covers them. At page 0 with offset 0.5 its centre is 26 +
		// 12 = 38, halfway to the next circle.
		canvas.drawCircle(firstX + (currentPage + pageOffset) * step, y, radius, fillPaint);
	}
}
