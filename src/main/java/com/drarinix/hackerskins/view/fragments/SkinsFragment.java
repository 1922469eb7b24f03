/*
 * Shows the skins as a two-column grid. While Model's loading flag is set, a placeholder
 * FakeSkinsAdapter fills the grid, and loadingComplete, which MainFragment forwards, swaps in a
 * SkinsAdapter once the flag clears. Clicks reported by SkinsAdapter come back through
 * onSkinClick, which passes the position to the host's showSkin with FROM_SKINS.
 */
package com.drarinix.hackerskins.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.view.IMainActivity;
import com.drarinix.hackerskins.view.activities.MainActivity;
import com.drarinix.hackerskins.view.adapters.FakeSkinsAdapter;
import com.drarinix.hackerskins.view.adapters.SkinsAdapter;

public class SkinsFragment extends Fragment implements SkinsAdapter.ISkinsAdapter {
	private IMainActivity iMainActivity;
	private SkinsAdapter adapter;
	/**
	 * Placeholder shown while Model is still loading.
	 */
	private FakeSkinsAdapter fakeAdapter;

	@BindView(R.id.recycler)
	RecyclerView recycler;

	public static SkinsFragment newInstance() {
		Bundle args = new Bundle();
		SkinsFragment fragment = new SkinsFragment();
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

	/**
	 * Unlike MainFragment and SkinFragment, this fragment does not retain its instance.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.fragment_recycler, container, false);
		ButterKnife.bind(this, layout);
		// Two columns; set before either adapter so both use the grid.
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		// The loading flag is read once here; if it clears later, only loadingComplete replaces
		// the placeholder.
		if (!Model.getInstance().loading.get()) {
			adapter = new SkinsAdapter();
			// Registers this fragment to receive onSkinClick from the adapter.
			adapter.setiSkinsAdapter(this);
			recycler.setAdapter(adapter);
		} else {
			fakeAdapter = new FakeSkinsAdapter();
			recycler.setAdapter(fakeAdapter);
		}
		return layout;
	}

	/**
	 * Does nothing while loading is still set, leaving the placeholder; it uses recycler, so it
	 * needs a created view.
	 */
	public void loadingComplete() {
		if (!Model.getInstance().loading.get()) {
			adapter = new SkinsAdapter();
			adapter.setiSkinsAdapter(this);
			recycler.setAdapter(adapter);
		}
	}

	@Override
	public void onSkinClick(int position) {
		if(iMainActivity != null) {
			// position is used as the skin id, an index into Model's skins.
			iMainActivity.showSkin(MainActivity.FROM_SKINS, position);
		}
	}
}
