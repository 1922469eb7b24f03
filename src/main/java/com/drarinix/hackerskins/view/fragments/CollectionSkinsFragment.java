/*
 * Shows one collection's skins in a two-column grid and sends a tap to the host together with the
 * collection position and the skin position. The host must implement IMainActivity, which onAttach
 * enforces. The position arrives in the arguments bundle and is read in onCreate. Each time the
 * view is created, the fragment uses it to hide the gallery, show the toolbar, set the title and
 * rebuild the preview urls from Model.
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
import com.drarinix.hackerskins.model.Skin;
import com.drarinix.hackerskins.model.SkinsCollection;
import com.drarinix.hackerskins.view.IMainActivity;
import com.drarinix.hackerskins.view.activities.MainActivity;
import com.drarinix.hackerskins.view.adapters.SkinsAdapter;

import java.util.ArrayList;

/**
 * Grid of one collection's skins, under the toolbar with the collection's name; position indexes
 * Model's collections.
 */
public class CollectionSkinsFragment extends Fragment implements SkinsAdapter.ISkinsAdapter {
	private IMainActivity iMainActivity;
	private int position;

	@BindView(R.id.recycler)
	RecyclerView recycler;

	public static CollectionSkinsFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		CollectionSkinsFragment fragment = new CollectionSkinsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.iMainActivity = (IMainActivity) activity;
		} catch (ClassCastException e) {
			// Rethrows with a message that names the activity, so a host without IMainActivity
			// fails at attach time instead of at first use.
			throw new ClassCastException(activity.toString()
					+ " must implements " + IMainActivity.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before onCreateView and updateTitle index Model's collections with it.
		position = getArguments().getInt("position");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// Runs on every view creation, so the gallery and toolbar state is set again whenever this
		// view is rebuilt.
		if (iMainActivity != null) {
			iMainActivity.showGallery(View.GONE);
			iMainActivity.showToolbar(View.VISIBLE);
		}
		updateTitle();
		FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_recycler, container, false);
		ButterKnife.bind(this, layout);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		SkinsCollection collection = Model.getInstance().getCollections().get(position);
		ArrayList<String> previews = new ArrayList<>();
		for (Skin skin : collection.skins) {
			previews.add("file:///android_asset/collections/" + collection.name + "/" + skin.preview);
		}
		SkinsAdapter adapter = new SkinsAdapter(previews);
		adapter.setiSkinsAdapter(this);
		recycler.setAdapter(adapter);
		return layout;
	}

	public void updateTitle() {
		if (iMainActivity != null) {
			iMainActivity.setTitle(Model.getInstance().getCollections().get(position).name);
		}
	}

	@Override
	public void onSkinClick(int skinPosition) {
		if (iMainActivity != null) {
			// Sends the collection position with the tapped cell's index, so the host can find the
			// skin in Model.
			iMainActivity.showSkin(MainActivity.FROM_COLLECTION, position, skinPosition);
		}
	}
}
