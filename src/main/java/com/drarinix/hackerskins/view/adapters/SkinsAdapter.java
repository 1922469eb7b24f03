/*
 * Shows a grid of preview images that Picasso loads from a list of urls, one cell per url, and
 * forwards cell taps to an ISkinsAdapter listener. The constructor keeps the given list reference
 * rather than copying it, so callers build a new list and a new adapter when data changes. Its
 * ViewHolder is shared with FakeSkinsAdapter and CollectionsFragment's list.
 */
package com.drarinix.hackerskins.view.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.model.Skin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of skin previews. The no-argument form shows Model's skins; the other shows the
 * preview urls it is given (favourites, a collection's skins).
 */
public class SkinsAdapter extends RecyclerView.Adapter<SkinsAdapter.ViewHolder> {

	public interface ISkinsAdapter {
		void onSkinClick(int position);
	}

	private ISkinsAdapter iSkinsAdapter;
	private List<String> previews;

	public SkinsAdapter() {
		// Starts from an empty list and then fills it from Model's skins, so Model must be loaded
		// first. An empty skin list gives an empty grid.
		this(new ArrayList<String>());
		for (Skin skin : Model.getInstance().getSkins()) {
			previews.add("file:///android_asset/skins/" + skin.preview);
		}
	}

	public SkinsAdapter(List<String> previews) {
		this.previews = previews;
	}

	public void setiSkinsAdapter(ISkinsAdapter iSkinsAdapter) {
		this.iSkinsAdapter = iSkinsAdapter;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
		// The root view of item_skin must be an ImageView, because the whole cell is cast to one
		// and used as Picasso's target.
		Picasso.get().load(previews.get(position)).into((ImageView) holder.itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iSkinsAdapter != null) {
					// Reads the holder's position at tap time, not the bound one, so a recycled
					// cell reports where it is now. It can be NO_POSITION (-1) while the layout is
					// changing.
					iSkinsAdapter.onSkinClick(holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return previews.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
