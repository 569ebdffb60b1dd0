/*
 * Builds a ViewPager with one LoadingImageView per image, opened at a chosen page, with images
 * from setImages or from the fragment's arguments.
 */
package com.telralor.game.ui.imageshare;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.view.LoadingImageView;
import com.telralor.game.zhibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images, one LoadingImageView each. Hosted by CommonFragmentActivity it takes
 * them from its arguments: image_urls joined with ";" and the page to open at, STATE_POSITION.
 */
public class ImagePagerFgt extends FragmentRoot {
    /**
     * Starts empty, so the pager shows no pages when no images were given.
     */
    private List<ImageShareModel.ImageShareItem> images = new ArrayList<ImageShareModel.ImageShareItem>();
    private int position;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * Keeps the list itself and the start index. Call it before the view is created, because
     * createView reads both.
     */
    public void setImages(List<ImageShareModel.ImageShareItem> images, int position) {
        this.images = images;
        this.position = position;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // When the arguments carry image_urls, they replace whatever setImages gave.
        if (args != null && args.getString("image_urls") != null) {
            List<ImageShareModel.ImageShareItem> list = new ArrayList<ImageShareModel.ImageShareItem>();
            // Each ";"-separated part becomes one item. For example, "a.jpg;b.jpg" gives two
            // pages.
            for (String url : args.getString("image_urls").split(";")) {
                ImageShareModel.ImageShareItem item = new ImageShareModel.ImageShareItem();
                item.url = url;
                list.add(item);
            }
            // A missing STATE_POSITION reads as 0, the first page.
            setImages(list, args.getInt("STATE_POSITION"));
        }

        ViewPager pager = (ViewPager) inflater.inflate(R.layout.image_pager, container, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the current list each time, so the count follows the latest setImages.
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int index) {
                // A new view is made for every page instantiated. destroyItem only detaches it,
                // and no view is reused.
                LoadingImageView page = new LoadingImageView(parent.getContext());
                page.setPicScaleType(scaleType);
                page.displayImage(images.get(index).url, true);
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup parent, int index, Object object) {
                parent.removeView((View) object);
            }
        });
        // Set after the adapter, so the page exists to move to.
        pager.setCurrentItem(position);
        return pager;
    }
}
