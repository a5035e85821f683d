/*
 * Shows one image file full screen and without a title bar in a ScaleImageView. The image is
 * decoded at reduced size and turned to match its EXIF orientation tag.
 */
package com.proyecto.galeriaCofrade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.proyecto.galeriaCofrade.util.Orientacion;

import java.io.IOException;

public class Imgzoom extends Activity {
    private String imgPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    Bundle recibeImg = getIntent().getExtras();
        if(recibeImg!=null){
        	// The path comes from the "imgFile" extra.
        	imgPath = recibeImg.getString("imgFile");
        }
	    
	    ScaleImageView view = new ScaleImageView(getApplicationContext());
	    try {
	    	ExifInterface info = new ExifInterface(imgPath);
   			String orient = info.getAttribute(ExifInterface.TAG_ORIENTATION);
   			BitmapFactory.Options options = new BitmapFactory.Options();
   			// A sample size of 4 decodes at a quarter of each side, which is one sixteenth of the
   			// pixels; for example, 4000×3000 is decoded as 1000×750.
   			options.inSampleSize = 4;
   			Bitmap foto = BitmapFactory.decodeFile(imgPath, options);
   			// The photo is turned as its orientation tag asks: 90° clockwise for 6, 180° for 3,
   			// 270° for 8, and not at all otherwise.
   			if(Orientacion.grados(orient)!=0){
   				Matrix mat = new Matrix();
   				mat.postRotate(Orientacion.grados(orient));
   				// Builds a new bitmap from the whole image through the rotation matrix, with
   				// filtering turned on.
   				Bitmap bMapRotate = Bitmap.createBitmap(foto, 0, 0,foto.getWidth(),foto.getHeight(), mat, true);
   				view.setImageBitmap(bMapRotate);
   			}else{
	    			view.setImageBitmap(foto);
   			}
   		} catch (IOException e) {
   			e.printStackTrace();	
   		}
	    setContentView(view);
	}
}
