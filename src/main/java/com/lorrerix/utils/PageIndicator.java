package com.lorrerix.utils;

import android.support.v4.view.ViewPager;

/**
 * An indicator of the pages of a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
