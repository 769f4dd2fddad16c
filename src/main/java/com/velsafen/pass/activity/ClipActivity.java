/*
 * Loads an image from the file path given in the "paths" extra, shrinks it through
 * ImageTools.covertBmp and shows it in a ClipImageLayout for moving and zooming. The title bar's
 * right button clips the shown region and then takes one of two paths. In icon mode the PNG bytes
 * are written to a new private file. Otherwise they become the current user's face image, which is
 * saved and then uploaded. The static helpers write and read images as files in the app's private
 * storage, passed through EncryUtil.xor_crypt with a key built by getKey. A reader must rebuild
 * exactly the key used by the writer to get the original bytes back.
 */
package com.velsafen.pass.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.orm.SugarApp;
import com.velsafen.pass.R;
import com.velsafen.pass.asynctask.UploadSettingAsyncTask;
import com.velsafen.pass.bean.User;
import com.velsafen.pass.clip.ClipImageLayout;
import com.velsafen.pass.clip.ImageTools;
import com.velsafen.pass.core.QrcodeUtil;
import com.velsafen.pass.customview.TitleBarUI;
import com.velsafen.pass.interfaces.TitleBarListen;
import com.velsafen.pass.util.BitmapThumbnailHelper;
import com.velsafen.pass.util.EncryUtil;
import com.velsafen.pass.util.L;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipActivity extends IActivity
{
    // 是否是图标创建
    private boolean             ifFromIcon;

    /**
     * Set only when the image loaded, so To_Right relies on onCreate having succeeded.
     */
    private ClipImageLayout     mClipImageLayout;
    public static int           RESULT_SET_IMG = 0x123;
    public static String        IsForIcon      = "IsForIcon";

    private Context             mContext       = this;
    private ProgressDialog      loadingDialog;
    /**
     * Prefix of every generated icon file name.
     */
    public static String        IMGSTR         = ".img_";
    /**
     * Name of the last icon file written in icon mode, kept static so the screen that receives
     * result 333 can read it.
     */
    public static String        imgName;
    private String              IMGEND         = ".PNG";
    private String              path;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        initTitle();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取裁剪图片的路径
        Bitmap bitmap = null;
        // Missing extra means false, which selects the user-face branch in To_Right.
        ifFromIcon = getIntent().getBooleanExtra(IconActivity.fromIconAct, false);
        // A null path makes the FileInputStream constructor throw, which the catch below absorbs,
        // leaving bitmap null.
        path = getIntent().getStringExtra("paths");
        try
        {
            FileInputStream fis = new FileInputStream(path);
            // decodeStream returns null for data it cannot decode, which also ends in the failure
            // branch below.
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            bitmap = ImageTools.covertBmp(bitmap, 600, 600);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any failure to open, read or decode lands here and closes the screen before the clip
        // layout is touched.
        if (bitmap == null)
        {
            Toast.makeText(this, "图片加载_失败", Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
            mClipImageLayout.setBitmap(bitmap);
        }
    }

    private void initTitle()
    {
        // 自定义titlebar
        mTitleBar = (TitleBarUI) findViewById(R.id.common_titlebar);
        mTitleBar.setMiddleTextView("移动和缩放");
        mTitleBar.setRightText("确定");

        mTitleBar.setListener(new TitleBarListen() {
            @Override
            public void To_Right2()
            {

            }

            @Override
            public void To_Right()
            {
                Bitmap bitmap = mClipImageLayout.clip();
                byte[] bts = QrcodeUtil.Bitmap2Bytes(bitmap);
                if (ifFromIcon)// 图标
                {
                    // The name is ".img_", then 12 random characters, then ".PNG", for 21
                    // characters in all.
                    imgName = IMGSTR + FaceLockSetActivity.random.getNextString(12) + IMGEND;
                    setImgBytes(imgName, bts);
                    // Result 333 tells the caller that imgName now names a freshly written file.
                    ClipActivity.this.setResult(333);
                } else
                {

                    User user = User.getCurUser();
                    user.setFaceBytes(bts);
                    // The user is flagged as modified and saved before the upload task starts, so
                    // the task sees the new face bytes.
                    user.setModified(true);
                    user.save();

                    // 上传; the task opens the main screen when the upload ends
                    new UploadSettingAsyncTask(ClipActivity.this).execute();
                }

                // Reached in both branches, so the screen always closes after a confirm.
                act.finish();
            }

            @Override
            public void To_Left()
            {
                ClipActivity.this.finish();
            }
        });
    }

    // 保存到系统
    public static boolean setImgBytes(String imgName, byte[] faceBytes)
    {
        boolean success = false;
        FileOutputStream fops = null;
        try
        {
            // MODE_PRIVATE replaces any existing file of the same name in the app's files
            // directory. The Sugar context lets this static method run without an Activity.
            fops = SugarApp.getSugarContext().openFileOutput(imgName, Context.MODE_PRIVATE);
            // The key is the current user's long key, short key and user id joined. getImgBitmap
            // must build the same key to read the file back.
            byte[] data = EncryUtil.xor_crypt(getKey(""), faceBytes);
            fops.write(data, 0, data.length);
            fops.close();
            // Only reached after write and close both succeed; any IO exception leaves false.
            success = true;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean setImgBytes(String imgName, byte[] faceBytes, String longKey)
    {
        boolean success = false;
        FileOutputStream fops = null;
        try
        {
            fops = SugarApp.getSugarContext().openFileOutput(imgName, Context.MODE_PRIVATE);
            // Same as the two-argument version, except the given longKey replaces the stored long
            // key inside the XOR key. getImgBytes must receive the same longKey to read the data
            // back.
            byte[] data = EncryUtil.xor_crypt(getKey(longKey, ""), faceBytes);
            fops.write(data, 0, data.length);
            fops.close();
            success = true;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return success;
    }

    // 获取img的bytes
    public static Bitmap getImgBitmap(String imgName, int size)
    {
        Bitmap bitmap;
        byte[] fileData = ClipActivity.file2byte(imgName);
        // A missing file (file2byte returns null) and an empty file both give a null result.
        if (fileData != null && fileData.length >= 1)
        {
            byte[] data = EncryUtil.xor_crypt(getKey(""), fileData);
            // The decrypted bytes are decoded into a thumbnail bounded by size in both dimensions,
            // instead of the full-size decode in the overload below.
            bitmap = BitmapThumbnailHelper.createThumbnail(data, size, size);
        } else
        {
            bitmap = null;
            L.i("data1", "--->null");
        }
        return bitmap;
    }

    public static Bitmap getImgBitmap(String imgName)
    {
        Bitmap bitmap;
        byte[] fileData = ClipActivity.file2byte(imgName);
        if (fileData != null && fileData.length >= 1)
        {
            byte[] data = EncryUtil.xor_crypt(getKey(""), fileData);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else
        {
            bitmap = null;
            L.i("data1", "--->null");
        }
        return bitmap;
    }

    /**
     * Returns the decrypted raw bytes rather than a bitmap, using the caller's long key as in the
     * three-argument setImgBytes.
     */
    public static byte[] getImgBytes(String imgName, String longKey)
    {
        byte[] data;
        byte[] fileData = ClipActivity.file2byte(imgName);
        if (fileData != null && fileData.length >= 1)
        {
            data = EncryUtil.xor_crypt(getKey(longKey, ""), fileData);
        } else
        {
            data = null;
            L.i("data1", "--->null");
        }
        return data;
    }

    // 删除图片
    public static void delFile(String filePath, Context con)
    {
        // deleteFile takes a name inside the app's private files directory, the same place
        // setImgBytes writes.
        boolean success = con.deleteFile(filePath);

        L.i("del", "--->del:" + (success ? "true" : "false"));
    }

    // 转换文件为byte数组
    public static byte[] file2byte(String filePath)
    {
        byte[] buffer = null;
        try
        {
            // Opens by name from the private files directory, so filePath is a file name as
            // produced by setImgBytes.
            FileInputStream fis = SugarApp.getSugarContext().openFileInput(filePath);
            L.i("file2byte", "---->filePath:" + filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
                bos.flush();
            }
            buffer = bos.toByteArray();
            fis.close();
            bos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Null on any exception, including a missing file; callers test for null.
        return buffer;
    }

    public static String getKey(String addStr)
    {
        User user = User.getCurUser();
        // Joins the long key, short key, user id and addStr in that order. For example, long key
        // "A", short key "B", id 7 and addStr "x" give "AB7x". A null part is formatted as the
        // text "null".
        return String.format("%s%s%s%s", user.getLongkey(), user.getShortkey(), user.getUserId(), addStr);
    }

    public static String getKey(String longKey, String addStr)
    {
        User user = User.getCurUser();
        // Same order as above, with the given longKey in place of the user's stored one.
        return String.format("%s%s%s%s", longKey, user.getShortkey(), user.getUserId(), addStr);
    }
}
