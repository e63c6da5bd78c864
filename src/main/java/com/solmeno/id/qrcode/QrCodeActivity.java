package com.solmeno.id.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.hub.AddHubNameActivity;
import com.solmeno.id2ui.am.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Takes over a hub from its QR code. The camera app (or the gallery) hands back a picture of the
 * code: a Bitmap in the "data" extra, as a camera's ACTION_IMAGE_CAPTURE answers, or an image Uri.
 * The code holds the hub's MAC address, alone or as the "mac" field of a "key=value&..." text.
 * The hub then goes through the same naming and binding screen as a newly onboarded one
 * (AddHubNameActivity with HUB_MAC), in the location this screen got as DEVICE_LOCATION.
 */
public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private Location location;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		tvHint = (TextView) findViewById(R.id.tv_qr_hint);
		findViewById(R.id.bt_qr_camera).setOnClickListener(this);
		findViewById(R.id.bt_qr_album).setOnClickListener(this);
		// The camera permission was granted on the screen before, so the camera opens at once.
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_qr_camera:
			takePicture();
			break;
		case R.id.bt_qr_album:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
			break;
		}
	}

	private void takePicture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) || resultCode != RESULT_OK
				|| data == null) {
			return;
		}
		Bitmap picture = readPicture(data);
		String mac = picture == null ? null : parseMac(decode(picture));
		if (TextUtils.isEmpty(mac)) {
			tvHint.setText(R.string.qr_code_invalid);
			return;
		}
		Intent intent = new Intent(this, AddHubNameActivity.class);
		intent.putExtra("HUB_MAC", mac);
		intent.putExtra("DEVICE_LOCATION", location);
		startActivity(intent);
		finish();
	}

	private Bitmap readPicture(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null && extras.get("data") instanceof Bitmap) {
			return (Bitmap) extras.get("data");
		}
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log_2.w(e.toString());
			return null;
		}
	}

	/**
	 * The text of the QR code in the picture, or null when there is none.
	 */
	static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(bitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * "ACCF23A1B2C3" and "product_key=..&mac=ACCF23A1B2C3" both give ACCF23A1B2C3; a text with
	 * fields but no mac gives null.
	 */
	static String parseMac(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		if (!text.contains("=")) {
			return text;
		}
		for (String field : text.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2 && "mac".equals(pair[0].trim())) {
				return pair[1].trim();
			}
		}
		return null;
	}
}
