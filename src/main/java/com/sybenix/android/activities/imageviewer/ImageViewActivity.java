/*
 * Shows one image, loaded by Picasso from the URL in the launching intent, in a zoomable
 * TouchImageView, with an optional description text. A cancelable progress dialog covers the load
 * and is dismissed when Picasso reports success or error. Cancelling the dialog or a load error
 * closes the activity.
 */
package com.sybenix.android.activities.imageviewer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.sybenix.android.R;
import com.sybenix.android.activities.AbstractLPActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageViewActivity extends AbstractLPActivity {

	public static final String KEY_IMAGE_URL = "IMAGE_VIEWER_URL";
	public static final String KEY_IMAGE_DESC = "IMAGE_VIEWER_DESC";

	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		final TouchImageView imageView = (TouchImageView) findViewById(R.id.image_viewer);
		imageView.setMaxZoom(4f);

		Intent intent = getIntent();
		String url = intent.getStringExtra(KEY_IMAGE_URL);
		// isEmpty covers both a missing extra and an empty string. Without a URL there is nothing
		// to load, so the activity closes at once.
		if (TextUtils.isEmpty(url)) {
			Log.e("IMAGE_VIEWER", "Url is empty");
			finish();
			return;
		}

		try {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			// Backing out of the loading dialog leaves the viewer rather than showing a blank
			// image.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ImageViewActivity.this.finish();
				}
			});
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.show();

			Picasso.with(this)
					.load(url)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							dialog.dismiss();
						}

						@Override
						public void onError() {
							dialog.dismiss();
							Toast.makeText(ImageViewActivity.this, R.string.error_general, Toast.LENGTH_SHORT).show();
							ImageViewActivity.this.finish();
						}
					});
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null", so the log call
			// still gets a string.
			Log.e("IMAGE_VIEWER", String.valueOf(e.getMessage()), e);
		}

		String desc = intent.getStringExtra(KEY_IMAGE_DESC);
		if (!TextUtils.isEmpty(desc)) {
			imageView.setContentDescription(desc);
			TextView imageDescView = (TextView) findViewById(R.id.image_desc);
			imageDescView.setText(desc);
			// bringToFront raises the caption above its siblings so it draws over the image.
			imageDescView.bringToFront();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is null when onCreate returned early for an empty URL. Dismissing it here
		// keeps it from outliving the activity's window.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The action bar's up arrow just closes the viewer.
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
