package com.proyecto.galeriaCofrade;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows the whole picture fitted to the view and zooms it with a pinch, between
 * its fitted size and four times that.
 */
public class ScaleImageView extends ImageView {

	private ScaleGestureDetector detector;

	public ScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float escala = Math.max(1f, Math.min(getScaleX() * d.getScaleFactor(), 4f));
				setPivotX(d.getFocusX());
				setPivotY(d.getFocusY());
				setScaleX(escala);
				setScaleY(escala);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
