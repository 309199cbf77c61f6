/*
 * Holds two parallel lists, the page fragments and their tab titles. addFragment appends to both
 * at once, so index n of one always matches index n of the other. The pager reads count, item and
 * title by position.
 */
package com.app.Data;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each with its tab title; getItem hands back the very fragment added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments = new ArrayList<>();
	private final ArrayList<String> titles = new ArrayList<>();

	public ViewPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	/**
	 * Pages appear in call order, with the first added at position 0.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance itself, so callers can cast it and call its methods, as
		// AppTest.page and the tests do.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
