/*
 * Renders the current user's key as QR code images and converts bitmaps to JPEG bytes.
 * createPrintBmp loads a template image from the app assets and stamps three QR codes onto it
 * through drawQrcode. It then writes the current time as text, producing a printable key sheet.
 */
package com.velsafen.pass.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velsafen.pass.bean.User;
import com.velsafen.pass.encrypt.StrToQRcode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QrcodeUtil {
    public static Bitmap getQrcodeBitMap(){
        String qrcodeStr = User.getCurUser().getKeyQrcode();
        return StrToQRcode.CreateQrCode(qrcodeStr, 600, 600);
    }
    /**
     * Uses a fixed JPEG quality of 80; the overload below takes the quality, from 0 to 100, as a
     * parameter.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }
    public static byte[] Bitmap2Bytes(Bitmap bm,int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    public static Bitmap createPrintBmp(Context ctx){
        String qrcodeStr = User.getCurUser().getKeyQrcode();
        InputStream stream = null;
        try {
            stream = ctx.getAssets().open("print.bmp");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A bitmap decoded from an asset may be immutable, and setPixels and Canvas need a mutable
        // one, so a mutable ARGB_8888 copy is drawn on instead.
        bmp = bmp.copy( Bitmap.Config.ARGB_8888 , true);
        // Positions and sizes are in template pixels. The template must be at least 544 by 757
        // pixels (437+107 wide, 650+107 tall), or setPixels throws.
        drawQrcode(bmp,qrcodeStr, 206, 273, 187);
        drawQrcode(bmp,Config.weixin,49,650,107);
        drawQrcode(bmp,Config.weburl,437,650,107);

        Canvas canvas = new Canvas(bmp);
        // 新建paint
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(14);
        textPaint.setColor(0xff000000);

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(curDate);

        canvas.drawText(ctime, 258, 88, textPaint);
        return bmp;
    }

    /**
     * Copies a width-by-width square of QR pixels into bmp with its top-left corner at (x, y),
     * using width as the row stride for both reading and writing.
     */
    private static void drawQrcode(Bitmap bmp,String qrcodeStr,int x,int y,int width) {

        Bitmap qrcodeBmp = StrToQRcode.CreateQrCode_ff(qrcodeStr, width, width);
        int[] qrcodePixels = new int[width*width];
        qrcodeBmp.getPixels(qrcodePixels, 0, width, 0, 0, width, width);
        bmp.setPixels(qrcodePixels, 0, width, x, y, width, width);
    }
}
