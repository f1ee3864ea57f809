/*
 * Draws a row of circles, one per adapter page of a ViewPager, filling the circle of the selected
 * page and outlining the rest. The view registers itself as a page-change listener of the pager
 * given to setViewPager and redraws when the selection changes. It passes every page event on to
 * an optional second listener.
 */
package com.lorrerix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the bound ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paintFill.setColor(Color.DKGRAY);
		paintStroke.setColor(Color.DKGRAY);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(2);
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Unhooking from the previous pager stops two pagers from driving the indicator; the new
		// pager must not be null, since it is used right away.
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		// Sizes follow the view height: the radius is a quarter of it, centres are three radii
		// apart, and the row is centred. E.g. height 40, width 300 and 4 pages give radius 10,
		// step 30, a first centre at (300 − 120) / 2 + 15 = 105, then 135, 165 and 195.
		float radius = getHeight() / 4f;
		float step = radius * 3;
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == mCurrentPage ? paintFill : paintStroke);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
