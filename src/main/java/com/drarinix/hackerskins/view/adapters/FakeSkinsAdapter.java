/*
 * Fills a RecyclerView with a fixed count of empty item_skin cells that reuse SkinsAdapter's
 * holder, so the grid has shape before any data exists. No url is loaded and no click listener is
 * attached to these cells.
 */
package com.drarinix.hackerskins.view.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drarinix.hackerskins.R;

/**
 * Empty placeholder cells shown while Model loads the catalogue.
 */
public class FakeSkinsAdapter extends RecyclerView.Adapter<SkinsAdapter.ViewHolder> {

	private static final int COUNT = 6;

	@NonNull
	@Override
	public SkinsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new SkinsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false));
	}

	/**
	 * Binds nothing, so each cell keeps what item_skin shows when it is inflated.
	 */
	@Override
	public void onBindViewHolder(@NonNull SkinsAdapter.ViewHolder holder, int position) {
	}

	@Override
	public int getItemCount() {
		return COUNT;
	}
}
