/*
 * Shows one skin preview with a banner ad, a save button and a favorite toggle. newInstance stores
 * the source and indexes as arguments, onCreate reads them into fields, and onCreateView,
 * addToFavorites and updateFavorites then repeat the same Model lookup for that source to load the
 * image and build the favorite key. Saving is delegated to the host activity, while favorite
 * changes go straight to Model; removing also leaves the page through onBackPressed.
 */
package com.drarinix.hackerskins.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.model.Skin;
import com.drarinix.hackerskins.model.SkinsCollection;
import com.drarinix.hackerskins.view.IMainActivity;
import com.drarinix.hackerskins.view.activities.MainActivity;
import com.squareup.picasso.Picasso;

/**
 * Shows one skin with save and favorite actions. from selects the source: FROM_SKINS is the skins
 * list indexed by id, FROM_FAVORITES is a favorite looked up by key, FROM_COLLECTION is a collection
 * id plus a skin position inside it.
 */
public class SkinFragment extends Fragment implements View.OnClickListener {
	private IMainActivity iMainActivity;
	/**
	 * Compared against the MainActivity FROM_ constants; a value matching none of them makes every
	 * source branch a no-op.
	 */
	private int from;
	/**
	 * Index into Model's skins for FROM_SKINS, or into its collections for FROM_COLLECTION.
	 */
	private int id;
	/**
	 * Index inside the chosen collection's skins; 0 when not supplied.
	 */
	private int position;
	/**
	 * Only set for FROM_FAVORITES, null otherwise.
	 */
	private String key;
	/**
	 * Decides whether the toggle removes or adds, and which label it shows.
	 */
	private boolean inFavorites;

	@BindView(R.id.adView)
	AdView adView;
	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.save)
	TextView save;
	@BindView(R.id.addToFavorites)
	TextView addToFavorites;

	/**
	 * Used for FROM_SKINS; position is absent and key null when read back.
	 */
	public static SkinFragment newInstance(int from, int id) {
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putInt("id", id);
		SkinFragment fragment = new SkinFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Used for FROM_FAVORITES; id and position are left absent and read back as 0.
	 */
	public static SkinFragment newInstance(int from, String key) {
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putString("key", key);
		SkinFragment fragment = new SkinFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Used for FROM_COLLECTION: id picks the collection and position the skin inside it.
	 */
	public static SkinFragment newInstance(int from, int id, int position) {
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putInt("id", id);
		args.putInt("position", position);
		SkinFragment fragment = new SkinFragment();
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
		// A retained instance is not created again on configuration changes, so the arguments are
		// read into fields once.
		setRetainInstance(true);
		from = getArguments().getInt("from");
		// Bundle.getInt returns 0 for absent keys and getString returns null, which the shorter
		// newInstance overloads rely on.
		id = getArguments().getInt("id");
		position = getArguments().getInt("position");
		key = getArguments().getString("key");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// The host hides the gallery and shows the toolbar for this page, the reverse of what
		// MainFragment requests.
		if(iMainActivity != null) {
			iMainActivity.showGallery(View.GONE);
			iMainActivity.showToolbar(View.VISIBLE);
			iMainActivity.setTitle("");
		}
		ScrollView layout = (ScrollView) inflater.inflate(R.layout.fragment_skin, container, false);
		ButterKnife.bind(this, layout);
		// A new ad request is built on every view creation, paired with the destroy in
		// onDestroyView.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		// Any other from loads no image and leaves inFavorites false.
		if (from == MainActivity.FROM_SKINS) {
			Picasso.get()
					.load("file:///android_asset/skins/" + Model.getInstance().getSkins().get(id).preview)
					.noFade()
					.into(image);
			// The favorite key is built from the same skin object that supplied the preview, so it
			// matches the key removeFromFavorites later gets.
			inFavorites = Model.getInstance().inFavorites(Model.formatSkinKey(Model.getInstance().getSkins().get(id)));
		} else if (from == MainActivity.FROM_FAVORITES) {
			Picasso.get()
					.load(Model.getInstance().getFavoritesSkinPreviewPath(key))
					.noFade()
					.into(image);
			inFavorites = true;
		} else if (from == MainActivity.FROM_COLLECTION) {
			Picasso.get()
					.load("file:///android_asset/collections/" + Model.getInstance().getCollections().get(id).name + "/" +
							Model.getInstance().getCollections().get(id).skins.get(position).preview)
					.noFade()
					.into(image);
			inFavorites = Model.getInstance().inFavorites(Model.formatCollectionKey(
					Model.getInstance().getCollections().get(id),
					Model.getInstance().getCollections().get(id).skins.get(position)));
		}

		// Only the favorited label is set here; when not favorited the layout's own text stays.
		if (inFavorites) {
			addToFavorites.setText(getString(R.string.deletefrom));
		}

		save.setOnClickListener(this);
		addToFavorites.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onDestroyView() {
		// Releases the banner loaded in onCreateView.
		adView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				save();
				break;
			case R.id.addToFavorites:
				addToFavorites();
				break;
		}
	}

	/**
	 * Passes from, id and position as read from the arguments; key is not passed.
	 */
	private void save() {
		if(iMainActivity != null) {
			iMainActivity.saveSkin(from, id, position);
		}
	}

	private void addToFavorites() {
		// Each source rebuilds its key as onCreateView did, so the removed entry is the one
		// inFavorites was checked against.
		if (inFavorites) {
			if (from == MainActivity.FROM_COLLECTION) {
				Model.getInstance().removeFromFavorites(Model.formatCollectionKey(
						Model.getInstance().getCollections().get(id),
						Model.getInstance().getCollections().get(id).skins.get(position)
				));
			} else if (from == MainActivity.FROM_SKINS) {
				Model.getInstance().removeFromFavorites(Model.formatSkinKey(
						Model.getInstance().getSkins().get(id)
				));
			} else if (from == MainActivity.FROM_FAVORITES) {
				Model.getInstance().removeFromFavorites(key);
			}
			// Leaves this page after removal instead of updating the label.
			getActivity().onBackPressed();
		} else {
			// FROM_FAVORITES has no add branch because that page always starts as favorited. The
			// label and inFavorites are not changed here; updateFavorites must be called to reflect
			// the add.
			if (from == MainActivity.FROM_COLLECTION) {
				Model.getInstance().addToFavorites(
						Model.getInstance().getCollections().get(id),
						Model.getInstance().getCollections().get(id).skins.get(position));
			} else if (from == MainActivity.FROM_SKINS) {
				Model.getInstance().addToFavorites(
						Model.getInstance().getSkins().get(id));
			}
		}
	}

	/**
	 * Lets callers tell which source this page was opened from.
	 */
	public int getFrom() {
		return from;
	}

	/**
	 * Recomputes inFavorites as onCreateView does and sets both labels, so it can also switch the
	 * button back to the add label; it touches addToFavorites, so it needs a created view.
	 */
	public void updateFavorites() {
		if (from == MainActivity.FROM_SKINS) {
			inFavorites = Model.getInstance().inFavorites(Model.formatSkinKey(Model.getInstance().getSkins().get(id)));
		} else if (from == MainActivity.FROM_FAVORITES) {
			inFavorites = true;
		} else if (from == MainActivity.FROM_COLLECTION) {
			inFavorites = Model.getInstance().inFavorites(Model.formatCollectionKey(
					Model.getInstance().getCollections().get(id),
					Model.getInstance().getCollections().get(id).skins.get(position)));
		}

		if (inFavorites) {
			addToFavorites.setText(getString(R.string.deletefrom));
		} else {
			addToFavorites.setText(getString(R.string.fav_button));
		}
	}
}
