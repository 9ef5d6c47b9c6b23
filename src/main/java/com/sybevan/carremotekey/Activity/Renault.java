package com.sybevan.carremotekey.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sybevan.carremotekey.R;

/**
 * Touch down shows the pressed picture. Release restores the normal one and plays abrir on red or
 * cerrar on blue in the area map.
 */
public class Renault extends Activity implements View.OnTouchListener{
	private SoundPool soundPool;
	private int abrirSoundId;
	private int cerrarSoundId;
	private int maleteroSoundId;
	boolean soundsLoaded = false;
	private boolean active = false;
	private ImageView backButton;
	/**
	 * Returns the ARGB colour at (x, y), or 0 for a missing view, no cache, or a point outside.
	 * Both image views must share size and position for the lookup to match the touch.
	 */
	public int getPixelColor(int viewId, int x, int y) {
		ImageView imageView = findViewById(viewId);
		
		if( imageView == null ) {
			return 0;
		}
		
		imageView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
		
		if( bitmap == null ) {
			return 0;
		}
		
		// Disabling the cache destroys it, so the bitmap is copied first.
		imageView.setDrawingCacheEnabled(false);
		// Points outside the image have no colour.
		if( x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight() ) {
			return 0;
		}
		return bitmap.getPixel(x, y);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.renault);
		
		// Set so the base theme 'volume control stream' is set to music
		// so the sounds are handled correctly for the user.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Create and load the sound we will play.
		soundPool =  new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Registered before the loads so no completion is missed.
		soundPool.setOnLoadCompleteListener(new RenaultSoundLoadListener(Renault.this));
		
		abrirSoundId = soundPool.load(this, R.raw.abrir, 1);
		cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
		maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);
		
		ImageView imageView = findViewById(R.id.renault_image);
		
		if( imageView != null ) {
			imageView.setOnTouchListener(Renault.this);
		}
		
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
	}
	
	class RenaultSoundLoadListener implements SoundPool.OnLoadCompleteListener {
		final Renault activity;
		
		RenaultSoundLoadListener(Renault activity) {	
			this.activity = activity;
		}
		
		@Override
		public void onLoadComplete(SoundPool soundPool,
								   int sampleId,
								   int status) {
			// Set by the first finished load of any sample, whatever its status.
			activity.soundsLoaded = true;
		}
	}
	
	// React to user touching the screen
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		int touchX = (int)event.getX();
		int touchY = (int)event.getY();
		boolean stateChanged = false;
		int newImageState = -1;
			
		ImageView imageView = view.findViewById(R.id.renault_image);
			
		if( imageView != null ) {
			// A null tag means the image was never changed, so the base image is assumed.
			Integer currentImageState =  (Integer) imageView.getTag();
			
			if( currentImageState == null ) {
				currentImageState = R.drawable.renault ;
			} 
			
			switch( action ) {
			case MotionEvent.ACTION_DOWN:
				// Show the pressed image unless another image is already shown.
				if( currentImageState == R.drawable.renault ) {
					stateChanged = true;
					newImageState = R.drawable.renault1;
				} else {
					stateChanged = true;
					// -1 keeps the current image, but the down event still counts as handled.
					newImageState = -1;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				
				// Determine the color at the point touched.
				int color = getPixelColor(R.id.renault_image_areas, touchX, touchY);
								
				// Only red and blue are matched. A touch elsewhere plays nothing but still
				// restores the image.
				ColorMatcher colorMatcher = new ColorMatcher();
				AudioManager  audioManager;
				
				// Try to match against the various colours in turn.
				// If a match and the sounds have been loaded then
				// calculate the user volume and switch on the 
				// appropriate sound.
				if( colorMatcher.isColorWithinTolerance(
						            Color.RED, 
						            color, 
						            25) ) {
					
					audioManager = 
							(AudioManager)getSystemService(AUDIO_SERVICE);	
					float actualVolume = 
						(float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float maxVolume = 	
						(float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					
					// For example, 7 of 15 gives about 0.47, within SoundPool's 0.0 to 1.0 range.
					float volume = actualVolume/maxVolume;
					// Not guaranteed to have been loaded, so check here.
					if( soundsLoaded ) {
						soundPool.play(abrirSoundId, volume, volume, 1, 0, 1f);
					}
					
				} else {
					if( colorMatcher.isColorWithinTolerance(
				                Color.BLUE, 
				                color, 
				                25) ) {

						audioManager = 
								(AudioManager)getSystemService(AUDIO_SERVICE);	
						float actualVolume = 
							(float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						float maxVolume = 	
							(float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						float volume = actualVolume/maxVolume;
						// Not guaranteed to have been loaded, so check here.
						if( soundsLoaded ) {
							soundPool.play(cerrarSoundId, volume, volume, 1, 0, 1f);
						}		
						
			}	
				}
				// Restore the normal image on release.
				stateChanged = true;
			
				newImageState = R.drawable.renault;
				break;
			default:
			    newImageState = -1;
			    break;
			}
					 	
			// Resource ids are positive, so -1 never reaches setImageResource.
			if( stateChanged && (newImageState > 0) ) {
				imageView.setImageResource(newImageState);
				imageView.setTag(new Integer(newImageState));
			}
		}
		
		// True for down and up events. A false ACTION_DOWN would cut off the rest of the gesture.
		return stateChanged;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}
