package com.proyecto.galeriaCofrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.util.Orientacion;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Screen shown after a capture. It previews the file and lets the user rename it, pick a tag, fill
 * in a GPS address and write a comment. It then either stores one row in TDatos or deletes the
 * file.
 */
public class Comentario extends Activity {
	
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_AUDIO = 3;
	private int tipoCaptura; // 1 = imagen 2 = video 3 = audio
	private String etiq = null;
	private String nameTit; // Nombre del titular correspondiente al documento
	 private String diaSemana; // Día del documento
	 private String hermandad; // Hermandad correspondiente al documento
	 private String tipo; // valor que se pasara al campo tipo de la BD
	 private String direccion; // direccion capturada del GPS
	 private String comenta; // comentario que se enviara al campo COMENTARIO de la BD
	 private String anecTag;
	 private String path; // Ruta del fichero capturado
	 private File fichero;
	 private Uri fileUri; // Uri que nos envía las otras activities en la captura
	 private int idTitulares;
	 private String time; // variable que almacena el tiempo de duración en el caso del video y el audio (en el caso de la imagen será null)
	 private String timeFichero; // variable usada cuando devolvemos el tiempo
	 private AlbumDBHelper adb;
	 private LocationListener milocListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comentario);
		// Tags are read before the extras so that the spinner can be preselected with the tag
		// received in "etique".
		final String[] tags = rellenaEtiquetas();		
		LocationManager milocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);	

        Bundle recibeDatos = getIntent().getExtras();
        if(recibeDatos != null){
        	fileUri =  recibeDatos.getParcelable("fileUri");
        	tipoCaptura = recibeDatos.getInt("tipoCaptura");
        	nameTit = recibeDatos.getString("nameTit");
        	diaSemana = recibeDatos.getString("diaSemana");
        	hermandad = recibeDatos.getString("hermandad");        	
        	anecTag = recibeDatos.getString("etique");
        	idTitulares = recibeDatos.getInt("idTitulares");
        	
        }
        // If "etique" is missing or is not among the tags, position 0 is used.
        final int pos = obtienePosicionSpinner(anecTag,tags);
        
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tags);    
        final  Spinner etiqueta = (Spinner) findViewById(R.id.etiqueta);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etiqueta.setBackgroundColor(Color.GRAY); 
        etiqueta.setAdapter(adaptador);
        etiqueta.setSelection(pos);
        // etiq stays null until the spinner reports a selection, and the value saved to the
        // etiqueta column is whatever etiq holds when Guardar is pressed.
        etiqueta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	  @Override
        	  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        	    etiq = tags[position];
        	   
        	  }

        	  @Override
        	  public void onNothingSelected(AdapterView<?> parent) {
        	    etiq = tags[pos]; 
        	   
        	  }        
        	});
           
        // fileUri must come in the extras. path and fichero are derived from it here and are then
        // shared by rename, save, cancel and imageClick.
        path = fileUri.getPath();
        fichero = new File(path);
        switch(tipoCaptura){
         case MEDIA_TYPE_IMAGE: 
        	 {
        		 final ImageView imageView = (ImageView)findViewById(R.id.preView);
           		 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
           		 try {
	    	        
	    		    ExifInterface ef = new ExifInterface(path);
	    		    String orient = ef.getAttribute(ExifInterface.TAG_ORIENTATION);
	    		        
	    		    BitmapFactory.Options options = new BitmapFactory.Options();
	    		    // The image is decoded at a quarter of its width and height (1/16 of the
	    		    // pixels). For example, 3264x2448 becomes 816x612, which is enough for the
	    		    // preview.
	    		    options.inSampleSize = 4;
	    		    Bitmap bitmap = BitmapFactory.decodeFile(path,options);
	    		   
	    		    // The preview is turned as the EXIF orientation asks: 90 degrees clockwise for
	    		    // 6, 180 for 3, 270 for 8, and not at all otherwise. Only the preview bitmap is
	    		    // rotated; the file on disk is left as captured.
	    		    if(Orientacion.grados(orient) != 0)
	    		    {
	    		    	
	    		    	Matrix mat = new Matrix();
	    		    	mat.postRotate(Orientacion.grados(orient));
	    		    	Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
	    		    	imageView.setImageBitmap(bMapRotate);
	    		    }
	    		    else
	    		    {
	    		    	imageView.setImageBitmap(bitmap);
	    		    }
	    		    
	    				        
	           		 } catch (IOException e) {
	    					e.printStackTrace();
	    				}          					
        	 }
                        
              break;
              
          case MEDIA_TYPE_VIDEO: 
        	  {
        		  Bitmap bplay = BitmapFactory.decodeResource(getResources(), R.drawable.play_over_video_med);
        		  ImageView imageThumbnail = (ImageView)findViewById(R.id.preView); 
     	      	  // The play icon is drawn centred over the video's micro thumbnail.
     	      	  Bitmap bmMerge = mergeImage(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND),bplay);
     	      	  imageThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
     	      	  imageThumbnail.setImageBitmap(bmMerge);
        	  }
        	  
              break;
          case MEDIA_TYPE_AUDIO: 
        	  {
        		  ImageView imageAudio = (ImageView)findViewById(R.id.preView);
        		  imageAudio.setImageResource(R.drawable.icono_musica);
        	  }
              
          default:
              break;
        }   	
      TextView nameTitular = (TextView)findViewById(R.id.titu);
      nameTitular.setText(nameTit);
      final TextView name = (TextView)findViewById(R.id.textName);
      name.setText(fichero.getName());   
      
      
      
      Button btDireccion = (Button)findViewById(R.id.localizar);
      Button btRename = (Button)findViewById(R.id.renombrar);
      Button btGuardar = (Button)findViewById(R.id.btGuardar);
      Button btCancelar = (Button)findViewById(R.id.btCancelar);
      final EditText lugar = (EditText)findViewById(R.id.direccion);
      final EditText comen = (EditText)findViewById(R.id.comentario);
      
    
       // CODIGO DEL GPS
		milocListener = new LocationListener() {
			public void onLocationChanged(Location loc) {
				Geocoder geoc = new Geocoder(Comentario.this, Locale.getDefault());
				StringBuffer textoDireccion = new StringBuffer();
				double latitud = loc.getLatitude();
				double longuitud = loc.getLongitude(); // Guardamos la longuitud y latitud recibidas del GPS
				if (networkAvailable()) {
					try {
						List<Address> direcciones = geoc.getFromLocation(
								latitud, longuitud, 1); // cogemos la lista de direcciones encontradas.
														// Sólo necesitamos una por lo que no hay q recorrer la lista
						// With no address known for the place, the field keeps what it had.
						if (direcciones != null && !direcciones.isEmpty()) {
							textoDireccion.append(direcciones.get(0).getAddressLine(0)); // Cogemos la primera línea de la dirección
							lugar.setText(textoDireccion);
						}
					} catch (IOException e1) {
						Toast.makeText(getBaseContext(), "Error de conexión ",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getBaseContext(),
							"Necesitas conexión a internet", Toast.LENGTH_LONG)
							.show();
				}
			}

			public void onProviderDisabled(String provider) {
				Toast.makeText(getBaseContext(), "GPS Desactivado",
						Toast.LENGTH_SHORT).show();
			}

			public void onProviderEnabled(String provider) {
				Toast.makeText(getApplicationContext(), "GPS Activo",
						Toast.LENGTH_SHORT).show();
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
	  milocManager.removeUpdates(milocListener); // Eliminamos posibles solicitudes del GPS de este listener
	  // EVENTOS DE LOS BOTONES DE LA PANTALLA 		
		
	  btDireccion.setOnClickListener(new Button.OnClickListener(){
		  public void onClick(View v){	   
			  if (!milocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					Toast.makeText(getBaseContext(), "Necesitas activar el GPS",
							Toast.LENGTH_LONG).show();
				}else{
					// Updates keep arriving, and the address field is overwritten on each one,
					// until removeUpdates is called on save, on cancel or when the screen closes.
					milocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					milocListener); //Solicitamos actualizaciones con 0 ms y 0 mts de intervalo mínimo
				    Toast.makeText(getBaseContext(), "Espere...Buscando ubicación",
						Toast.LENGTH_LONG).show(); 					
				} 
		  }
		  
	  });    
	  
	  
	  btRename.setOnClickListener(new Button.OnClickListener(){
		  public void onClick(View v){
			  AlertDialog.Builder alert = new AlertDialog.Builder(Comentario.this);
						
				final EditText input = new EditText(Comentario.this);
				alert.setView(input);				
				alert.setTitle("Introduce nuevo nombre");

				// Offers the current name without its extension; nuevoFichero appends the
				// extension again.
				input.setText(quitaExtension(fichero));				
				alert.setPositiveButton("Cambiar",
						new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String value = input.getText()
												.toString().trim();
										nuevoFichero(fichero,value);
										// If the rename failed, fichero is unchanged, so path and
										// the shown name stay as they were.
										path = fichero.getPath();
										name.setText(fichero.getName());
									
										
									}
								});

				alert.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancelamos el diálogo.
								dialog.cancel();
							}
						});
				alert.show();			

		  }
		  
	  });
	 
	  
	  btGuardar.setOnClickListener(new Button.OnClickListener(){
		  public void onClick(View v){
			  // Maps tipoCaptura to the text stored in the tipo column. For video and audio, time
			  // takes timeFichero; for images it stays null.
			  switch(tipoCaptura){
			  case MEDIA_TYPE_IMAGE: 
				  {
					tipo = "imagen";
				  }
				  break;
			 case MEDIA_TYPE_VIDEO: 
				  {
					tipo = "video";
					time = timeFichero;
				  }
				  break;
			 case MEDIA_TYPE_AUDIO:
				  { 
					tipo = "audio";
					time = timeFichero;
				  }
				  break;
			 default:
				  break;
			  }
			  // Creamos una conexión con la base de datos, accedemos a esta e insertamos los datos del fichero capturado.
			
			Context mContext = getApplicationContext();
			adb = new AlbumDBHelper(mContext);
			SQLiteDatabase db = adb.getWritableDatabase();  // Iniciamos una instancia de la BD y la dejamos en estado modificable			
			// The file path acts as the key. A row is inserted only if no TDatos row already has
			// this path in dato.
			String[] args = new String[] {path};
			Cursor h = db.rawQuery("SELECT dato FROM TDatos WHERE dato=?", args);
			if(h.getCount() == 0){
			comenta = comen.getText().toString();
			direccion = lugar.getText().toString();
			final ContentValues insertaNuevo = new ContentValues();
			insertaNuevo.put("dato", path);
			insertaNuevo.put("tipo", tipo);
			insertaNuevo.put("time", time);
			insertaNuevo.put("lugar", direccion);
			insertaNuevo.put("comentario", comenta);
			insertaNuevo.put("etiqueta", etiq);
			insertaNuevo.put("titular",nameTit);
			insertaNuevo.put("idTitulares",idTitulares);
			insertaNuevo.put("diaSemana", diaSemana);
			insertaNuevo.put("hermandad",hermandad);				
			db.insert("TDatos",null,insertaNuevo);
			
			File newThumb = new File(path);
			// Añadimos la imagen a galeria y al escaner multimedia
			switch (tipoCaptura){
			   // Only images and videos are registered in the MediaStore; audio gets just its
			   // TDatos row.
			   case MEDIA_TYPE_IMAGE:
				       addImageGallery(newThumb);
				       break;
			   case MEDIA_TYPE_VIDEO:
				       addVideoGallery(newThumb);

				    break;
			   default:
				   break;
			
			}
			// Asks the media scanner to scan the new file, a broadcast that any app may send.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newThumb)));
			}else{
					Toast.makeText(getBaseContext(),"Este archivo ya existe",Toast.LENGTH_LONG).show(); 
			}
			db.close();   // Cerramos la base de datos para que no este 'pillada' por esta activity
			h.close();   // Cerramos el cursor para que no este 'pillada' por esta activity
			// GPS updates are stopped before leaving; otherwise the listener would keep receiving
			// locations after the activity finishes.
			milocManager.removeUpdates(milocListener);
			Intent intent = new Intent(mContext, MainList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Borramos todas las activitys abiertas por encima de MainList
			startActivity(intent);
			finish();
		  }
		});
	  btCancelar.setOnClickListener(new Button.OnClickListener(){
		  public void onClick(View v){
			
			  
				AlertDialog.Builder alert = new AlertDialog.Builder(Comentario.this);
			    alert.setMessage("Se eliminara el archivo capturado. ¿Estas seguro?");

				alert.setPositiveButton("SI",
						new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The captured file is deleted and no TDatos row is
										// written for it.
										fichero.delete();
										milocManager.removeUpdates(milocListener);
										sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fichero)));
										Intent intent = new Intent(getApplicationContext(), MainList.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Borramos todas las activitys abiertas por encima de MainList
										startActivity(intent);
		
										
									}
								});

				alert.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancelamos el diálogo.
								dialog.cancel();
							}
						});
				alert.show();			
		  }
		  
	  });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without save or cancel, with back, stops the GPS updates too.
		((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(milocListener);
	}
    
    /**
     * Opens the file according to its type: images in Imgzoom, videos in an external viewer, audio
     * in AudioPlayer. path already reflects any earlier rename.
     */
    public void imageClick(View view){
    	
    	
    	switch(tipoCaptura){
        case MEDIA_TYPE_IMAGE: 
        	 {
        		 Context context = getApplicationContext();
        		
        		 	
               	 Intent intImg = new Intent(context, Imgzoom.class);
               	 intImg.putExtra("imgFile", path);
               
               	 startActivity(intImg);
        	 }
                                   
             break;
        case MEDIA_TYPE_VIDEO: 
        	{        	        		
    	        Intent intentv = new Intent();
    	        intentv.setAction(android.content.Intent.ACTION_VIEW);
    	        intentv.setDataAndType(Uri.fromFile(new File(path)), "video/*");
    	        startActivity(intentv);
        	}
             
             break;
        case MEDIA_TYPE_AUDIO:
        	{
            Intent intAudio = new Intent(getApplicationContext(), AudioPlayer.class);
            intAudio.putExtra("audioFile", path);
            intAudio.putExtra("nameAud",fichero.getName());
            startActivity(intAudio);
        	}
             
        default:
             break;
        }    	
    }
    
    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * ConnectivityManager or no network info.
     */
    public boolean networkAvailable() {

		ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectMgr != null) {
			NetworkInfo[] netInfo = connectMgr.getAllNetworkInfo();
			
			if (netInfo != null) {
				for (NetworkInfo net : netInfo) {
					if (net.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

    /**
     * Returns the index of the last tag equal to etiquet, or 0 when none matches or etiquet is
     * null.
     */
    public int obtienePosicionSpinner(String etiquet, String[] tags){

		int position = 0;
		
		for(int j = 0; j < tags.length; j++){
			
			if(tags[j].equals(etiquet)){
				position=j;
				
			
			}
			
		}		
		return position;
		
		
    }
     /**
      * The result has the size of base, with overlay centred on it. For example, a 96x96 base and
      * a 48x48 overlay give an offset of 24,24. A larger overlay gets negative offsets and is
      * clipped at the edges. With no base, as for a video with no frame to show, the overlay
      * comes back alone.
      */
     public static Bitmap mergeImage(Bitmap base, Bitmap overlay) {
    	if (base == null)
    		return overlay;
    		    
    	int adWDelta = (base.getWidth() - overlay.getWidth()) / 2;
        int adHDelta = (base.getHeight() - overlay.getHeight()) / 2;

        Bitmap mBitmap = Bitmap.createBitmap(base.getWidth(),
                                    base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, adWDelta, adHDelta, null);
        return mBitmap;
    }
   
     /**
      * Drops the last four characters, assuming a dot plus a three-letter extension: "foto.jpg"
      * becomes "foto". Names of four characters or fewer give "".
      */
     public String quitaExtension(File f){
    	 
    	 String name = f.getName();
    	 String nameSin = "";
    	 
    	 int i = 0;
    	 while(i < name.length()-4){
    		 nameSin += name.charAt(i);
    		 i++;
    	 }
    	 
    	 return nameSin;
     }
     
     /**
      * Renames inside /mnt/sdcard/GaleriaCofrade/, adding the extension that matches tipoCaptura.
      * A name that another file already has is refused, and fichero is replaced only when
      * renameTo succeeds.
      */
     public void nuevoFichero(File f, String t){
    	 
    	 File newFile = null;
    	 switch(tipoCaptura){
         case MEDIA_TYPE_IMAGE: 
   		    newFile = new File("/mnt/sdcard/GaleriaCofrade/"+ t + ".jpg");
        	 
                               
             break;
         case MEDIA_TYPE_VIDEO: 
        	 newFile = new File("/mnt/sdcard/GaleriaCofrade/"+ t + ".mp4");
             
             break;
         case MEDIA_TYPE_AUDIO:
        	 newFile = new File("/mnt/sdcard/GaleriaCofrade/"+ t + ".amr");
        	 
        	           
         default:
             break;
         }    
    	 
         if(!newFile.exists() && f.renameTo(newFile)){
        	 fichero = newFile;
         }
     }
     /**
      * Returns one entry per TEtiquetas row in cursor order; an empty table gives an empty array.
      */
     private String[] rellenaEtiquetas() {
    		
    		adb = new AlbumDBHelper(this);
    		SQLiteDatabase db = adb.getReadableDatabase();					
    		Cursor c = db.rawQuery("SELECT etiqueta FROM TEtiquetas", null);
    		String[] datos = new String[c.getCount()];
    		
    		if (c.moveToFirst()) {			
    			int i=0;
    			do {
    				datos[i]=c.getString(0);
    				i++;
    			} while(c.moveToNext());
    		}	
    		c.close();
    		db.close();
    		return datos;
    	}
     /**
      * Registers the file in the MediaStore so that gallery apps list it.
      */
     private void addImageGallery(File file) {
			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATA,file.getAbsolutePath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
     private void addVideoGallery(File file) {
			ContentValues values = new ContentValues();

			values.put(MediaStore.Video.Media.DATA,file.getAbsolutePath());
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

			getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
 
     }
