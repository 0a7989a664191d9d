/*
 * Shows a song's cover full screen, entered through a shared-element transition, and lets the user
 * save it or close the screen. loadImage fetches the image with Glide and sets saveState. onClick
 * uses that state to ignore saves while loading, report a failed load, or run the save on a thread
 * pool, where the file is written and a message is shown. Tapping the background or cancel closes
 * the screen with an exit animation.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import app.audio.controller.MusicUtil;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import executor.ThreadPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.Arrays;

import skin.SkinTheme;
import app.theme.ThemeManager;

import cover.CoverUri;

import message.MessageBuilder;
import message.MessageUtil;
import message.PositionStyle;
import message.TextStyle;

import util.AppConfig;
import util.AppContext;
import util.DensityUtil;
import utils.ExceptionUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;
	private ProgressBar progressBar;
	private View saveButton;
	private View cancelButton;
	private String imageUrl;
	private boolean isGif;

	/**
	 * Called from both Glide listeners; it sets saveState to 2 on success or 1 on failure and
	 * enables the save button again.
	 */
	private void onLoadResult(boolean success) {
		showProgress(false);
		ViewUtil.setVisible(progressBar, true);
		saveState = success ? 2 : 1;
		saveButton.setEnabled(true);
	}

	public static void start(Activity activity, View imageView, Music music) {
		Intent intent = new Intent(activity, ActivityAlbumSave.class);
		intent.putExtra("KEY_IMAGE_URL", CoverUri.fromMusic(music));
		// The transition name must match the one set on imageView in initView for the
		// shared-element animation to run.
		Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "ActivityAlbumSave").toBundle();
		activity.startActivity(intent, bundle);
	}

	/**
	 * Disables saving and resets saveState to 0 before the request, so taps during loading do
	 * nothing.
	 */
	private void loadImage() {
		showProgress(true);
		saveButton.setEnabled(false);
		saveState = 0;
		ViewUtil.setVisible(progressBar, false);
		// GIF URLs load as animated drawables; all others load as drawables with center cropping.
		if (isGif) {
			((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this)
					.asGif()
					.load(imageUrl)
					.placeholder(R.drawable.vector_album_error))
					.error(R.drawable.vector_album_error))
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean z) {
							// Returning false lets Glide still put the error drawable into
							// imageView.
							onLoadResult(false);
							return false;
						}

						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target target, DataSource dataSource, boolean z) {
							onLoadResult(true);
							return false;
						}
					}).into(imageView);
		} else {
			((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this)
					.load(imageUrl)
					.placeholder(R.drawable.vector_album_error))
					.error(R.drawable.vector_album_error))
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.centerCrop())
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean z) {
							if (AppConfig.DEBUG) {
								Log.e("ActivityAlbumSave", "onLoadFailed :" + ExceptionUtil.getErrorMessage(glideException));
							}
							onLoadResult(false);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean z) {
							// Returning false lets Glide put the loaded image into imageView
							// itself.
							onLoadResult(true);
							return false;
						}
					}).into(imageView);
		}
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// The current theme is applied explicitly here once creation is done.
		applyTheme(ThemeManager.getInstance().getCurrentTheme());
	}

	@Override
	protected boolean isThemeEnabled() {
		return false;
	}

	@Override
	public boolean applyTheme(SkinTheme skinTheme, Object themeTag, View view) {
		// Views tagged as the two buttons get a pill background: a stroked, filled shape with 50dp
		// corners inside a ripple whose mask uses the same radii, so the ripple stays within the
		// rounded outline. The method returns true instead of deferring to the base class.
		if ("saveButton".equals(themeTag) || "cancelButton".equals(themeTag)) {
			int dp2px = DensityUtil.dp2px(this, 50f);
			int dp2px2 = DensityUtil.dp2px(this, 1.5f);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setStroke(dp2px2, -1);
			float f = dp2px;
			gradientDrawable.setCornerRadius(f);
			gradientDrawable.setColor(637534208);
			float[] fArr2 = new float[8];
			Arrays.fill(fArr2, f);
			view.setBackground(new RippleDrawable(ColorStateList.valueOf(452984831), gradientDrawable, new ShapeDrawable(new RoundRectShape(fArr2, null, null))));
			return true;
		}
		return super.applyTheme(skinTheme, themeTag, view);
	}

	@Override
	public void onBackPressed() {
		ViewUtil.setVisible(progressBar, true);
		ViewUtil.setVisible(saveButton, true);
		ViewUtil.setVisible(cancelButton, true);
		finish();
		overridePendingTransition(0, R.anim.album_save_out);
	}

	/**
	 * 0 while loading, 1 after a failed load, 2 after a successful load or a finished save, and 3
	 * while a save runs.
	 */
	private int saveState;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_save_cancel) {
			onBackPressed();
			return;
		}
		// Any value other than 0, 1 and 3, in practice 2, starts a save; setting 3 first makes
		// further taps do nothing until the save finishes.
		switch (saveState) {
			case 0:
				break;
			case 1:
				ToastUtil.show(this, R.string.album_load_failed);
				break;
			case 3:
				break;
			default:
				saveState = 3;
				ThreadPool.getExecutor().execute(() -> {
					if (!isDestroyed()) {
						File file = null;
						try {
							// submit().get() blocks until Glide returns a local file or throws,
							// which is why this runs on the executor; on failure file stays null
							// and the failure message is shown.
							file = (File) Glide.with(ActivityAlbumSave.this).asFile().load(imageUrl).submit().get();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						Application application = AppContext.getInstance().getContext();
						String path = file == null ? null : MusicUtil.saveAlbumImage(application, file, isGif);
						String string = path != null ? (getString(R.string.saved_to) + " " + path) : getString(R.string.album_load_failed);
						MessageUtil.show(new MessageBuilder(ActivityAlbumSave.this).setText(string).setTextStyle(new TextStyle().setTextColor(-14277082).setTextSize(DensityUtil.dp2px(ActivityAlbumSave.this, 24f)).setPadding(DensityUtil.dp2px(ActivityAlbumSave.this, 6f))).setPosition(new PositionStyle().setGravity(81).setOffsetY(DensityUtil.dp2px(ActivityAlbumSave.this, 92f))));
						// Going back to 2 allows the same image to be saved again.
						saveState = 2;
					}
				});
				break;
		}
	}

	@Override
	protected void initView(View view, Bundle bundle) {
		imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
		// Only the suffix decides: "cover.gif" takes the GIF path, and a null URL counts as not
		// GIF.
		isGif = imageUrl != null && imageUrl.endsWith("gif");
		if (AppConfig.DEBUG) {
			Log.e("ActivityAlbumSave", "bindView :" + imageUrl);
		}
		progressBar = findViewById(R.id.album_save_progress);
		imageView = findViewById(R.id.album_save_image);
		ViewCompat.setTransitionName(imageView, "ActivityAlbumSave");
		saveButton = findViewById(R.id.album_save_button);
		saveButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.album_save_cancel);
		cancelButton.setOnClickListener(this);
		// A tap anywhere on the background closes the screen the same way as back.
		rootView.setOnClickListener(v -> onBackPressed());
		// Loading starts only after the views and listeners exist, since the result callbacks use
		// progressBar and saveButton.
		loadImage();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_save;
	}
}
