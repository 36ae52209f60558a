/*
 * Tests PhotoImageActivity, the full-screen picture pager: its starting page, the dot indicator,
 * the opening and closing animation, the per-page thumbnail position, and the save button. open
 * starts it with a URL list, a 100x100 thumbnail at (10, 20), a gap of 10 and a start index. dots
 * renders the indicator as a string, and offset reads the activity's private position fields.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlezo.lifewzj.ui.activity.PhotoImageActivity;
import com.evlezo.lifewzj.widget.ninegrid.SmoothImageView;
import com.evlezo.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoImageTest {

    private PhotoImageActivity a;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
    }

    /** Opens the viewer as the share grid does: pictures img/.. of the stand-in (other addresses as given), thumbnail 100x100 at (10, 20), gap 10. */
    private void open(int position, String... urls) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        // Entries starting with img/ get the server's base URL; anything else, such as a local
        // path, is passed unchanged.
        for (String u : urls) list.add(u.startsWith("img/") ? TestApi.server().baseUrl() + u : u);
        a = Robolectric.buildActivity(PhotoImageActivity.class, new Intent()
                .putStringArrayListExtra(PhotoImageActivity.EXTRA_URL, list)
                .putExtra(PhotoImageActivity.EXTRA_X, 10).putExtra(PhotoImageActivity.EXTRA_Y, 20)
                .putExtra(PhotoImageActivity.EXTRA_W, 100).putExtra(PhotoImageActivity.EXTRA_H, 100)
                .putExtra(PhotoImageActivity.EXTRA_POSITION, position)
                .putExtra(PhotoImageActivity.EXTRA_INTERVAL, 10)).setup().get();
        pager = (ViewPager) a.findViewById(R.id.hacky_photoimage_pager);
    }

    private String dots() {
        ViewGroup label = (ViewGroup) a.findViewById(R.id.layout_photoimage_label);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < label.getChildCount(); i++) {
            ImageView dot = (ImageView) label.getChildAt(i).findViewById(R.id.image_layout_photoimage_yuan);
            // A dot drawn from icon_xiaoyaunbai is the selected one, written 'o'; so ".o." means
            // the second of three is selected.
            s.append(shadowOf(dot.getDrawable()).getCreatedFromResId() == R.mipmap.icon_xiaoyaunbai ? 'o' : '.');
        }
        return s.toString();
    }

    @Test
    public void opensAtIndexAnimatesInAndTapClosesAfterAnimatingOut() throws Exception {
        open(1, "img/g1.png", "img/g2.png", "img/g3.png");
        View group = a.findViewById(R.id.layout_photoimage_group);
        View label = a.findViewById(R.id.layout_photoimage_label);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(".o.", dots());
        // The background reaching opaque black marks the end of the opening animation.
        TestApi.await(() -> ((ColorDrawable) group.getBackground()).getColor() == Color.BLACK);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_photoimage_save).getVisibility());
        pager.setCurrentItem(2);
        assertEquals("..o", dots());
        SmoothImageView page = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = (SmoothImageView) pager.getChildAt(i).findViewById(R.id.images_item_photoimage_detail);
        }
        page.getOnPhotoTapListener().onPhotoTap(page, 0.5f, 0.5f);
        // A tap hides the label at once, but the activity finishes only after the closing
        // animation.
        assertEquals(View.GONE, label.getVisibility());
        assertFalse(a.isFinishing());
        TestApi.await(() -> a.isFinishing());
    }

    @Test
    public void dotsOnlyForTwoToNinePictures() throws Exception {
        open(0, "img/g1.png");
        // One picture and ten pictures both get no dots, though ten still page. Nine get one dot
        // each, with the first selected.
        assertEquals("", dots());
        String[] ten = new String[10];
        for (int i = 0; i < 10; i++) ten[i] = "img/g" + (i + 1) + ".png";
        open(0, ten);
        assertEquals("", dots());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        open(0, java.util.Arrays.copyOf(ten, 9));
        assertEquals("o........", dots());
    }

    private String offset() {
        // Reads private fields by name through reflection.
        return ReflectionHelpers.getField(a, "locationX") + "," + ReflectionHelpers.getField(a, "locationY");
    }

    @Test
    public void thumbnailOffsetsTwoPerRowForFourOtherwiseThree() throws Exception {
        open(0, "img/g1.png", "img/g2.png", "img/g3.png", "img/g4.png");
        // With thumbnail (10, 20), size 100 and gap 10, steps are 110. Four pictures give 120,20
        // at index 0 and 120,130 at index 2, while five pictures give 10,130 at index 2.
        assertEquals("120,20", offset());
        pager.setCurrentItem(2);
        assertEquals("120,130", offset());
        open(0, "img/g1.png", "img/g2.png", "img/g3.png", "img/g4.png", "img/g5.png");
        assertEquals("120,20", offset());
        pager.setCurrentItem(2);
        assertEquals("10,130", offset());
    }

    @Test
    public void saveToasts() throws Exception {
        File dir = new File(StorageUtils.getImageSaveDir());
        // A file already in the save directory is reported as saved without a download, giving the
        // first toast.
        new File(dir, "g1.png").createNewFile();
        open(0, "img/g1.png");
        a.findViewById(R.id.image_photoimage_save).performClick();
        assertEquals(a.getString(R.string.prompt_saveimage), ShadowToast.getTextOfLatestToast());
        open(0, "/sdcard/x.png");
        a.findViewById(R.id.image_photoimage_save).performClick();
        // A local path is refused with the address-not-correct toast, the second toast.
        assertEquals(a.getString(R.string.picture_address_is_not_correct), ShadowToast.getTextOfLatestToast());
        open(0, "img/g2.png", "img/g3.png"); // saves the picture shown, not its neighbour
        a.findViewById(R.id.image_photoimage_save).performClick();
        // Waits for a third toast, which is the download of the shown picture completing.
        TestApi.await(() -> a.getString(R.string.prompt_saveimage).equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
        assertTrue(new File(dir, "g2.png").length() > 0);
    }
}
