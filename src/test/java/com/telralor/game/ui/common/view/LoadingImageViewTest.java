/*
 * Tests LoadingImageView inside a CommonFragmentActivity that hosts an ImagePagerFgt. displayImage
 * loads from the server run by MallStandIn: it shows a loading text, hides it on success and keeps
 * it as an error text on failure. With several URIs set, the view shows a position count. A click
 * opens an image pager fragment in the same activity, while showImages starts a new activity at a
 * chosen position.
 */
package com.telralor.game.ui.common.view;

import static com.telralor.game.MallStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.MallStandIn;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.ui.imageshare.ImagePagerFgt;
import com.telralor.game.zhibo.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingImageViewTest {
    /**
     * anchor1.png loads from here, while nosuch.png is expected to fail.
     */
    private static final String PICS = ServerUrls.RESOURCE_HOST + "/star_zhibo/picture/";
    /**
     * The first URI is repeated, so the count of 3 and pager size of 3 come from the array's
     * length, not from distinct pictures.
     */
    private static final String[] URIS = {PICS + "anchor1.png", PICS + "nosuch.png", PICS + "anchor1.png"};

    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    /**
     * CommonFragmentActivity picks its fragment from the fragment_class extra, and image_urls
     * feeds that fragment.
     */
    private static FragmentActivity pager(Intent intent) {
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    /**
     * The fragment now in the container, used to tell the host fragment from the one a click
     * opens.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void showsPictureOrDownloadError() throws Exception {
        FragmentActivity activity = pager(new Intent().putExtra("fragment_class", ImagePagerFgt.class.getName()).putExtra("image_urls", PICS + "anchor1.png"));
        LoadingImageView ok = new LoadingImageView(activity);
        LoadingImageView bad = new LoadingImageView(activity);
        TextView okText = ok.findViewById(R.id.pic_view_loading_tv);
        TextView badText = bad.findViewById(R.id.pic_view_loading_tv);
        Bitmap[] passed = {null};
        // Keeps the bitmap handed to the listener so it can be checked to be the same object that
        // getBitmap returns.
        ok.setLoadingListener(new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap image) { passed[0] = image; }
        });
        ok.displayImage(URIS[0], false);
        bad.displayImage(URIS[1], false);
        // The loading text is set synchronously, before any network answer.
        assertEquals("加载中...", okText.getText().toString());
        // Both loads finish off the main thread, so this pumps the main looper until success has
        // hidden one text and failure has written the other.
        waitUntil(() -> okText.getVisibility() == View.GONE && "图片下载失败".equals(badText.getText().toString()));
        assertTrue(ok.getPicView().getDrawable() instanceof BitmapDrawable);
        assertNotNull(passed[0]);
        assertSame(passed[0], ok.getBitmap());
        assertEquals(View.VISIBLE, badText.getVisibility());
    }

    @Test
    public void countsAndOpensPagerOnItsImages() throws Exception {
        FragmentActivity activity = pager(new Intent().putExtra("fragment_class", ImagePagerFgt.class.getName()).putExtra("image_urls", PICS + "anchor1.png"));
        Fragment from = shown(activity);
        LoadingImageView view = new LoadingImageView(activity);
        view.setUris(URIS);
        view.setShowCountInfo(true);
        TextView count = view.findViewById(R.id.pic_view_count_tv);
        // 1/3 means the first of three URIs is shown.
        assertEquals("1/3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // With preview enabled on the host fragment, a click replaces the container's fragment and
        // adds a back-stack entry.
        view.enableClickPreview(from, true);
        view.getPicView().performClick();
        // The transaction is committed asynchronously; executing pending ones makes the new
        // fragment visible to findFragmentById.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment opened = shown(activity);
        assertNotSame(from, opened);
        assertTrue(opened instanceof ImagePagerFgt);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(3, ((ViewPager) opened.getView()).getAdapter().getCount());

        // showImages starts an activity for a result instead; the test builds that activity from
        // the recorded intent to check its page count and start position 2.
        LoadingImageView.showImages(from, URIS, 2, true);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        ViewPager pager = pager(next).findViewById(R.id.image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
