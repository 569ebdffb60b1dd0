/*
 * Lays out a GalleryView at screen width and checks that it shows one full-width page at a time,
 * passes the tapped image's index to its click listener, and wraps from the last image back to the
 * first. Replacing the images with a null listener stops the reports.
 */
package com.telralor.game.ui.common.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;

import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.zhibo.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {
    /**
     * Measures and lays out exactly width by 300 pixels, since children appear only after a layout
     * pass.
     */
    private static void layOut(GalleryView gallery, int width) {
        gallery.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        gallery.layout(0, 0, width, 300);
    }

    @Test
    public void showsScreenWideImagesReportsClicksAndWraps() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GalleryView gallery = new GalleryView(activity);
        gallery.setup();
        int[] clicked = {-1};
        gallery.setImageResIds(new ArrayList<>(Arrays.asList(R.drawable.ic_launcher, R.drawable.default_ptr_rotate)), i -> clicked[0] = i);
        activity.setContentView(gallery);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        layOut(gallery, width);
        assertEquals(1, gallery.getChildCount());
        assertEquals(width, gallery.getChildAt(0).getWidth());

        // Each showNext is followed by a layout so that child 0 is the page now shown.
        gallery.showNext();
        layOut(gallery, width);
        gallery.getChildAt(0).findViewById(R.id.gallery_item_image).performClick();
        assertEquals(1, clicked[0]);

        // With two images, this second showNext goes from index 1 back to 0.
        gallery.showNext();
        layOut(gallery, width);
        assertEquals(0, gallery.currentIndex);
        assertEquals(0, gallery.getChildAdapterPosition(gallery.getChildAt(0)));
        // With a null listener, the click below must leave clicked at 1.
        gallery.setImageResIds(new ArrayList<>(Arrays.asList(R.drawable.ic_launcher)), null);
        gallery.getChildAt(0).findViewById(R.id.gallery_item_image).performClick();
        assertEquals(1, clicked[0]);
    }
}
