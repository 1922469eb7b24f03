/*
 * Shows the favourites in a two-column grid and opens a tapped one through the host by its key.
 * updateFavorites copies the favourites map's keys into keys and builds one preview path per key
 * in the same order, so a cell position indexes keys directly. The host must implement
 * IMainActivity, and loadingComplete fills the grid only after Model has finished loading.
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
import com.drarinix.hackerskins.view.adapters.SkinsAdapter;

import java.util.ArrayList;

/**
 * Grid of the favourites, each shown by the preview that its key names. It is filled once the
 * model has loaded and again whenever the favourites change.
 */
public class FavoritesFragment extends Fragment implements SkinsAdapter.ISkinsAdapter {
	private IMainActivity iMainActivity;
	/**
	 * Favourite keys in grid order. Each update replaces the whole list.
	 */
	private ArrayList<String> keys = new ArrayList<>();

	@BindView(R.id.recycler)
	RecyclerView recycler;

	public static FavoritesFragment newInstance() {
		Bundle args = new Bundle();
		FavoritesFragment fragment = new FavoritesFragment();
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

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_recycler, container, false);
		ButterKnife.bind(this, layout);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		loadingComplete();
		return layout;
	}

	public void loadingComplete() {
		if (!Model.getInstance().loading.get()) {
			updateFavorites();
		}
	}

	public void updateFavorites() {
		// Copying keySet fixes this grid's order as the map's iteration order at this moment.
		// Later changes to the map don't shift positions until the next update.
		keys = new ArrayList<>(Model.getInstance().getFavorites().keySet());
		ArrayList<String> previews = new ArrayList<>();
		for (String key : keys) {
			previews.add(Model.getInstance().getFavoritesSkinPreviewPath(key));
		}
		// A new adapter every time, because SkinsAdapter keeps the list it is given.
		SkinsAdapter adapter = new SkinsAdapter(previews);
		adapter.setiSkinsAdapter(this);
		recycler.setAdapter(adapter);
	}

	@Override
	public void onSkinClick(int position) {
		if (iMainActivity != null) {
			// Sends the key rather than the position, because a position only has meaning within
			// this snapshot.
			iMainActivity.showSkin(MainActivity.FROM_FAVORITES, keys.get(position));
		}
	}
}
