/*
 * Covers a custom icon chosen from the device's pictures and a password shared as a QR code. The
 * first test puts one 300 by 300 red PNG into a device-images provider, walks from the add screen
 * through the icon picker, album list, picture wall and clip screen, then delivers each activity
 * result back up the chain by hand. It checks the clipped icon's file, its bitmap and the saved
 * name, and that a cancelled pick keeps an icon chosen earlier from the grid. The second renders a
 * record's QR code with native graphics, saves it as a PNG, deletes the record and imports it back
 * through the scan screen's picture pick. addScreen fills in the name, id and password fields, and
 * png compresses a bitmap into a temp file that is removed when the JVM exits.
 */
package com.velsafen.pass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velsafen.pass.activity.AddPassWordActivity;
import com.velsafen.pass.activity.ClipActivity;
import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IconActivity;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.activity.QrcodeScanActivity;
import com.velsafen.pass.activity.ShareRecordActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customphoto.ui.PhotoAlbumActivity;
import com.velsafen.pass.customphoto.ui.PhotoWallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.velsafen.pass.RecordJobsTest.click;
import static com.velsafen.pass.RecordJobsTest.openRow;
import static com.velsafen.pass.RecordJobsTest.returnResult;
import static com.velsafen.pass.RecordJobsTest.assertListed;
import static com.velsafen.pass.RecordJobsTest.seedPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 11, jobs 9 and 10: a custom icon from the device's pictures, and a password shared as a QR code. */
public class IconShareTest extends AppTestBase {

    /** Job 9: a picture clipped into a record's icon, saved encrypted and shown; a cancelled pick keeps the icon. */
    @Test
    public void customIconFromThePictures() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Registers the device-images provider under the MediaStore authority, so that the album
        // screen's queries reach it.
        Robolectric.setupContentProvider(PictureJobsTest.DeviceImages.class, MediaStore.AUTHORITY);
        // Adds the red PNG as a device image in the "Camera" album.
        PictureJobsTest.deviceImage(png(picture), "7", "Camera", 1);
        FragmengActivity main = createAccount("abc123");
        AddPassWordActivity add = addScreen(main, "mail");
        IconActivity icons = iconScreen(add);
        click(icons, R.id.title_right_iv);
        PhotoAlbumActivity album = next(icons, PhotoAlbumActivity.class);
        ListView albums = (ListView) album.findViewById(R.id.photoAlbum_list);
        // Taps the first album with a null view, so the listener is expected to work from the
        // position alone.
        albums.performItemClick(null, 0, 0);
        PhotoWallActivity wall = next(album, PhotoWallActivity.class);
        ((GridView) wall.findViewById(R.id.photoWall_grid)).performItemClick(null, 0, 0);
        ClipActivity clip = next(wall, ClipActivity.class);
        // title_right_tv confirms the clip.
        click(clip, R.id.title_right_tv);
        // The clip's result goes past the picture wall (FORWARD_RESULT) to the album list.
        Shadows.shadowOf(album).receiveResult(wall.getIntent(), Shadows.shadowOf(clip).getResultCode(), null);
        // Each returnResult hands a finished screen's result to the screen that opened it,
        // innermost first.
        returnResult(icons, album);
        returnResult(add, icons);
        // The static imgName field holds the name under which the clipped image was stored.
        String icon = ClipActivity.imgName;
        // The file sits in the app's private files, and getImgBitmap must turn it back into a
        // bitmap.
        assertTrue(add.getFileStreamPath(icon).exists());
        assertNotNull(ClipActivity.getImgBitmap(icon));
        // The add screen now shows a bitmap rather than a built-in icon.
        assertTrue(((ImageView) add.findViewById(R.id.id_select_icon)).getDrawable() instanceof BitmapDrawable);
        click(add, R.id.title_right_tv);
        // get(0) is the first record saved, the "mail" one.
        assertEquals(icon, StonePassBean.listAll(StonePassBean.class).get(0).getIcon());

        add = addScreen(main, "bank");
        icons = iconScreen(add);
        GridView grid = (GridView) icons.findViewById(R.id.photo_more_wall);
        // Picks the fifth built-in icon, at position 4; its name is checked at the end.
        grid.getAdapter().getView(4, null, grid).performClick();
        returnResult(add, icons);
        icons = iconScreen(add);
        click(icons, R.id.title_right_iv);
        album = next(icons, PhotoAlbumActivity.class);
        // Finishing the album without setting a result makes this pick a cancelled one.
        album.finish();
        returnResult(icons, album);
        // Also finishes the icon screen without a new choice, so the grid icon picked earlier must
        // survive.
        icons.finish();
        returnResult(add, icons);
        click(add, R.id.title_right_tv);
        // get(1) assumes listAll returns records in the order they were saved.
        StonePassBean bank = StonePassBean.listAll(StonePassBean.class).get(1);
        assertEquals("bank", bank.getTitle());
        assertEquals("head_stonete5", bank.getIcon());
    }

    /** Job 10: a password shown as a QR code, then imported back from a picture of that code. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsQrAndImportItBack() throws Exception {
        FragmengActivity main = createAccount("abc123");
        StonePassBean mail = seedPassword("mail", "me@example.org", "s3cret!", "https://mail.example.org");
        // A non-ASCII memo checks that multibyte text survives the QR round trip.
        mail.setMemo("备注");
        mail.saveAndUpdateModify();
        assertListed(main, R.id.id_fragment_password_content, "mail");
        ItemPassWordActivity item = openRow(main, R.id.id_fragment_password_content, mail.getId(), ItemPassWordActivity.class);
        click(item, R.id.title_right2_iv);
        ShareRecordActivity share = next(item, ShareRecordActivity.class);
        // The bitmap comes straight from the ImageView; native graphics mode gives it real pixels
        // that the scan can decode.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareRecord_qrcode)).getDrawable()).getBitmap();
        File picture = png(qr);
        // With the original deleted, the import below must create the only record.
        mail.delete();

        click(main, R.id.title_right_iv);
        QrcodeScanActivity scan = next(main, QrcodeScanActivity.class);
        // title_right_iv on the scan screen starts a picture pick.
        click(scan, R.id.title_right_iv);
        Intent pick = Shadows.shadowOf(scan).getNextStartedActivity();
        // Answers that pick with the saved PNG's file URI, as a gallery would.
        Shadows.shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful import closes the scan screen.
        assertTrue(scan.isFinishing());
        List<StonePassBean> imported = StonePassBean.listAll(StonePassBean.class);
        assertEquals(1, imported.size());
        StonePassBean back = imported.get(0);
        assertEquals("mail", back.getTitle());
        assertEquals("me@example.org", back.getPw_userName());
        assertEquals("s3cret!", back.getPw_userPwd());
        assertEquals("https://mail.example.org", back.getPw_userUrl());
        assertEquals("备注", back.getMemo());
        // The imported copy gets a new uuid rather than the original's.
        assertFalse(mail.getUuid().equals(back.getUuid()));
    }

    private static AddPassWordActivity addScreen(FragmengActivity main, String name) {
        click(main, R.id.id_fragment_password_btnAdd);
        AddPassWordActivity add = next(main, AddPassWordActivity.class);
        ((EditText) add.findViewById(R.id.id_add_pw_input_name)).setText(name);
        ((EditText) add.findViewById(R.id.id_add_pw_input_id)).setText("me");
        ((EditText) add.findViewById(R.id.id_add_pw_input_password)).setText("pw-" + name);
        return add;
    }

    private static IconActivity iconScreen(AddPassWordActivity add) {
        click(add, R.id.id_select_icon);
        return next(add, IconActivity.class);
    }

    private File png(Bitmap bitmap) throws Exception {
        // Each call makes a new temp file, so pictures in one test never overwrite each other.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect on the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
