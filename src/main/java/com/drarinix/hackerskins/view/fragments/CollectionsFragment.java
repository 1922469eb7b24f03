/*
 * Lists Model's collections vertically, each row filled by GalleryAdapter.bindCollection, and
 * passes the tapped row's position to the host's showCollectionSkins. loadingComplete sets the
 * adapter only when Model is no longer loading. It is called from onCreateView and is public so it
 * can be called again when loading ends, so whichever call comes last fills the list. The host
 * must implement IMainActivity.
 */
package com.drarinix.hackerskins.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.drarinix.hackerskins.view.adapters.GalleryAdapter;
import com.drarinix.hackerskins.view.adapters.SkinsAdapter;

/**
 * List of the collections, each with its name and its first skin's preview, filled once the model
 * has loaded.
 */
public class CollectionsFragment extends Fragment {
	private IMainActivity iMainActivity;

	@BindView(R.id.recycler)
	RecyclerView recycler;

	public static CollectionsFragment newInstance() {
		Bundle args = new Bundle();
		CollectionsFragment fragment = new CollectionsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.iMainActivity = (IMainActivity) activity;
		} catch (ClassCastException e) {
			// Turns a host of the wrong type into an immediate failure that names it.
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
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		// If Model is still loading at this point, the list has no adapter until loadingComplete
		// is called again.
		loadingComplete();
		return layout;
	}

	public void loadingComplete() {
		// recycler must already be bound by onCreateView, so a call before the view exists fails
		// on a null field.
		if (!Model.getInstance().loading.get()) {
			recycler.setAdapter(new CollectionsAdapter());
		}
	}

	class CollectionsAdapter extends RecyclerView.Adapter<SkinsAdapter.ViewHolder> {
		@NonNull
		@Override
		public SkinsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Rows reuse SkinsAdapter's holder but inflate item_collection, the layout that
			// bindCollection expects.
			return new SkinsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull final SkinsAdapter.ViewHolder holder, int position) {
			GalleryAdapter.bindCollection(holder.itemView, position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iMainActivity != null) {
						// Uses the holder's position at tap time, not the position it was bound
						// with.
						iMainActivity.showCollectionSkins(holder.getAdapterPosition());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Read from Model on every call, the same source GalleryAdapter's page count uses.
			return Model.getInstance().getCollections().size();
		}
	}
}
