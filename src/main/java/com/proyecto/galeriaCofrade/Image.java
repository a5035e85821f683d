/*
 * Shows a set of media files as swipeable pages, starting at the page given in the launching
 * intent. At creation, one TDatos row per path is read into dirCom, using the same index as path.
 * The columns are 0 lugar, 1 comentario, 2 etiqueta, 3 titular and 4 hermandad. The page listener
 * keeps pagActual, the action bar header and the comment box in step with the visible page. Every
 * menu action works on path[pagActual] and dirCom[pagActual]: edit writes the dialog's result back
 * into both arrays, delete removes the row, the file and its MediaStore entry and then closes the
 * screen, share sends the file, and info fills the details panel.
 */
package com.proyecto.galeriaCofrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.adaptadores.AlbumDBHelper;
import com.proyecto.galeriaCofrade.adaptadores.CustomPageAdapter;
import com.proyecto.galeriaCofrade.dialogos.EditDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Image extends SherlockActivity {
	/**
	 * Helper instance that is replaced each time the database is opened, both in rellenaDatos and
	 * in the delete confirmation.
	 */
	private AlbumDBHelper adb;
	private Cursor cursor;
	/**
	 * File paths of all pages. A page's index here is also its row index in dirCom.
	 */
	private String[] path;
	/**
	 * One row of five columns per path, in the same order as the SELECT in rellenaDatos. A path
	 * with no TDatos match keeps a row of nulls.
	 */
	private String[][] dirCom;
	/**
	 * position is the start page sent by the caller. pagActual is the page on screen now, which
	 * every menu action reads.
	 */
	private int position,pagActual;
	private ViewPager gallery;
	private ActionBar ab;
	private TextView comen,textDir;
	private FrameLayout layoutComent,layoutInfo;
	private ImageView icDir;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
        Bundle recibeImg = getIntent().getExtras();
        if(recibeImg!=null){
        	path = recibeImg.getStringArray("path");
        	position = recibeImg.getInt("position");
        }
		// The array is sized from path, so the launching intent has to carry the "path" string
		// array.
		dirCom = new String[path.length][5];
		dirCom = rellenaDatos(dirCom);
		// The page listener is attached only after setCurrentItem, so the first page never reaches
		// onPageSelected and is recorded here instead.
		pagActual = position;
        ab = getSupportActionBar();
    	// Only the show-home bit is in the mask, so this clears that bit and leaves the other
    	// display options unchanged.
    	ab.setDisplayOptions(0,ActionBar.DISPLAY_SHOW_HOME);
    	// The title holds the hermandad and the subtitle holds the titular.
    	ab.setTitle(dirCom[position][4]);
    	ab.setSubtitle(dirCom[position][3]);
    	comen = (TextView)findViewById(R.id.rComent);
    	layoutComent = (FrameLayout) findViewById(R.id.layoutCom);
    	layoutInfo = (FrameLayout) findViewById(R.id.layoutInfo);
    	icDir = (ImageView) findViewById(R.id.icDir);
    	textDir = (TextView) findViewById(R.id.textDir);
    	// The comment box is shown only for a non-empty comentario, wrapped in double quotes. A
    	// file with no TDatos row has none.
    	if(dirCom[position][1] != null && !dirCom[position][1].equals("")){
    		layoutComent.setVisibility(LinearLayout.VISIBLE);
    		comen.setText('"'+dirCom[position][1]+'"');
    	}
    	// Tapping the details panel hides it again.
    	layoutInfo.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			if(layoutInfo.getVisibility()==View.VISIBLE)
    				layoutInfo.setVisibility(LinearLayout.GONE);
    			
    		}
    	});
    	
        gallery = (ViewPager) findViewById(R.id.pager);
        PagerAdapter CustomPager = new CustomPageAdapter(
        getApplicationContext(), path);
        gallery.setAdapter(CustomPager);
        gallery.setCurrentItem(position);
        gallery.setPageMargin(10); //indica el margen entre paginas
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Besides updating the header and the comment box, a page change hides the address row
            // and the details panel, so the previous file's details don't stay on screen.
            public void onPageSelected(int position) {
            	ab.setTitle(dirCom[position][4]);
            	ab.setSubtitle(dirCom[position][3]);
            	if(dirCom[position][1] != null && !dirCom[position][1].equals("")){
            		layoutComent.setVisibility(LinearLayout.VISIBLE);
            		comen.setText('"'+dirCom[position][1]+'"');
            	}
            	else
            		layoutComent.setVisibility(LinearLayout.GONE);
            	icDir.setVisibility(View.GONE);
		        textDir.setVisibility(View.GONE);
		        if(layoutInfo.getVisibility()==View.VISIBLE)
					layoutInfo.setVisibility(LinearLayout.GONE);
            	// The page is stored last; the menu handlers read it through pagActual.
            	pagActual = position;
            }
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float arg1, int arg2) {}
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_action_bar_image, menu);
	    return true;
  	}
		
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	// Goes back to MainList. CLEAR_TOP removes any activities stacked above an existing
        	// MainList.
        	case android.R.id.home:
  			  Intent intent = new Intent(getApplicationContext(), MainList.class);
      		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      		  startActivity(intent);
  			  break;
        	case R.id.editImg:
        		final File fileActu = new File(path[pagActual]);
        		// A null hermandad means no TDatos row was found for this file (or the column
        		// itself is null), so there is nothing to edit.
        		if(dirCom[pagActual][4] == null){
        			Toast.makeText(getBaseContext(), "No se puede editar."+"No tiene titular asociado."+
        				"Añadir archivo en Menu Opciones de la pantalla de inicio", Toast.LENGTH_LONG).show();
        		}else{
        			// The dialog receives the file name, lugar, comentario, path, etiqueta,
        			// titular and hermandad, in that order.
        			final EditDialog dialog = new EditDialog(this,fileActu.getName(),dirCom[pagActual][0],dirCom[pagActual][1],
        					path[pagActual],dirCom[pagActual][2],dirCom[pagActual][3],dirCom[pagActual][4]);
        			
        			dialog.setOnchangeDatos(new EditDialog.OnChangeDatos() {
    				
        				@Override
        				public void changeDatos(String newPath,String newDir,String newCom,String newTitu,String newHerm) {
        					// Writing into the shared arrays makes later page changes and menu
        					// actions see the edited values. Column 2 (etiqueta) is not written by
        					// this callback.
        					path[pagActual] =  newPath;
        					dirCom[pagActual][0] = newDir;
        					dirCom[pagActual][1] = newCom;
        					dirCom[pagActual][3] = newTitu;
        					dirCom[pagActual][4] = newHerm;
        					ab.setTitle(newHerm);
        					ab.setSubtitle(newTitu);
        					// There is no null check here, unlike the page listener, so the dialog
        					// has to pass a non-null comment.
        					if(!newCom.equals("")){
        	            		layoutComent.setVisibility(LinearLayout.VISIBLE);
        	            		comen.setText('"'+newCom+'"');
        	            	}
        	            	else
        	            		layoutComent.setVisibility(LinearLayout.GONE);
        				}
        			});
        		
        			dialog.showMe();
        		}
        		break;
        	case R.id.delImg:
        		// The file is fixed now, when the dialog is built, rather than when the user
        		// confirms.
        		final File fileToDel = new File(path[pagActual]);
        		AlertDialog.Builder delete = new AlertDialog.Builder(this);
        		delete.setMessage("Borrará el archivo "+ fileToDel.getName() +" ¿Esta seguro? ");
        		delete.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				// The TDatos row goes first, then the file, then the file's MediaStore entry
        				// before the viewer closes.
        				adb = new AlbumDBHelper(getApplicationContext());
        				SQLiteDatabase db = adb.getWritableDatabase();
        				String arg[] = {path[pagActual]};
        				// The row is matched on the full path stored in dato.
        				db.execSQL("DELETE FROM TDatos WHERE dato=?", arg);
        				db.close();
        				if(fileToDel.exists())
        					fileToDel.delete();
        				// The file may already be deleted at this point; only its absolute path is
        				// needed to find the MediaStore row.
        				File newThumb = new File(path[pagActual]);
        				removeImageGallery(newThumb);
        				// Closing the viewer means the arrays, which still hold the deleted entry,
        				// are never shown again.
        				finish();
        			}
        		});
        		delete.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				dialog.cancel();
        			}
        		});
        		delete.create();
				delete.show();
        		break;
        	case R.id.compartirImg:
        		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        		File fShare = new File(path[pagActual]);
        		// A wildcard type lets any receiving app appear in the chooser, whatever the media
        		// kind.
        		sharingIntent.setType("*/*");
        		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fShare));
        		startActivity(Intent.createChooser(sharingIntent, "Compartir"));
        		break;
        	case R.id.infoImg:
        		TextView nameFile = (TextView)findViewById(R.id.rName);
        		TextView fecha = (TextView)findViewById(R.id.rFecha);
        		TextView hora = (TextView)findViewById(R.id.rHora);
        		File ficheroActual = new File(path[pagActual]);
        		String nameFileAct = ficheroActual.getName();
        		nameFile.setText(nameFileAct);
        		// The date source depends on the last character of the file name. A name ending in
        		// 'g' reads its EXIF data. Names ending in '4' (as in .mp4) or 'r' use the file's
        		// last-modified time. Any other ending leaves the date and time fields as they
        		// were.
        		switch(nameFileAct.charAt(nameFileAct.length()-1)){
	        		case 'g':
	        			try {
	        				ExifInterface info = new ExifInterface(path[pagActual]);
		        			String dateTime = info.getAttribute(ExifInterface.TAG_DATETIME);
		        			if(dateTime != null){
		        				// An EXIF value of the form "YYYY:MM:DD hh:mm:ss" becomes {YYYY,
		        				// MM, DD, hh:mm:ss}, and is then shown as DD/MM/YYYY with the time
		        				// on its own line.
		        				String time[] = modificaFormatoFecha(dateTime);
		        				fecha.setText(time[2]+"/"+time[1]+"/"+time[0]);
		        				hora.setText(time[3]);
		        			}
	        			} catch (IOException e) {
	        			e.printStackTrace();	
	        			}
	        			break;
	        		case '4':
	        			Date fechaFichero = new Date(ficheroActual.lastModified());
	        			// The locale string is split at its first space: the part before it goes
	        			// to the date field and the rest to the time field.
	        			String time[] = quitaEspacios(fechaFichero.toLocaleString());
	        			fecha.setText(time[0]);
	        			hora.setText(time[1]);
	        			break;
	        		case 'r':
	        			Date fechaFicheroAud = new Date(ficheroActual.lastModified());
	        			String timeAud[] = quitaEspacios(fechaFicheroAud.toLocaleString());
	        			fecha.setText(timeAud[0]);
	        			hora.setText(timeAud[1]);
	        			break;
        		}
        		// The address row is shown only when lugar is non-empty; a file with no TDatos row
        		// has none.
        		if(dirCom[pagActual][0] != null && !dirCom[pagActual][0].equals("")){
	        		textDir.setText(dirCom[pagActual][0]);
	        		icDir.setVisibility(View.VISIBLE);
			        textDir.setVisibility(View.VISIBLE);
        		}
        		// The panel stays visible until it is tapped or the page changes.
        		layoutInfo.setVisibility(LinearLayout.VISIBLE);
        		break;
        }
		return true;
    }
    
    /**
     * Runs one query per path and fills the given array in place, returning that same array. It
     * needs path to be set first. A path without a matching row leaves its row untouched, which
     * after the allocation in onCreate means nulls.
     */
    public String[][] rellenaDatos(String[][] direcciones){
		adb = new AlbumDBHelper(getApplicationContext());
		SQLiteDatabase db = adb.getWritableDatabase();
		for(int x=0;x<path.length;x++){
			String[] arg = {path[x]};
			cursor=db.rawQuery("SELECT lugar,comentario,etiqueta,titular,hermandad FROM TDatos WHERE dato=?", arg);
			
			if(cursor.moveToFirst()){	
				direcciones[x][0] = cursor.getString(0);
				direcciones[x][1] = cursor.getString(1);
				direcciones[x][2] = cursor.getString(2);
				direcciones[x][3] = cursor.getString(3);
				direcciones[x][4] = cursor.getString(4);
			}
			// The cursor is closed on every pass, before the next query replaces the shared field.
			cursor.close();
		}
		db.close();
		return direcciones;
	}
	
	/**
	 * Splits text at its first space into {before, after}. For example, "a b c" gives {"a", "b
	 * c"}. With no space, x reaches the string's length, the second loop is skipped, and "abc"
	 * gives {"abc", ""}.
	 */
	public String[] quitaEspacios(String texto){
		int x;
		String time[] = new String[2];
		
		for(x=0;x<texto.length();x++){
			if(texto.charAt(x)==' ')
				break;
		}
		
		String sdia = "";
		String shora = "";
			
		for(int y=0;y<x;y++){
			sdia+=texto.charAt(y);
		}
				
		x++;
		for(;x<texto.length();x++)
			shora+=texto.charAt(x);
		
		time[0]=sdia;
		time[1]=shora;
		
		return time;
	}
	
	/**
	 * Splits an EXIF date-time "YYYY:MM:DD hh:mm:ss" into {year, month, day, time}. Each of the
	 * first three parts stops at its separator, and the last loop copies everything left over, so
	 * the time keeps its colons. If a separator is missing, the later fields come out as empty
	 * strings.
	 */
	public String[] modificaFormatoFecha(String texto){
		int x;
		String time[] = new String[4];
		for(x=0;x<texto.length();x++){
			if(texto.charAt(x)==':')
				break;
		}
		
		String dia = "";
		String mes = "";
		String anyo = "";
		String hora = "";
			
		for(int y=0;y<x;y++){
			anyo+=texto.charAt(y);
		}
				
		x++;
		for(;x<texto.length();x++){
			if(texto.charAt(x)==':')
				break;
			else
				mes+=texto.charAt(x);
		}
			
		x++;	
		for(;x<texto.length();x++){
			if(texto.charAt(x)==' ')
				break;
			else
				dia+=texto.charAt(x);
		}
		
		x++;
		for(;x<texto.length();x++)
			hora+=texto.charAt(x);
		
		
		time[0]=anyo;
		time[1]=mes;
		time[2]=dia;
		time[3]=hora;
		
		return time;
	}
	
	/**
	 * Takes the file's rows out of the external image table.
	 */
	private void removeImageGallery( File file) {
        // The DATA column holds each media row's file path, so the match is on the absolute path.
        String[] args = {file.getAbsolutePath()};
        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", args);
	}
}
