/*
 * Builds a send intent that carries a generated key image. The QrcodeUtil bitmap is written as a
 * timestamped PNG in the cache directory and attached by file URI. An HTML body is read from
 * assets and filled with the same timestamp. Returns false if the template can't be read or
 * startActivity throws, and true once the intent starts.
 */
package com.velsafen.pass.dissociation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.velsafen.pass.core.QrcodeUtil;
import com.velsafen.pass.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExportEmail {

	public static boolean sendEmail(Activity act) {

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// One timestamp is reused in the file name, subject and body so all three match.
		String sysDate = df.format(new Date());

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		Bitmap bitMap = QrcodeUtil.createPrintBmp(act);
		byte[] bts = QrcodeUtil.Bitmap2Bytes(bitMap);
		String sdCardPath = FileUtils.getCachePath(act);
		String fileName = String.format("%s/examplevault_key_%s.png", sdCardPath, sysDate);
		FileUtils.writeByte2File(bts, fileName);
		File bmpFile = new File(fileName);
		byte[] buffer = new byte[2048];
		int len = 0;
		String sEmailCont = "";
		try {
			InputStream in = act.getAssets().open("mail_content.html");
			len = in.read(buffer);
			in.close();
			sEmailCont = new String(buffer, 0, len, "utf-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		String subject = "[示例保险箱]密钥" + sysDate;
		String[] emails = new String[] { "" };
		// String.format puts the timestamp into the template's format specifier before the HTML is
		// parsed into styled text.
		Spanned spanned = Html.fromHtml(String.format(sEmailCont, sysDate));

		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		intent.putExtra(Intent.EXTRA_TEXT, spanned);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		imageUris.add(Uri.fromFile(bmpFile));
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.setType("image/*");
		intent.setType("message/rfc822");
		Intent.createChooser(intent, "Choose Email Client");
		try {
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
}
