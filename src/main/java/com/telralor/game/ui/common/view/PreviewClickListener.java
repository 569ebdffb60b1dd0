package com.telralor.game.ui.common.view;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
	
	final LoadingImageView owner;

	PreviewClickListener(LoadingImageView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Opens the owner's images in the pager fragment.
		owner.previewImages();
	}
}
