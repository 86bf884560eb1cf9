/*
 * Avatar upload. The first button opens a content picker, and onActivityResult copies the chosen
 * picture into a cache file and previews it. The post button then sends that file, with the stored
 * uid and nickname, as a multipart POST through HttpRequestResult. The picture field links the two
 * steps: it stays null until a copy succeeds, and posting is refused until then. A reply whose
 * result is "1" finishes the screen; anything else shows a failure toast.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像: pick a picture and send it as the user's logo.
 */
public class UpLoadPicActivity extends Activity implements OnClickListener {

	/**
	 * Request code that onActivityResult matches to tell this pick apart from other results.
	 */
	private static final int PICK_PICTURE = 1;
	private ImageView imageView;
	private File picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
		imageView = (ImageView) findViewById(R.id.imageID);
		findViewById(R.id.btn_01).setOnClickListener(this);
		findViewById(R.id.btn_02).setOnClickListener(this);
		findViewById(R.id.buttonPost).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_01:// 选择图片
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PICTURE);
			break;
		case R.id.btn_02:
			finish();
			break;
		case R.id.buttonPost:
			if (picture == null) {
				ToastUtils.MyToast(this, "请先选择图片");
			} else {
				upload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getData();
		// Every pick overwrites the same cache file, logo.jpg, so only the latest choice is sent,
		// whatever its real format.
		try {
			// The picture is copied, since the multipart body is sent from a file.
			File file = new File(getCacheDir(), "logo.jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports no more bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// picture is set only after the whole copy succeeds, so a failed copy keeps the
			// previous picture and preview.
			picture = file;
			imageView.setImageURI(uri);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.MyToast(this, "无法读取图片");
		}
	}

	private void upload() {
		String uid = getSharedPreferences(Config.SP, MODE_PRIVATE).getString(Config.ID, "");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, "POST");
		// The uid is sent twice: in the query string here and again as a form part below.
		param.put(Config.URLSTR, Config.URL + "uid=" + uid + Config.URL_ACCOUNT_NICKNAME);
		Map<String, Object> data = new HashMap<String, Object>();
		// The "file" key makes HttpRequestResult build a multipart body instead of JSON.
		data.put("file", picture);
		data.put("uid", uid);
		data.put("nickname", getSharedPreferences(Config.SP, MODE_PRIVATE).getString(Config.NICKNAME, ""));
		new HttpRequestResult(this, new HttpRequestResult.JSONSuccessfulCallback() {
			@Override
			public void GetResult(String s) {
				try {
					// Any other result, or a body that is not JSON, falls through to the failure
					// toast.
					if ("1".equals(new JSONObject(s).getString("result"))) {
						ToastUtils.MyToast(UpLoadPicActivity.this, "头像上传成功");
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtils.MyToast(UpLoadPicActivity.this, "头像上传失败");
			}
		}, new HttpRequestResult.JSONFailureCallback() {
			@Override
			public void GetResultERROR(String s) {
				ToastUtils.MyToast(UpLoadPicActivity.this, "头像上传失败");
			}
		}).execute(param, data);
	}
}
