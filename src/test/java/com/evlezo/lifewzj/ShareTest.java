/*
 * Exercises goods sharing from the goods list of category 1/101 and from the share-material
 * screen, against the test API server with a signed-in user. row() opens the list and renders one
 * row, dialog() opens the share dialog from that row, and friendText() or material() opens the
 * material screen; row() and material() each reassign activity. chooser() and toast() wait for the
 * share chooser or a toast, and wechat() registers the com.tencent.mm package so that the paths
 * needing it can go on. The tests cover text and multi-image sharing, copying, saving with its
 * broadcasts, the picture viewer and failed downloads.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlezo.lifewzj.model.bean.GoodsShareData;
import com.evlezo.lifewzj.model.bean.PictureInfo;
import com.evlezo.lifewzj.ui._category.GoodsListActivity;
import com.evlezo.lifewzj.ui._category.GoodsShareActivity;
import com.evlezo.lifewzj.ui.activity.PhotoImageActivity;
import com.evlezo.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    void wechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering a package under this name in the shadow package manager is enough for the
        // app's installed-package check to pass.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    View row(int position) throws Exception {
        // Each call builds a new list screen and replaces activity.
        activity = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("main_id", "1").putExtra("sub_id", "101")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_goodslist_content);
        // More than 10 items means the first page of goods has arrived.
        TestApi.await(() -> list.getAdapter().getCount() > 10);
        // getView inflates a fresh row for the position; its click handlers still act even though
        // the row is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    Dialog dialog(int position) throws Exception {
        row(position).findViewById(R.id.layout_item_goodslist_shareproducts).performClick();
        return ShadowDialog.getLatestDialog();
    }

    Intent chooser() throws Exception {
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for
        // getNextStartedActivity below.
        TestApi.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent travels wrapped as EXTRA_INTENT inside the chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    String toast() throws Exception {
        // The wait ends once any toast has been shown. A later call therefore only sees a new text
        // if the click just made raised it synchronously.
        TestApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void dialogSharesToWechat() throws Exception {
        Dialog dialog = dialog(0);
        dialog.findViewById(R.id.text_dialog_sharegoods_wechat).performClick();
        Intent send = chooser();
        // The shared text is the goods name, a space and the goods detail URL on the server.
        assertEquals("法式碎花连衣裙 " + TestApi.server().baseUrl() + "goods/detail?goodsId=1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN 分享成功啦", toast());
    }

    @Test
    public void dialogSharesToMoments() throws Exception {
        Dialog dialog = dialog(1);
        dialog.findViewById(R.id.text_dialog_sharegoods_friend).performClick();
        // Row 1 has no pictures, so sharing to moments stops with a toast.
        assertEquals("没有可分享的图片", toast());
        dialog = dialog(0);
        dialog.findViewById(R.id.text_dialog_sharegoods_friend).performClick();
        // Row 0 has pictures, but the com.tencent.mm package is not installed yet.
        assertEquals("您还没有安装微信", toast());
        wechat();
        dialog.findViewById(R.id.text_dialog_sharegoods_friend).performClick();
        // With the package present, a progress dialog covers the picture downloads and is gone by
        // the time the chooser starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent send = chooser();
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The intent targets com.tencent.mm and carries the nine downloaded pictures, s1 to s9 in
        // order, from the share directory.
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, uris.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(new File(StorageUtils.getImageShareDir(), "s" + (i + 1) + ".png"), new File(uris.get(i).getPath()));
        }
        // Sharing leaves the share dialog open; only its cancel button closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_dialog_sharegoods_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    RecyclerView material(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(GoodsShareActivity.class, intent).setup().get();
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.recycler_goodsshare_list);
        // Waits until every card has a laid-out child view, so that getChildAt(card) finds it. The
        // h1000dp qualifier on the first material test gives room for all cards.
        TestApi.await(() -> cards.getChildCount() == cards.getAdapter().getItemCount());
        return cards;
    }

    RecyclerView friendText(int position) throws Exception {
        row(position).findViewById(R.id.layout_item_goodslist_friendtext).performClick();
        // The friend-text click starts the material screen, and that started intent is replayed
        // into material().
        return material(shadowOf(activity).getNextStartedActivity());
    }

    void click(RecyclerView cards, int card, int id) {
        cards.getChildAt(card).findViewById(id).performClick();
    }

    List<String> scanned() {
        List<String> names = new ArrayList<>();
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // The path of each recorded broadcast's data URI is taken as the file it names.
            names.add(i.getData().getPath());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void materialCopiesSavesSharesAndShowsPictures() throws Exception {
        RecyclerView cards = friendText(0);
        // Card one has text and a copy button. Card two has an empty text line and no copy button.
        // Both cards offer saving and sharing pictures.
        assertEquals("文案一\n【法式碎花连衣裙】到手价129.00元，好物推荐，点击链接下单！\n复制文案\n保存图片\n分享好友\n文案二\n\n保存图片\n分享好友\n",
                TestApi.texts(cards));
        click(cards, 0, R.id.layout_item_goodsshare_copytext);
        assertEquals("【法式碎花连衣裙】到手价129.00元，好物推荐，点击链接下单！",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("文案已复制", toast());
        click(cards, 1, R.id.layout_item_goodsshare_saveimg);
        TestApi.await(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        String dir = StorageUtils.getImageSaveDir();
        // Saving card two's three pictures sends one broadcast each, recorded in the order s3, s2,
        // s1.
        assertEquals(Arrays.asList(dir + "s3.png", dir + "s2.png", dir + "s1.png"), scanned());
        click(cards, 1, R.id.layout_item_goodsshare_sharefriend);
        assertEquals("您还没有安装微信", toast());
        wechat();
        click(cards, 1, R.id.layout_item_goodsshare_sharefriend);
        Intent send = chooser();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Card two shares its three pictures in one ACTION_SEND_MULTIPLE intent.
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        View thumb = ((ViewGroup) cards.getChildAt(0).findViewById(R.id.grid_item_goodsshare_nine)).getChildAt(4);
        thumb.performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoImageActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer receives all 12 picture URLs of card one, the tapped index 4, and the
        // thumbnail's screen position and size.
        assertEquals(12, photo.getStringArrayListExtra("INTENT_IMAGE_URL_TAG").size());
        assertEquals(4, photo.getIntExtra("INTENT_IMAGE_POSITION_TAG", -1));
        int[] place = new int[2];
        thumb.getLocationOnScreen(place);
        assertEquals(place[0], photo.getIntExtra("INTENT_IMAGE_X_TAG", -1));
        assertEquals(place[1], photo.getIntExtra("INTENT_IMAGE_Y_TAG", -1));
        assertEquals(thumb.getWidth(), photo.getIntExtra("INTENT_IMAGE_W_TAG", -1));
        assertEquals(thumb.getHeight(), photo.getIntExtra("INTENT_IMAGE_H_TAG", -1));
    }

    @Test
    public void materialTextAloneAndFailedDownloads() throws Exception {
        RecyclerView cards = friendText(1);
        // Row 1's material card has only its text and copy button, with no picture actions.
        assertEquals("文案一\n【真丝吊带连衣裙】到手价259.00元，好物推荐，点击链接下单！\n复制文案\n", TestApi.texts(cards.getChildAt(0)));
        wechat();
        List<PictureInfo> pictures = new ArrayList<>();
        for (String name : new String[]{"s1.png", "missing.png", "s2.png"}) {
            PictureInfo picture = new PictureInfo();
            picture.setImageUrl(TestApi.server().baseUrl() + "img/" + name);
            pictures.add(picture);
        }
        // A single card is passed directly as the "share_data" extra: empty text and three
        // pictures, the middle one missing on the server.
        cards = material(new Intent().putExtra("share_data", (Serializable) Arrays.asList(new GoodsShareData("", pictures))));
        click(cards, 0, R.id.layout_item_goodsshare_saveimg);
        TestApi.await(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save, only s2.png is in the save directory.
        assertArrayEquals(new String[]{"s2.png"}, new File(StorageUtils.getImageSaveDir()).list());
        click(cards, 0, R.id.layout_item_goodsshare_sharefriend);
        TestApi.await(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed share leaves only s1.png in the share directory and starts no chooser.
        assertArrayEquals(new String[]{"s1.png"}, new File(StorageUtils.getImageShareDir()).list());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
