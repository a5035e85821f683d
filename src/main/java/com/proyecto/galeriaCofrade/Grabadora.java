/*
 * Records an audio clip into a new timestamped file, lets the user play it back with a progress
 * bar, and then either passes the file on to the Dias screen or deletes it. The file path is
 * created once in onCreate and handed to ControlesGrabadora, which does the recording and
 * playback; two toggle buttons call it with boolean flags that flip on each press. "tipoCaptura"
 * from the launching Intent is only forwarded to Dias along with the file Uri.
 */
package com.proyecto.galeriaCofrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.proyecto.galeriaCofrade.util.ControlesGrabadora;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Grabadora extends SherlockActivity{
	
	/**
	 * Value passed to onRecord on the next press, then flipped: the first press passes true, the
	 * second false, and so on.
	 */
	private boolean mStartRecording=true;
	/**
	 * Same alternation, passed to onPlay.
	 */
	private boolean mStartPlaying=true;
	private ControlesGrabadora contG;
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each onCreate.
	 */
	private static String mFileName=null;
	private MediaPlayer mPlayer=null;
	private int tipoCaptura;
	private File AudioFile;
	private Uri fileUri;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);	
		setContentView(R.layout.gabadora);
		
		//---personalizamos el action bar y le ponemos el menu--
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
			    | ActionBar.DISPLAY_SHOW_TITLE 
			    | ActionBar.DISPLAY_HOME_AS_UP);
	    ab.setTitle("Grabadora");
	   	
	   //--recibimos info de intents
		Bundle recibeNameDB=getIntent().getExtras();
		if(recibeNameDB!=null){
			// Stays 0 when no extras arrive.
			tipoCaptura=recibeNameDB.getInt("tipoCaptura");
			
		}
	    //--declarmos controles
	    final ToggleButton btnG=(ToggleButton)findViewById(R.id.tBGrab);
	    final ToggleButton btnR=(ToggleButton)findViewById(R.id.tBRepr);
	    final ProgressBar progreso=(ProgressBar)findViewById(R.id.progreso);
	    Button btGguardar=(Button)findViewById(R.id.btGguardar);
	    Button btGcancelar=(Button)findViewById(R.id.btGcancelar);
	    
	    btnG.setText("Start Rec");
	    btnR.setText("Start Play");
	    //--creamos el fichero de audio grabado
	    this.AudioFile=getOutPutAudioFile();	    
	    mFileName=AudioFile.getPath();
	    this.fileUri=Uri.fromFile(AudioFile);
	    //--instanciamos Audio
	    contG=new ControlesGrabadora(mFileName);
	    
	    //---crear los botones
	    btnG.setOnClickListener(new View.OnClickListener() {
		    
	    @Override
	    public void onClick(View v) {		    	
	    	// The flag is used before it is flipped; the label follows the toggle's own checked
	    	// state, which the button changes before onClick runs.
	    	contG.onRecord(mStartRecording);
	    	if (btnG.isChecked()){
	    		btnG.setText("Stop Rec");
	    	}else{
	    		btnG.setText("Start Rec");
	    	}
	    	mStartRecording=!mStartRecording;
	    	}
	    });
	    
	    btnR.setOnClickListener(new View.OnClickListener() {	     
	    	@Override
	    	public void onClick(View v) {
	    		// The returned player is kept only to drive the progress bar.
	    		mPlayer=contG.onPlay(mStartPlaying);
	    		if (btnR.isChecked()){
	    			btnR.setText("Stop Play");
		    		// Started only when the toggle turns on; turning it off resets the bar to 0.
		    		barraProgreso(mPlayer,progreso);	
	    		}else{
	    			btnR.setText("Start Play");	
	    			progreso.setProgress(0);
	    		}
	    		
	    		mStartPlaying=!mStartPlaying;
	    	}
	    });
	    
	    btGguardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// File.length() is 0 both for an empty file and for one that was never created, so
				// both cases are refused.
				if(AudioFile.length()==0){ //si el audio esta vacio muestra toast y no hace nada
					Toast.makeText(getBaseContext(), "No se ha grabado ningun sonido", Toast.LENGTH_LONG).show();
				}else{
					Context mContext=getApplicationContext();
					Intent intentDias=new Intent(mContext,Dias.class);
					intentDias.putExtra("fileUri", fileUri);
					intentDias.putExtra("tipoCaptura", tipoCaptura);
					startActivity(intentDias);
				}
			}
		});
	    
	    btGcancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//se elimina el audio
				AlertDialog.Builder alert=new AlertDialog.Builder(Grabadora.this);
				alert.setMessage("Se eliminara el archivo grabado. ¿Estas seguro?");
				alert.setPositiveButton("SI", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes the recording before closing.
						AudioFile.delete();
						finish();
						
					}
				});
	
				alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				alert.show();
				
			}
		});
	    
	}
	/*-----funcion del boton anterior---*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      case android.R.id.home:
	        // Returns true for every item; Up goes back to MainList with CLEAR_TOP.
	        Intent intent = new Intent(this, MainList.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);			
			
	    }
	    return true;
	}
	
	/**
	 * Builds GaleriaCofrade/AUD_<timestamp>.amr under external storage, creating the folder if
	 * needed; returns null when the folder can't be created.
	 */
	private static File getOutPutAudioFile(){
		File mediaStorageDir=new File(Environment.getExternalStorageDirectory(),"GaleriaCofrade");
		if(!mediaStorageDir.exists()){
			if(!mediaStorageDir.mkdirs())
				return null;
		}
		// Time to the second, so two files made within the same second get the same name.
		String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile=new File(mediaStorageDir.getPath()+File.separator+"AUD_"+timeStamp+".amr");
		return mediaFile; 
	}
	
	/*----barra de progreso en un thread----*/
	private void barraProgreso(final MediaPlayer mPlayer,final ProgressBar progreso){
		// Progress and max are both in milliseconds, taken from the player's position and
		// duration.
		progreso.setProgress(mPlayer.getCurrentPosition());
		progreso.setMax(mPlayer.getDuration());
		new Thread(new Runnable(){
			@Override
			public void run(){
				int posicionActual=0;
				int total=mPlayer.getDuration();
				// Polls once a second until the position reaches the duration read at the start;
				// any exception from the player ends the thread.
				while(mPlayer!=null && posicionActual<total){
					try{
						Thread.sleep(1000);
						posicionActual=mPlayer.getCurrentPosition();
						
					}catch(InterruptedException e){
						return;
					} 
					catch(Exception e){
						return;
					}
					// Not reached after an exception, so the bar keeps its last value.
					progreso.setProgress(posicionActual);					
				}				
			}
		}).start();		
	}
}
