/*
 * Plays one audio file named in the launching intent, under its name as the action bar title, and
 * a ControlesGrabadora bound to that path starts or releases playback from a single toggle button.
 */
package com.proyecto.galeriaCofrade;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.proyecto.galeriaCofrade.util.ControlesGrabadora;

/**
 * Plays the file received in "audioFile", with its name "nameAud" as the title.
 */
public class AudioPlayer extends SherlockActivity {

	private ControlesGrabadora contG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audioplayer);
		Bundle recibeAudio = getIntent().getExtras();
		getSupportActionBar().setTitle(recibeAudio.getString("nameAud"));
		contG = new ControlesGrabadora(recibeAudio.getString("audioFile"));

		final ToggleButton btnPlay = (ToggleButton) findViewById(R.id.tBPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the toggle builds a fresh player on the file and starts it, and
				// unchecking releases the current one; the button's new checked state picks which.
				contG.onPlay(btnPlay.isChecked());
			}
		});
	}
}
