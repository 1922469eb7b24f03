/*
 * Hosts a three-page ViewPager for favorites (0), skins (1) and collections (2) under three text
 * tabs. Tapping a tab selects its page through onClick, and each page change reaches
 * onPageSelected, which redraws the tab highlight in updateTabs. Outside callers reach the page
 * fragments through loadingComplete and updateFavorites, which forward to the fragments
 * MainPagerAdapter exposes as fields. The adapter exists only after onCreateView, so both
 * forwarders do nothing before then.
 */
package com.drarinix.hackerskins.view.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.view.IMainActivity;
import com.drarinix.hackerskins.view.adapters.MainPagerAdapter;

public class MainFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Host activity, set in onAttach; the rethrown ClassCastException there fails fast when the
	 * host does not implement IMainActivity.
	 */
	private IMainActivity iMainActivity;

	@BindView(R.id.favorites)
	TextView favorites;
	@BindView(R.id.skins)
	TextView skins;
	@BindView(R.id.collections)
	TextView collections;
	@BindView(R.id.viewPager)
	ViewPager viewPager;

	/**
	 * Null until the first onCreateView, and replaced by a new adapter each time the view is
	 * rebuilt.
	 */
	private MainPagerAdapter adapter;

	public static MainFragment newInstance() {
		Bundle args = new Bundle();
		MainFragment fragment = new MainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.iMainActivity = (IMainActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implements " + IMainActivity.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields across configuration changes; the view and adapter
		// are still rebuilt in onCreateView.
		setRetainInstance(true);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		if(iMainActivity != null) {
			iMainActivity.showGallery(View.VISIBLE);
			iMainActivity.showToolbar(View.GONE);
		}
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.fragment_main, container, false);
		// Fills the bound fields from this layout; the typeface, adapter and listener calls below
		// need them to be non-null.
		ButterKnife.bind(this, layout);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/pixel.ttf");
		favorites.setTypeface(font, Typeface.BOLD);
		skins.setTypeface(font, Typeface.BOLD);
		collections.setTypeface(font, Typeface.BOLD);
		// Uses the child fragment manager so the page fragments are nested under this fragment.
		adapter = new MainPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// Registering the listener before selecting page 1 lets that selection reach
		// onPageSelected, so the skins tab starts highlighted.
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(1);

		favorites.setOnClickListener(this);
		skins.setOnClickListener(this);
		collections.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Maps each tab id to its page index; clicks from any other view are ignored.
		switch (v.getId()) {
			case R.id.favorites:
				viewPager.setCurrentItem(0);
				break;
			case R.id.skins:
				viewPager.setCurrentItem(1);
				break;
			case R.id.collections:
				viewPager.setCurrentItem(2);
				break;
		}
	}

	/**
	 * Clears all three backgrounds before setting bg_1 on one, so one tab at a time is
	 * highlighted; for example selectedTab 2 highlights only collections, and a value outside 0 to
	 * 2 leaves none highlighted.
	 */
	private void updateTabs(int selectedTab) {
		favorites.setBackgroundDrawable(null);
		skins.setBackgroundDrawable(null);
		collections.setBackgroundDrawable(null);

		switch (selectedTab) {
			case 0:
				favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1));
				break;
			case 1:
				skins.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1));
				break;
			case 2:
				collections.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_1));
				break;
		}
	}

	/**
	 * Each page fragment may not have been created yet, so each is checked separately.
	 */
	public void loadingComplete() {
		if (adapter != null) {
			if (adapter.skinsFragment != null) {
				adapter.skinsFragment.loadingComplete();
			}
			if (adapter.favoritesFragment != null) {
				adapter.favoritesFragment.loadingComplete();
			}
			if (adapter.collectionsFragment != null) {
				adapter.collectionsFragment.loadingComplete();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Only the favorites page is told to refresh; the skins and collections pages are not.
	 */
	public void updateFavorites() {
		if (adapter != null && adapter.favoritesFragment != null) {
			adapter.favoritesFragment.updateFavorites();
		}
	}
}
