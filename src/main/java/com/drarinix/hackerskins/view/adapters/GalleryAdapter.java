/*
 * Builds ViewPager pages from Model's collections. Each page is an item_collection view filled by
 * bindCollection, and a tap sends the page position to the listener set through
 * setiGalleryAdapter. getCount reads the collection count from Model on every call, so Model must
 * already hold its collections when the pager asks for pages. bindCollection is static, so
 * CollectionsFragment's list rows are filled the same way.
 */
package com.drarinix.hackerskins.view.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.model.SkinsCollection;
import com.squareup.picasso.Picasso;

/**
 * One gallery page a collection: its first skin's preview and its name.
 */
public class GalleryAdapter extends PagerAdapter {

	public interface IGalleryAdapter {
		void onGalleryItemClick(int position);
	}

	private IGalleryAdapter iGalleryAdapter;

	public void setiGalleryAdapter(IGalleryAdapter iGalleryAdapter) {
		this.iGalleryAdapter = iGalleryAdapter;
	}

	@Override
	public int getCount() {
		return Model.getInstance().getCollections().size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, final int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_collection, container, false);
		bindCollection(view, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iGalleryAdapter != null) {
					// Reports the position captured when this page was created, and only if a
					// listener is set.
					iGalleryAdapter.onGalleryItemClick(position);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	/**
	 * Fills an item_collection view with the collection at this position.
	 */
	public static void bindCollection(View view, int position) {
		SkinsCollection collection = Model.getInstance().getCollections().get(position);
		Picasso.get()
				.load("file:///android_asset/collections/" + collection.name + "/" + collection.skins.get(0).preview)
				.into((ImageView) view.findViewById(R.id.image));
		((TextView) view.findViewById(R.id.name)).setText(collection.name);
	}
}
