package com.proyecto.galeriaCofrade.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.proyecto.galeriaCofrade.AudioPlayer;
import com.proyecto.galeriaCofrade.R;
import com.proyecto.galeriaCofrade.ScaleImageView;
import com.proyecto.galeriaCofrade.util.Orientacion;

import java.io.File;
import java.io.IOException;

public class CustomPageAdapter extends PagerAdapter {

	private String[] images;
	private final Context context;
	private ActionBar ab;
	private String[][] dirCom;

	public CustomPageAdapter(Context context, String[] images) {

		this.images = images;
		this.context = context;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {

		((ViewPager) collection).removeView((FrameLayout) view);

	}

	@Override
	public int getCount() {

		return images.length;
	}

	@Override
	public Object instantiateItem(View collection, final int position) {

		// Contenedores
		FrameLayout frameLayout = new FrameLayout(context);
		ScaleImageView viewImage = new ScaleImageView(context);
		ImageView image = new ImageView(context);

		int tam = images[position].length();

		// enlaces a foto, vídeo o audio
		switch (images[position].charAt(tam - 1)) {

		case 'g': // es una imagen y la pongo

			// obtenemos la orientación
			try {
				ExifInterface exif = new ExifInterface(images[position]);
				String orient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

				// Scale de la imagen
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This decodes at a quarter of the width and height. A 4000x3000 photo becomes
				// 1000x750, which is 1/16 of the pixels.
				options.inSampleSize = 4;

				// convierto la ruta a imagen
				Bitmap foto = BitmapFactory.decodeFile(images[position],
						options);

				// se gira lo que pide la orientación; sin dato de orientación no se rota
				if (Orientacion.grados(orient) != 0) {

					Matrix mat = new Matrix();
					mat.postRotate(Orientacion.grados(orient));

					Bitmap bMapRotate = Bitmap.createBitmap(foto, 0, 0,
							foto.getWidth(), foto.getHeight(), mat, true);
					viewImage.setImageBitmap(bMapRotate);
				} else {

					viewImage.setImageBitmap(foto);
				}

				frameLayout.addView(viewImage);

			} catch (IOException e1) {

				e1.printStackTrace();
			}
			break;

		case '4': // es un vídeo y la pongo

			Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
					images[position], MediaStore.Video.Thumbnails.MINI_KIND);
			Bitmap bplay = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.play_white_med);
			Bitmap bmMerge = mergeImage(bmThumbnail, bplay);

			image.setImageBitmap(bmMerge);
			frameLayout.addView(image);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intentv = new Intent();
					intentv.setAction(Intent.ACTION_VIEW);
					// NEW_TASK is needed because context is not guaranteed to be an Activity.
					intentv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentv.setDataAndType(Uri.fromFile(new File(images[position])),
							"video/*");
					context.startActivity(intentv);
				}
			});
			break;

		case 'r': // es un audio y lo ofrezco como audio

			image.setImageResource(R.drawable.icono_musica);
			frameLayout.addView(image);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					File fileaud = new File(images[position]);

					// llamamos al reproductor
					Intent intAudio = new Intent(context, AudioPlayer.class);
					intAudio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intAudio.putExtra("audioFile", images[position]);
					intAudio.putExtra("nameAud", fileaud.getName());
					context.startActivity(intAudio);
				}
			});
			break;
		}

		((ViewPager) collection).addView(frameLayout, 0);
		return frameLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page key returned by instantiateItem is the FrameLayout itself.
		return view == object;
	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	/**
	 * This draws overlay centred on a copy of base. With base 512x384 and overlay 64x64 the offset
	 * is (224,160). An overlay larger than base gets negative offsets and is cropped. With no
	 * base, as for a video with no frame to show, the overlay comes back alone.
	 */
	public static Bitmap mergeImage(Bitmap base, Bitmap overlay) {

		if (base == null)
			return overlay;

		int adWDelta = (base.getWidth() - overlay.getWidth()) / 2;
		int adHDelta = (base.getHeight() - overlay.getHeight()) / 2;

		Bitmap mBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(base, 0f, 0f, null);
		canvas.drawBitmap(overlay, adWDelta, adHDelta, null);

		return mBitmap;
	}
}
