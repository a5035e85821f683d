/*
 * Shows a grid of thumbnails for media paths stored in the TDatos table of AlbumDBHelper, or for a
 * search result passed in the intent, and starts the capture, pick, edit and search flows from its
 * action bar. onCreate picks the view type from the intent extras or the saved preference, fills
 * the parallel lists lPath and lMedia, and hands the thumbnails to GridImageAdapter. onResume then
 * rebuilds both lists, the adapter and tpath every time the activity comes to the front, including
 * right after onCreate. A tap opens Image with tpath and the tapped position. Captured or picked
 * files end in Dias with a file Uri and a media type, and buscaAnyo filters tpath by year and
 * restarts this activity in search mode.
 */
package com.proyecto.galeriaCofrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.GridImageAdapter;
import com.proyecto.galeriaCofrade.util.Orientacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainGrid extends SherlockActivity{

	/**
	 * Media type codes sent as the "tipoCaptura" extra to Dias and Grabadora; getOutputMediaFile
	 * turns the image code into a .jpg name and the video code into a .mp4 name, and gives null
	 * for the audio code.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_AUDIO = 3;
	/**
	 * Request codes for startActivityForResult; onActivityResult tests each one in its own if, and
	 * the codes are distinct, so each result reaches exactly one branch.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	private static final int ADD_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	private static final int ADD_VIDEO_ACTIVITY_REQUEST_CODE = 400;
	private static final int ADD_AUDIO_ACTIVITY_REQUEST_CODE = 500;
	/**
	 * Uri of the file handed to Dias. The photo flow sets it before the camera starts, the video
	 * flow after its copy is written, and the add-file dialogs after the move succeeds.
	 */
	private Uri fileUri;
	/** The newest image and video _IDs in the provider before the camera starts. */
	private int lastImageId, lastVideoId;
	private int tipo;
	/**
	 * Chooses which TIPO_VISTA_* branch of onCreate and onResume fills the grid; it is set in
	 * onCreate and not changed afterwards.
	 */
	private int tipoVista;
	/**
	 * Parallel lists: the thumbnail at index i of lMedia is grid position i and lPath.get(i) is
	 * its file, so each branch adds to both lists or to neither.
	 */
	private ArrayList<Bitmap> lMedia;
	private ArrayList<String> lPath;
	private ActionBar ab;
	/**
	 * Sent as the "accion" extra to ListaNuevoTitular and ListaEtiquetas.
	 */
	private final int VER=0;
	/**
	 * Play icon decoded once in onCreate and drawn by mergeImage over every video thumbnail.
	 */
	private Bitmap bplay;
	private File[] listArchivos;
	/**
	 * Replaced with a new helper each time a branch reads TDatos.
	 */
	private AlbumDBHelper adb;
	/**
	 * Values 0 to 2 match the positions in listaVistas, so the index picked in the start-view
	 * dialog is saved and read back as a tipoVista with no mapping: picking "Etiquetas" at index 2
	 * saves TIPO_VISTA_TAG.
	 */
	public final static int TIPO_VISTA_DIA=0;
	public final static int TIPO_VISTA_HERM=1;
	public final static int TIPO_VISTA_TAG=2;
	public final static int TIPO_VISTA_ALL=3;
	public final static int TIPO_VISTA_IMAGENES=4;
	public final static int TIPO_VISTA_VIDEOS=5;
	public final static int TIPO_VISTA_AUDIO=6;
	public final static int TIPO_VISTA_BUSQUEDA=7;
	/**
	 * Paths of a search result from the "lDatos" extra; only the TIPO_VISTA_BUSQUEDA branches read
	 * it, and nameDato gives those branches their title.
	 */
	private String[] lDatos;
	private String nameDato;
	/**
	 * Array copy of lPath in grid order, read by the click listener and by buscaAnyo.
	 */
	private String[] tpath;
	/**
	 * Grid adapter over lMedia; onResume swaps in a new one built on its fresh list.
	 */
	private GridImageAdapter myAdapter=null;

	
	public final CharSequence[] listaVistas = {"Dia de la semana","Hermandades","Etiquetas"};
	/**
	 * Name of the private preference file whose "tipoVista" key holds the start view.
	 */
	public static final String SHPREF = "reg_tipo_vista";
	
	/**
	 * Reads the view type, builds thumbnails and paths for it, and connects the grid, its empty
	 * text and its click handler. onResume runs next and builds the lists again, so what this
	 * method builds is replaced on the first resume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ab = getSupportActionBar();
		
		SharedPreferences sharedVista = getSharedPreferences(SHPREF, Context.MODE_PRIVATE);
        // The saved start view, or TIPO_VISTA_DIA when nothing has been saved yet.
        tipoVista = sharedVista.getInt("tipoVista", TIPO_VISTA_DIA);
        
        final Bundle recibeVista = this.getIntent().getExtras();

        // Any extras override the preference. Bundle.getInt returns 0, which is TIPO_VISTA_DIA,
        // when the bundle has no "tipoVista", and lDatos and nameDato stay null when their extras
        // are absent.
        if (recibeVista != null){ 
        	tipoVista = recibeVista.getInt("tipoVista");
        	lDatos = recibeVista.getStringArray("lDatos");
        	nameDato = recibeVista.getString("nameDato");
        }

		/*
		 * Decodificando imagen para superponer al thumbnail de video---
		 */
		bplay= BitmapFactory.decodeResource(getResources(),R.drawable.play_over_video_med);

		// Makes sure the app folder exists; when it cannot be created, path becomes null and the
		// listing below is skipped.
		File path = new File("/mnt/sdcard/GaleriaCofrade/");
		if(!path.exists()){
			if(!path.mkdirs()){
				path = null;
			}
		}

		// listArchivos ends up holding the folder's entries.
		if(path != null){
			listArchivos = new File [path.listFiles().length];
			listArchivos = path.listFiles();
		}
		lMedia = new ArrayList<Bitmap>();
		lPath = new ArrayList<String>();

		// Only the ALL, IMAGENES, VIDEOS and BUSQUEDA branches fill the lists; TAG, HERM, DIA,
		// AUDIO and any other value leave them empty, so the grid shows its empty text.
		switch(tipoVista){
		case TIPO_VISTA_ALL:
			ab.setTitle("Todo");
			adb = new AlbumDBHelper(this);
			SQLiteDatabase db = adb.getReadableDatabase();
			
			// Every row of TDatos in table order; column 0 is the file path and column 1 the type
			// string that is compared below with "imagen", "video" and "audio".
			Cursor h = db.rawQuery("SELECT dato,tipo FROM TDatos ",null);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);
					String tipoDato = h.getString(1);
					// The path goes in before its thumbnail is known; the catch below takes it
					// back out when the image can't be read.
					lPath.add(pathDato);
					if(tipoDato.equals("imagen")){
						/*
						 * Manejar por separado la orientacion y rotacion de las imagenes---
						 */
						try {
							// Building the ExifInterface throws IOException for a file it cannot
							// read, which sends the row to the catch.
							ExifInterface ei = new ExifInterface(pathDato);
							String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
							// Looks up the MediaStore _ID for this exact file path so the
							// provider's micro thumbnail can be fetched. A path the provider does
							// not know yields id 0 and no thumbnail, so the file itself gives one.
							long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), pathDato);
							Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
							if(b==null) b = ThumbnailUtils.createImageThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
							
							// The micro thumbnail is turned as the EXIF orientation asks: 90
							// degrees for 6, 180 for 3, 270 for 8, and not at all otherwise.
							if(Orientacion.grados(orient)!=0){
								// createBitmap applies the rotation and fits the result into a
								// bitmap of the turned size, so a 120x96 thumbnail turned 90
								// degrees comes out 96x120.
								Matrix mat = new Matrix();
								mat.postRotate(Orientacion.grados(orient));
								Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
								lMedia.add(bMapRotate);
							}else{
								lMedia.add(b);
							}
							
						} catch (IOException e) {
							e.printStackTrace();
							// The path went in before its thumbnail, so a photo whose EXIF can't
							// be read leaves both lists and grid positions still line up with tpath.
							lPath.remove(lPath.size()-1);
						}
						/*
						 * Fin del manejo de orientacion y rotacion de las imagenes----
						 */
						
					}else if(tipoDato.equals("video")){
						// A video with no frame to extract gives null here, and mergeImage then
						// returns bplay itself as the cell.
						Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
						lMedia.add(mergeImage(bmThumbnail,bplay));
						
					}else if(tipoDato.equals("audio")){
						
						// Audio has no picture, so every audio row gets the same music icon,
						// decoded again for each row.
						lMedia.add(BitmapFactory.decodeResource(getResources(),R.drawable.icono_musica));
						
					}
				}while(h.moveToNext());
			}

			// The database and cursor are closed after the loop, once the branch has read every
			// row.
			db.close();
			h.close();
			break;
		case TIPO_VISTA_IMAGENES:
			ab.setTitle("Imagenes");
			adb = new AlbumDBHelper(this);
			db = adb.getReadableDatabase();
			
			// The type is bound as a query argument rather than written into the SQL text.
			String img[] = {"imagen"};
			
			// An image that fails to load is left out of both lists, because its path is added
			// only after its thumbnail.
			h = db.rawQuery("SELECT dato FROM TDatos WHERE tipo=?",img);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);

					/*
					 * Manejar por separado la orientacion y rotacion de las imagenes---
					 */
					try {
						ExifInterface ei = new ExifInterface(pathDato);
						String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
						long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), pathDato);
						Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
						if(b==null) b = ThumbnailUtils.createImageThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
						
						if(Orientacion.grados(orient)!=0){
							Matrix mat = new Matrix();
							mat.postRotate(Orientacion.grados(orient));
							Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
							lMedia.add(bMapRotate);
						}else{
							lMedia.add(b);
						}
						// As in the search, the path goes in only after its thumbnail.
						lPath.add(pathDato);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*
					 * Fin del manejo de orientacion y rotacion de las imagenes----
					 */
					
				}while(h.moveToNext());
			}

			db.close();
			h.close();
			break;
		case TIPO_VISTA_VIDEOS:
			ab.setTitle("Videos");
			adb = new AlbumDBHelper(this);
			db = adb.getReadableDatabase();
			
			String vid[] = {"video"};
			
			h = db.rawQuery("SELECT dato FROM TDatos WHERE tipo=?",vid);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);
					
					// Nothing in this loop is caught, so the path and the thumbnail go in
					// together.
					lPath.add(pathDato);
					
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
					lMedia.add(mergeImage(bmThumbnail,bplay));
				}while(h.moveToNext());
			}

			db.close();
			h.close();
			break;
		// Search results are shown from lDatos as given and in their order, without checking
		// TDatos; the type comes from each path's last character.
		case TIPO_VISTA_BUSQUEDA:
			ab.setTitle(nameDato);
			
			for(int i=0;i<lDatos.length;i++){
				int tam = lDatos[i].length();
				
				// A name ending in .jpg ends in 'g' and one ending in .mp4 ends in '4', as
				// getOutputMediaFile names them; any last character other than 'g', '4' or 'r'
				// skips the entry and adds nothing to either list.
				switch(lDatos[i].charAt(tam-1)){

				case 'g':	/*imagen*/
					/*
					 * Manejar por separado la orientacion y rotacion de las imagenes---
					 */
					try {
						ExifInterface ei = new ExifInterface(lDatos[i]);
						String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
						long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), lDatos[i]);
						Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
						if(b==null) b = ThumbnailUtils.createImageThumbnail(lDatos[i], MediaStore.Images.Thumbnails.MICRO_KIND);
						
						if(Orientacion.grados(orient)!=0){
							Matrix mat = new Matrix();
							mat.postRotate(Orientacion.grados(orient));
							Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
							lMedia.add(bMapRotate);
						}else{
							lMedia.add(b);
						}
						
						lPath.add(lDatos[i]);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*
					 * Fin del manejo de orientacion y rotacion de las imagenes----
					 */
					break;
				// Video entries get the merged play thumbnail and their path, in that order.
				case '4':	/*video*/
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(lDatos[i], MediaStore.Images.Thumbnails.MICRO_KIND);
					lMedia.add(mergeImage(bmThumbnail,bplay));
					lPath.add(lDatos[i]);
					break;
				// Audio entries get the music icon and their path.
				case 'r':	/*audio*/
					lMedia.add(BitmapFactory.decodeResource(getResources(),R.drawable.icono_musica));
					lPath.add(lDatos[i]);
					break;
				}
			}
			break;
		case TIPO_VISTA_TAG:
			break;
		case TIPO_VISTA_HERM:
			break;
		case TIPO_VISTA_DIA:
			break;
		case TIPO_VISTA_AUDIO:
			break;
		}
		
		// The grid is declared in the R.layout.main layout set above.
		GridView imagegrid = (GridView) findViewById(R.id.gridViewAll);
		// A new activity instance starts with myAdapter null, so here the adapter is always
		// created over the lMedia just built.
		if(myAdapter==null)
			myAdapter = new GridImageAdapter(MainGrid.this, lMedia);
		
		imagegrid.setAdapter(myAdapter);

		// A full-size grey layer and a centred message, both hidden, are added beside the grid for
		// the empty case.
		final FrameLayout emptyView = new FrameLayout(MainGrid.this);
		emptyView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
		emptyView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		emptyView.setVisibility(View.GONE);

		TextView textEmpty = new TextView(MainGrid.this);
		textEmpty.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
		textEmpty.setText("No hay elementos");
		textEmpty.setGravity(Gravity.CENTER);
		textEmpty.setTextSize(22);
		textEmpty.setTextColor(Color.parseColor("#333333"));
		textEmpty.setVisibility(View.GONE);

		((ViewGroup)imagegrid.getParent()).addView(emptyView);
		((ViewGroup)imagegrid.getParent()).addView(textEmpty);

		// A grid keeps a single empty view, the last one set, so textEmpty is what the grid shows
		// in its own place when the adapter holds no items.
		imagegrid.setEmptyView(emptyView);
		imagegrid.setEmptyView(textEmpty);

		// The click listener and buscaAnyo read tpath, which is filled here and again in onResume
		// from the lists it reloads. The position passed to Image is an index into this array.
		tpath=new String[lPath.size()];

		// Copies lPath into tpath, index for index.
		for(int i=0;i<lPath.size();i++){
			tpath[i]=lPath.get(i);
		}

		// The listener reads the tpath field at tap time, not when it is registered, so it sends
		// the array built by the latest onResume.
		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Image gets every path of the grid plus the tapped position, which is an index
				// into both tpath and the grid.
				Intent intVer = new Intent(getApplicationContext(), Image.class);
				intVer.putExtra("path", tpath);
				intVer.putExtra("position", position);
				startActivity(intVer);
			}
		});

	}

	/**
	 * Rebuilds both lists each time the activity comes to the front, including right after
	 * onCreate and after returning from Dias, Image or a picker, so the table-based views show
	 * TDatos as it stands then.
	 */
	@Override
	public void onResume(){
		super.onResume();

		// New lists rather than cleared ones: the adapter from onCreate keeps the list it was
		// built on until it is replaced below.
		lMedia = new ArrayList<Bitmap>();
		lPath = new ArrayList<String>();

		switch(tipoVista){
		case TIPO_VISTA_ALL:
			ab.setTitle("Todo");
			adb = new AlbumDBHelper(this);
			SQLiteDatabase db = adb.getReadableDatabase();
			// Same reading of every row as in onCreate, with the same path-first order and removal
			// on failure.
			Cursor h = db.rawQuery("SELECT dato,tipo FROM TDatos ",null);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);
					String tipoDato = h.getString(1);
					lPath.add(pathDato);
					
					if(tipoDato.equals("imagen")){
						/*
						 * Manejar por separado la orientacion y rotacion de las imagenes---
						 */
						try {
							ExifInterface ei = new ExifInterface(pathDato);
							String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
							long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), pathDato);
							Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
							if(b==null) b = ThumbnailUtils.createImageThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
							
							if(Orientacion.grados(orient)!=0){
								Matrix mat = new Matrix();
								mat.postRotate(Orientacion.grados(orient));
								Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
								lMedia.add(bMapRotate);
							}else{
								lMedia.add(b);
							}
							
						} catch (IOException e) {
							e.printStackTrace();
							// The path went in before its thumbnail, so a photo whose EXIF can't
							// be read leaves both lists and grid positions still line up with tpath.
							lPath.remove(lPath.size()-1);
						}
						/*
						 * Fin del manejo de orientacion y rotacion de las imagenes----
						 */
					}else if(tipoDato.equals("video")){
						Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
						lMedia.add(mergeImage(bmThumbnail,bplay));
					}else if(tipoDato.equals("audio")){
						lMedia.add(BitmapFactory.decodeResource(getResources(),R.drawable.icono_musica));
					}
				}while(h.moveToNext());
			}

			db.close();
			h.close();
			break;
		case TIPO_VISTA_IMAGENES:
			ab.setTitle("Imagenes");
			adb = new AlbumDBHelper(this);
			db = adb.getReadableDatabase();
			
			String img[] = {"imagen"};
			
			// As in onCreate, only images whose EXIF can be read reach the lists.
			h = db.rawQuery("SELECT dato FROM TDatos WHERE tipo=?",img);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);

					/*
					 * Manejar por separado la orientacion y rotacion de las imagenes---
					 */
					try {
						ExifInterface ei = new ExifInterface(pathDato);
						String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
						long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), pathDato);
						Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
						if(b==null) b = ThumbnailUtils.createImageThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
						
						if(Orientacion.grados(orient)!=0){
							Matrix mat = new Matrix();
							mat.postRotate(Orientacion.grados(orient));
							Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
							lMedia.add(bMapRotate);
						}else{
							lMedia.add(b);
						}
						// As in the search, the path goes in only after its thumbnail.
						lPath.add(pathDato);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*
					 * Fin del manejo de orientacion y rotacion de las imagenes----
					 */

				}while(h.moveToNext());
			}

			db.close();
			h.close();
			break;
		case TIPO_VISTA_VIDEOS:
			ab.setTitle("Videos");
			adb = new AlbumDBHelper(this);
			db = adb.getReadableDatabase();
			
			String vid[] = {"video"};
			
			h = db.rawQuery("SELECT dato FROM TDatos WHERE tipo=?",vid);

			if(h.moveToFirst()){
				do{
					String pathDato = h.getString(0);
					lPath.add(pathDato);
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(pathDato, MediaStore.Images.Thumbnails.MICRO_KIND);
					lMedia.add(mergeImage(bmThumbnail,bplay));
				}while(h.moveToNext());
			}

			db.close();
			h.close();
			break;
		// Unlike onCreate, this branch keeps only the lDatos entries that are still paths in
		// TDatos, so entries removed from the table drop out on return.
		case TIPO_VISTA_BUSQUEDA:
			ab.setTitle(nameDato);
			
			ArrayList<String> newLDatos = new ArrayList<String>();
			adb = new AlbumDBHelper(this);
			db = adb.getReadableDatabase();
						
			h = db.rawQuery("SELECT dato FROM TDatos ",null);

			// Table rows drive the outer loop, so results follow table order and a path given
			// twice in lDatos is kept twice; with rows A, B and lDatos [B, A], newLDatos is [A,
			// B].
			if(h.moveToFirst()){
				do{
					for(int j=0;j<lDatos.length;j++){
						if(h.getString(0).equals(lDatos[j])){
							
							newLDatos.add(lDatos[j]);
							
						}
					}
				}while(h.moveToNext());
			}

			db.close();
			h.close();

			// Same last-character dispatch as in onCreate, run over the filtered list.
			for(int i=0;i<newLDatos.size();i++){
				int tam = newLDatos.get(i).length();

				switch(newLDatos.get(i).charAt(tam-1)){
				
				case 'g':	/*imagen*/
					/*
					 * Manejar por separado la orientacion y rotacion de las imagenes---
					 */
					try {
						ExifInterface ei = new ExifInterface(newLDatos.get(i));
						String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
						long id = getMediaItemIdFromProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getApplicationContext(), newLDatos.get(i));
						Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
						if(b==null) b = ThumbnailUtils.createImageThumbnail(newLDatos.get(i), MediaStore.Images.Thumbnails.MICRO_KIND);
						
						if(Orientacion.grados(orient)!=0){
							Matrix mat = new Matrix();
							mat.postRotate(Orientacion.grados(orient));
							Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
							lMedia.add(bMapRotate);
						}else{
							lMedia.add(b);
						}
						
						lPath.add(newLDatos.get(i));
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*
					 * Fin del manejo de orientacion y rotacion de las imagenes----
					 */
					break;
				case '4':	/*video*/
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(newLDatos.get(i), MediaStore.Images.Thumbnails.MICRO_KIND);
					lMedia.add(mergeImage(bmThumbnail,bplay));
					lPath.add(newLDatos.get(i));
					break;
				case 'r':	/*audio*/
					lMedia.add(BitmapFactory.decodeResource(getResources(),R.drawable.icono_musica));
					lPath.add(newLDatos.get(i));
					break;
				}
			}
			
			break;
		case TIPO_VISTA_TAG:
			break;
		case TIPO_VISTA_HERM:
			break;
		case TIPO_VISTA_DIA:
			break;
		case TIPO_VISTA_AUDIO:
			break;
		}

		GridView imagegrid = (GridView) findViewById(R.id.gridViewAll);
		
		// A new adapter on the new list replaces the old one on every resume.
		myAdapter = new GridImageAdapter(MainGrid.this, lMedia);
		
		imagegrid.setAdapter(myAdapter);
		// Refreshes tpath so taps and buscaAnyo see the order now on screen.
		tpath = lPath.toArray(new String[lPath.size()]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflates the action bar menu; returning true lets the menu show.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_action_bar_maingrid, menu);

		return true;
	}

	/**
	 * Dispatches action bar items. Items that open a list view start MainList and finish this
	 * activity; items that open another grid view start a new MainGrid and leave this one on the
	 * back stack. Every item, including ones not listed, returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Context mContext = getApplicationContext();

		switch (item.getItemId()) {

		case R.id.hermandadesMenu:
			Intent intentH = new Intent(mContext, MainList.class);
			intentH.putExtra("tipoVista", TIPO_VISTA_HERM);
			startActivity(intentH);
			finish();
			break;
		case R.id.diasMenu:
			Intent intentD = new Intent(mContext, MainList.class);
			intentD.putExtra("tipoVista", TIPO_VISTA_DIA);
			startActivity(intentD);
			finish();
			break;
		case R.id.etiquetasMenu:
			Intent intentE = new Intent(mContext, MainList.class);
			intentE.putExtra("tipoVista", TIPO_VISTA_TAG);
			startActivity(intentE);
			finish();
			break;
		case R.id.TodoMenu:
			Intent intentT = new Intent(mContext, MainGrid.class);
			intentT.putExtra("tipoVista", TIPO_VISTA_ALL);
			startActivity(intentT);
			break;
		case R.id.ImagenMenu:
			Intent intentI = new Intent(mContext, MainGrid.class);
			intentI.putExtra("tipoVista", TIPO_VISTA_IMAGENES);
			startActivity(intentI);
			break;
		case R.id.VideosMenu:
			Intent intentV = new Intent(mContext, MainGrid.class);
			intentV.putExtra("tipoVista", TIPO_VISTA_VIDEOS);
			startActivity(intentV);
			break;
		case R.id.audioMenu:
			Intent intentA = new Intent(mContext, MainList.class);
			intentA.putExtra("tipoVista", TIPO_VISTA_AUDIO);
			startActivity(intentA);
			finish();
			break;
		case R.id.fotoMenu:
			// The camera writes to a new timestamped file in GaleriaCofrade; lastImageId is
			// sampled just before launch so onActivityResult can tell a row added by this capture
			// from older ones.
			Intent intentFoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); 
			intentFoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			lastImageId = getLastImageId();
			startActivityForResult(intentFoto,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.videoMenu:
			// No EXTRA_OUTPUT is given, so the camera app picks where the video goes and returns
			// its content Uri; lastVideoId is sampled before launch for the same comparison as
			// with photos.
			Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			lastVideoId = getLastVideoId();
			startActivityForResult(intentVideo,CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.sonidoMenu:
			// Recording runs in Grabadora, which is started without expecting a result.
			Intent intentAudio = new Intent(mContext, Grabadora.class);
			intentAudio.putExtra("tipoCaptura", MEDIA_TYPE_AUDIO);
			startActivity(intentAudio);
			break;
		case R.id.busquedaMenu:
			Intent i=new Intent(this, Busca.class);
			startActivity(i);
			break;
		// The three pickers list the external image, video and audio collections; their content
		// Uris come back to onActivityResult.
		case R.id.addimgMenu:
			Intent intentIm = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentIm, ADD_IMAGE_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.addvidMenu:
			Intent intentVi = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentVi, ADD_VIDEO_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.addaudMenu:
			Intent intentAu = new Intent(Intent.ACTION_PICK,
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentAu, ADD_AUDIO_ACTIVITY_REQUEST_CODE);
			break;
		// Both editors are opened in view mode through the VER value.
		case R.id.editTitMenu:
			Intent intentVer = new Intent(
					getApplicationContext(), ListaNuevoTitular.class);
			intentVer.putExtra("accion", VER);
			startActivity(intentVer);
			break;
		case R.id.editEtqMenu:
			Intent intentTag = new Intent(
					getApplicationContext(), ListaEtiquetas.class);
			intentTag.putExtra("accion", VER);
			startActivity(intentTag);
			break;
		// Shows the three start views with none preselected, since -1 marks no choice. Tapping one
		// saves its index at once and closes the dialog, and the choice takes effect the next time
		// MainGrid starts without a tipoVista extra.
		case R.id.vistaInicioMenu:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Elige vista de inicio");
		    builder.setSingleChoiceItems(listaVistas, -1, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        		        		
		        	SharedPreferences sharedVista = getSharedPreferences(SHPREF, Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = sharedVista.edit();
			        
			        editor.putInt("tipoVista", item);
			        // commit writes synchronously, so the choice is stored before the dialog
			        // closes.
			        editor.commit();		        	
		        	
		            dialog.dismiss();
		        }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
			break;
		// Asks for a year with a numeric keyboard and passes the raw text, even when empty, to
		// buscaAnyo when Buscar is pressed.
		case R.id.busquedaYearMenu:
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			alert2.setView(input);
			alert2.setTitle("Introduce el año que quieras buscar");

			alert2.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String anyo = input.getText().toString();
					
					buscaAnyo(anyo);
				}
			});

			alert2.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert2.show();
			break;
		}

		return true;
	}

	/**
	 * Each request code has its own branch. RESULT_OK moves on to Dias with a file Uri and a media
	 * type, RESULT_CANCELED shows a toast, and any other result code does nothing.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

			if (resultCode == RESULT_OK){
				
				// Dias gets the same Uri the camera was told to write to.
				Intent intentDias = new Intent(this,Dias.class);
				intentDias.putExtra("fileUri",fileUri);
				intentDias.putExtra("tipoCaptura",MEDIA_TYPE_IMAGE);
				startActivity(intentDias);

				// getLastImageId gives the highest _ID in the external image table. That row is the
				// camera's own copy only when it came after the camera started, and only then is it
				// removed from the provider, after Dias has been started with fileUri.
				int id = getLastImageId();

				ContentResolver cr = getContentResolver();
				if(id > lastImageId)
					cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{Long.toString(id)});

			}else if (resultCode == Activity.RESULT_CANCELED) {

				Toast toast = Toast.makeText(getBaseContext(),"Operacion cancelada", Toast.LENGTH_LONG);
				toast.show();

			}
		}
		if(requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				
				// Copies the camera's video into a new VID_ file in the app folder through the
				// descriptor the provider opens for the returned Uri; fileUri then points at the
				// copy, not at the camera's file.
				try {
					AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
					FileInputStream fis = videoAsset.createInputStream();
					File videoStorage = getOutputMediaFile(MEDIA_TYPE_VIDEO);
					
					FileOutputStream fos = new FileOutputStream(videoStorage);
					// Copies 1 KB at a time; read returns -1 at end of stream, which ends the
					// loop, and only the len bytes read in each pass are written.
					byte[] buf = new byte[1024];
					int len;
					while ((len = fis.read(buf)) > 0)
					{
						fos.write(buf, 0, len);
					}
					fis.close();
					fos.close();
					this.fileUri = Uri.fromFile(videoStorage);

				} catch (IOException ioe) {
					// Without its copy the capture can't be filed: Dias isn't opened and the
					// camera's row stays.
					Toast.makeText(getBaseContext(),"Error al copiar el video", Toast.LENGTH_LONG).show();
					return;
				}

				Intent intentDias = new Intent(this,Dias.class);
				intentDias.putExtra("fileUri",fileUri);
				intentDias.putExtra("tipoCaptura",MEDIA_TYPE_VIDEO);
				startActivity(intentDias);
				// As with images, this deletes the external video row with the highest _ID when it
				// came after the camera started.
				int id = getLastVideoId();

				ContentResolver cr = getContentResolver();
				if(id > lastVideoId)
					cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{Long.toString(id)});


			}else if (resultCode == Activity.RESULT_CANCELED) {

				Toast toast = Toast.makeText(getBaseContext(),"Operacion cancelada", Toast.LENGTH_LONG);
				toast.show();

			}
		}
		// Resolves the picked content Uri to a file path and asks before moving the file into
		// GaleriaCofrade; only SI moves it.
		if(requestCode == ADD_IMAGE_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				
				// trim drops any whitespace around the resolved path before it becomes a File.
				String pathAddFile = getRealPathFromURI(selectedImage).trim();
				
				final File fileAddMedia = new File(pathAddFile);
				AlertDialog.Builder addImg = new AlertDialog.Builder(this);
				addImg.setMessage("Se moverá el archivo " + fileAddMedia.getName() + " a la carpeta GaleriaCofrade."
						+ "¿Esta seguro? ");
				addImg.setPositiveButton("SI", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
												
						// The folder is created again here if it is missing, as in
						// getOutputMediaFile.
						File StorageDir = new File(Environment.getExternalStorageDirectory(),"GaleriaCofrade");

						if (! StorageDir.exists()) {
							if (! StorageDir.mkdirs()) {
								StorageDir = null;
							}
						}
						
						File mediaStorage = new File(StorageDir.getPath() + File.separator + fileAddMedia.getName());
						
						// renameTo moves the file and keeps its name; Dias opens only when it
						// returns true, and a false result ends the flow with no message.
						if(fileAddMedia.renameTo(mediaStorage)){
							fileUri = Uri.fromFile(mediaStorage);
							Intent intentDias = new Intent(getApplicationContext(),Dias.class);
							intentDias.putExtra("fileUri",fileUri);
							intentDias.putExtra("tipoCaptura",MEDIA_TYPE_IMAGE);
							startActivity(intentDias);
						}

					}
				});
				addImg.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				addImg.create();
				addImg.show();
			}else if (resultCode == Activity.RESULT_CANCELED) {

				Toast toast = Toast.makeText(getBaseContext(),"Operacion cancelada", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		// Same flow as for images, with MEDIA_TYPE_VIDEO sent to Dias.
		if(requestCode == ADD_VIDEO_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				Uri selectedVideo = data.getData();
				
				String pathAddFile = getRealPathFromURI(selectedVideo).trim();
				
				final File fileAddVideo = new File(pathAddFile);
				AlertDialog.Builder addVid = new AlertDialog.Builder(this);
				addVid.setMessage("Se moverá el archivo " + fileAddVideo.getName() + " a la carpeta GaleriaCofrade."
						+ "¿Esta seguro? ");
				addVid.setPositiveButton("SI", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
												
						File StorageDir = new File(Environment.getExternalStorageDirectory(),"GaleriaCofrade");

						if (! StorageDir.exists()) {
							if (! StorageDir.mkdirs()) {
								StorageDir = null;
							}
						}
						
						File mediaStorage = new File(StorageDir.getPath() + File.separator + fileAddVideo.getName());
						
						if(fileAddVideo.renameTo(mediaStorage)){
							fileUri = Uri.fromFile(mediaStorage);
							Intent intentDias = new Intent(getApplicationContext(),Dias.class);
							intentDias.putExtra("fileUri",fileUri);
							intentDias.putExtra("tipoCaptura",MEDIA_TYPE_VIDEO);
							startActivity(intentDias);
						}

					}
				});
				addVid.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				addVid.create();
				addVid.show();
			}else if (resultCode == Activity.RESULT_CANCELED) {

				Toast toast = Toast.makeText(getBaseContext(),"Operacion cancelada", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		// Same flow again, with MEDIA_TYPE_AUDIO sent to Dias.
		if(requestCode == ADD_AUDIO_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				Uri selectedAudio = data.getData();
				
				String pathAddFile = getRealPathFromURI(selectedAudio).trim();
				
				final File fileAddAud = new File(pathAddFile);
				AlertDialog.Builder addAud = new AlertDialog.Builder(this);
				addAud.setMessage("Se moverá el archivo " + fileAddAud.getName() + " a la carpeta GaleriaCofrade."
						+ "¿Esta seguro? ");
				addAud.setPositiveButton("SI", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
												
						File StorageDir = new File(Environment.getExternalStorageDirectory(),"GaleriaCofrade");

						if (! StorageDir.exists()) {
							if (! StorageDir.mkdirs()) {
								StorageDir = null;
							}
						}
						
						File mediaStorage = new File(StorageDir.getPath() + File.separator + fileAddAud.getName());
						
						if(fileAddAud.renameTo(mediaStorage)){
							fileUri = Uri.fromFile(mediaStorage);
							Intent intentDias = new Intent(getApplicationContext(),Dias.class);
							intentDias.putExtra("fileUri",fileUri);
							intentDias.putExtra("tipoCaptura",MEDIA_TYPE_AUDIO);
							startActivity(intentDias);
						}

					}
				});
				addAud.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				addAud.create();
				addAud.show();
			}else if (resultCode == Activity.RESULT_CANCELED) {

				Toast toast = Toast.makeText(getBaseContext(),"Operacion cancelada", Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
	}

	/**
	 * Finds the MediaStore _ID of the row whose DATA column equals fileName exactly; with several
	 * matches the first row's _ID is taken, and a null cursor or no match gives 0.
	 */
	public long getMediaItemIdFromProvider(Uri providerUri, Context appContext, String fileName) {
		long item_id = 0;
		String[] projection = new String[] { MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.DATA };
		String where = MediaStore.MediaColumns.DATA + "=?";
		String[] whereArgs = new String[] { fileName };
		Cursor cursor = appContext.getContentResolver().query(providerUri,
				projection, where, whereArgs, null);
		if (cursor == null) {
			return 0;
		} else if (cursor.getCount() > 0) {
			// The first row is read only when the count is positive; otherwise item_id keeps its
			// 0.
			cursor.moveToFirst();
			item_id = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
		}
		cursor.close();
		return item_id;
	}
	
	/**
	 * Returns the DATA column of the first row for contentUri. MediaStore.Images.Media.DATA is the
	 * shared MediaColumns.DATA name, so the same query serves the video and audio pickers, and
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

	private static Uri getOutputMediaFileUri(int type){
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Builds the File for a new capture in GaleriaCofrade under external storage, named from the
	 * current time; a photo taken at 14:05:09 gets the form IMG_yyyyMMdd_140509.jpg. It returns
	 * null when the folder can't be created or the type is neither image nor video, and two calls
	 * in the same second give the same name.
	 */
	private static File getOutputMediaFile(int type){

		File mediaFile = null;
		File StorageDir = new File(Environment.getExternalStorageDirectory(),"GaleriaCofrade");

		if (! StorageDir.exists()) {
			if (! StorageDir.mkdirs()) {
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(StorageDir.getPath()+ File.separator + "IMG_"+ timeStamp + ".jpg");
		}else if(type == MEDIA_TYPE_VIDEO){
			mediaFile = new File(StorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
		}

		return mediaFile;
	}

	/**
	 * Builds the subset of the current grid's paths from the given year and reopens MainGrid in
	 * search mode with that subset, finishing this instance. Text that is not a year, an empty
	 * one included, matches nothing.
	 */
	public void buscaAnyo(String anyo){

		// Searches tpath, so only what the current grid shows can match.
		int tam = tpath.length;
		ArrayList<String> lDatosAnyo = new ArrayList<String>();
				
		for(int i=0; i<tam; i++){
			int tamFil = tpath[i].length();
			// Same last-character dispatch as the grid; paths with any other ending never match.
			switch(tpath[i].charAt(tamFil-1)){
			case '4':	//Video
				File f = new File(tpath[i]);
				Date fechaFichero = new Date(f.lastModified());
				
				// Date.getYear counts from 1900 in the device's time zone, so adding 1900 gives
				// the calendar year, which is then compared as text with anyo.
				int anyoFile = fechaFichero.getYear()+1900;
								
				if(String.valueOf(anyoFile).equals(anyo))
					lDatosAnyo.add(tpath[i]);
				break;
			case 'g':	//Imagen
				ExifInterface efFile;
				try {
					// An image whose EXIF can't be read is skipped and the loop goes on to the
					// next path.
					efFile = new ExifInterface(tpath[i]);
					
					String dateTime = efFile.getAttribute(ExifInterface.TAG_DATETIME);
					
					// Images match by the EXIF DateTime year, and a photo without one matches no
					// year. Videos and audio match by the year of the file's last-modified time.
					if(dateTime != null && modificaFormatoFecha(dateTime).equals(anyo))
						lDatosAnyo.add(tpath[i]);
					
				} catch (IOException e) {
					e.printStackTrace();
				}				
				
				break;
			// Audio is matched by the file's modification year, like video.
			case 'r':	//Audio
				File fAud = new File(tpath[i]);
				Date fechaFicheroAud = new Date(fAud.lastModified());
				int anyoFileAud = fechaFicheroAud.getYear()+1900;
				
				if(String.valueOf(anyoFileAud).equals(anyo))
					lDatosAnyo.add(tpath[i]);
				break;
			}
		}
		
		// Copies the matches into an array for the intent extra.
		String[] TDatosAnyo = new String[lDatosAnyo.size()];

		for(int i=0;i<TDatosAnyo.length;i++){
			TDatosAnyo[i] = lDatosAnyo.get(i);
		}

		// Opens a new MainGrid in search mode with the matches and finishes this one, so Back
		// skips it; with no matches the search grid still opens and shows its empty text.
		Intent iAnyo = new Intent(getApplicationContext(), MainGrid.class);
		iAnyo.putExtra("lDatos", TDatosAnyo);
		iAnyo.putExtra("tipoVista", TIPO_VISTA_BUSQUEDA);
		iAnyo.putExtra("nameDato", "Año " + anyo);
		startActivity(iAnyo); 
		finish();
	}

	/**
	 * Returns the characters before the first ':' of an EXIF DateTime, which is written as
	 * YYYY:MM:DD HH:MM:SS, giving the four-digit year as text; text with no ':' comes back whole,
	 * and empty text gives an empty string.
	 */
	public String modificaFormatoFecha(String texto){

		String anyo="";
		for(int x=0; x<texto.length(); x++){
			if(texto.charAt(x) == ':')
				break;
			anyo+=texto.charAt(x);
		}

		return anyo;
	}
	
	/**
	 * Draws overlay centred on a new ARGB_8888 copy of base. For example, a 96x96 base and a 48x48
	 * overlay give an offset of (24, 24). With odd differences the division truncates, so 97 and
	 * 48 give 24. An overlay larger than base gets negative offsets and is clipped at the edges.
	 * With no base, as for a video with no frame to show, the overlay comes back alone.
	 */
	public static Bitmap mergeImage(Bitmap base, Bitmap overlay){
        Bitmap mBitmap;
        if(base == null)
        	return overlay;

        int adWDelta = ( base.getWidth() - overlay.getWidth() ) / 2;
        int adHDelta = ( base.getHeight() - overlay.getHeight() ) / 2;
        mBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // The base is drawn first and the overlay second, so the overlay is on top.
        canvas.drawBitmap(base, 0, 0, null);
        
        canvas.drawBitmap(overlay,adWDelta,adHDelta,null);

        return mBitmap;
    }
	
	/**
	 * Returns the highest _ID in the external image table by sorting in descending order and
	 * reading the first row. An empty table gives 0, so any row added later compares greater.
	 */
	private int getLastImageId(){
	    final String[] imageColumns = {MediaStore.Images.Media._ID};
	    final String imageOrderBy = MediaStore.Images.Media._ID+" DESC";

	    String imageWhere = null;
	    String[] imageArguments = null;

	    @SuppressWarnings("deprecation")
	    Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, imageWhere, imageArguments, imageOrderBy);
	    if(imageCursor.moveToFirst()){
	      int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
	      imageCursor.close();
	      return id;
	    }else{
	      return 0;
	    }
	}

	/**
	 * Same as getLastImageId, for the external video table.
	 */
	private int getLastVideoId(){
	    final String[] videoColumns = {MediaStore.Video.Media._ID};
	    final String videoOrderBy = MediaStore.Video.Media._ID+" DESC";

	    String videoWhere = null;
	    String[] videoArguments = null;

	    @SuppressWarnings("deprecation")
	    Cursor videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, videoWhere, videoArguments, videoOrderBy);
	    if(videoCursor.moveToFirst()){
	      int id = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
	      videoCursor.close();
	      return id;
	    }else{
	      return 0;
	    }
	}
}
