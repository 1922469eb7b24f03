/*
 * Feeds the main screen's ViewPager with its three fragment pages and keeps a public reference to
 * each page once the pager instantiates it, so other code can call into the live fragments.
 * getItem only creates new instances, and instantiateItem is where the references are captured.
 */
package com.drarinix.hackerskins.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.drarinix.hackerskins.view.fragments.CollectionsFragment;
import com.drarinix.hackerskins.view.fragments.FavoritesFragment;
import com.drarinix.hackerskins.view.fragments.SkinsFragment;

/**
 * The main screen's three pages in tab order: 0 favorites, 1 skins, 2 collections.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
	public FavoritesFragment favoritesFragment;
	public SkinsFragment skinsFragment;
	public CollectionsFragment collectionsFragment;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return FavoritesFragment.newInstance();
			case 1:
				return SkinsFragment.newInstance();
			// Any position other than 0 or 1 gives the collections page; getCount limits positions
			// to 0 through 2.
			default:
				return CollectionsFragment.newInstance();
		}
	}

	/**
	 * Keeps each page, whether getItem created it or the fragment manager still held it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each field stays null until the pager has instantiated that position.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (fragment instanceof FavoritesFragment) {
			favoritesFragment = (FavoritesFragment) fragment;
		} else if (fragment instanceof SkinsFragment) {
			skinsFragment = (SkinsFragment) fragment;
		} else {
			// Anything that is neither favourites nor skins is cast to CollectionsFragment, which
			// matches getItem's default branch.
			collectionsFragment = (CollectionsFragment) fragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
