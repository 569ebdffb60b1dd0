/*
 * Shows drawable images in a horizontal RecyclerView, with each item as wide as the display.
 * Callers first supply resource ids, either directly or as drawable names resolved through
 * ResourceUtil, together with an optional click listener. They then call setup, which installs a
 * horizontal LinearLayoutManager, a GalleryScrollListener and an ImageAdapter. The adapter reads
 * this view's resIds and listener fields on every count, bind and click, so those fields are state
 * shared between the view and its adapter. showNext advances currentIndex with wrap-around and
 * jumps straight to that position.
 */
package com.telralor.game.ui.common.gallery;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telralor.game.ui.main.ResourceUtil;
import com.telralor.game.zhibo.R;

import java.util.ArrayList;

public class GalleryView extends RecyclerView {
	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	/**
	 * Captures the adapter position at bind time. The outer listener is read only when the click
	 * happens, and a click does nothing once it is null.
	 */
	class ItemClickListener implements View.OnClickListener {

		final ImageAdapter adapter;
		final int position;

		ItemClickListener(ImageAdapter adapter, int pos) {
			this.adapter = adapter;
			position = pos;
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}
	public class ImageAdapter extends RecyclerView.Adapter {

		public class ImageHolder extends ViewHolder {
			ImageView image;

			public ImageHolder(View view) {
				super(view);
			}
		}

		Context context;
		private LayoutInflater inflater;
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			bindImage((ImageHolder)holder, position);
		}
		
		public ImageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			// A null list counts as an empty gallery, so setup can run before any ids are given.
			return resIds == null ? 0 : resIds.size();
		}

		public ImageHolder createHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.gallery_one_item, parent, false);
			// Each item is sized to the full display width, so one image spans the screen
			// horizontally.
			int width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			LayoutParams lp = new RecyclerView.LayoutParams(width, LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);

			ImageHolder holder = new ImageHolder(view);
			holder.image = (ImageView)view.findViewById(R.id.gallery_item_image);

			return holder;
		}

		public void bindImage(ImageHolder holder, int position) {
			holder.image.setImageResource(resIds.get(position));
			// A row bound while no listener is set gets no click handler at all, even if a
			// listener is supplied later.
			if (listener != null) {
				holder.image.setOnClickListener(new ItemClickListener(this, position));
			}
		}
	}

	ArrayList<Integer> resIds;
	ImageAdapter adapter;
	OnItemClickListener listener;
	int currentIndex = 0;
	int screenWidth;

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set images resource ids
	 *
	 * @param resIds res ids.
	 * @param listener monitor, can be null.
	 */
	public void setImageResIds(ArrayList<Integer> resIds, OnItemClickListener listener) {
		if (this.resIds == null) {
			this.resIds = new ArrayList<>();
		}

		this.resIds = resIds;
		this.listener = listener;
	}

	/**
	 * Each name is resolved as a "drawable" resource and appended to any ids already held, so
	 * calling this twice keeps both sets of ids.
	 */
	public void setImageNames(Context context, ArrayList<String> resNames, OnItemClickListener listener) {
		if (resIds == null) {
			resIds =new ArrayList<>();
		}

		for (int i = 0; i < resNames.size(); i++) {
			resIds.add(ResourceUtil.getResourceId(context, "drawable", resNames.get(i)));
		}

		this.listener = listener;
	}

	public void setup() {

		setHasFixedSize(true);

		screenWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(layoutManager);

		// The scroll listener receives both this view and the layout manager it scrolls with.
		setOnScrollListener(new GalleryScrollListener(this, layoutManager));

		// Each call to setup installs a fresh layout manager, scroll listener and adapter.
		adapter = new ImageAdapter(getContext());
		setAdapter(adapter);
	}

	public void showNext() {
		// An unset or empty list returns here, which also keeps the modulo below from dividing by
		// zero.
		if (resIds == null || resIds.size() == 0) {
			return;
		}

		// This wraps from the last image to the first: with 3 images, index 2 becomes (2 + 1) % 3
		// = 0.
		currentIndex = (currentIndex + 1) % resIds.size();
		scrollToPosition(currentIndex);
	}
}
