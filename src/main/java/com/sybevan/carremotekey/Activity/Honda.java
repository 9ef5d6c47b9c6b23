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
 * Touching the car image shows the pressed picture. Releasing it restores the normal picture and
 * plays a sound chosen by the colour under the finger in the hidden area map.
 */
public class Honda extends Activity implements View.OnTouchListener{
	private SoundPool soundPool;
	private int boottwoSoundId;
	private int cerrarSoundId;
	private int maleteroSoundId;
	boolean soundsLoaded = false;
	private boolean active = false;
	private ImageView backButton;
	/**
	 * Returns the ARGB colour at (x, y) in the given view. Returns 0 when the view is missing, has
	 * no drawing cache, or the point lies outside it. Callers pass coordinates from the touched
	 * view, so both views must share size and position.
	 */
	public int getPixelColor(int viewId, int x, int y) {
		ImageView imageView = findViewById(viewId);
		
		if( imageView == null ) {
			return 0;
		}
		
		imageView.setDrawingCacheEnabled(true);
		// The cache is copied before it is disabled below, because disabling the cache destroys
		// the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
		
		if( bitmap == null ) {
			return 0;
		}
		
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
		setContentView(R.layout.honda);
		
		// Set so the base theme 'volume control stream' is set to music
		// so the sounds are handled correctly for the user.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Create and load the sound we will play.
		soundPool =  new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The listener is registered before the loads start, so every completion reaches it. Up to
		// 10 streams can play at once.
		soundPool.setOnLoadCompleteListener(new HondaSoundLoadListener(Honda.this));
		
		boottwoSoundId = soundPool.load(this, R.raw.boottwo, 1);
		cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
		maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);
		
		ImageView imageView = findViewById(R.id.honda_image);
		
		if( imageView != null ) {
			imageView.setOnTouchListener(Honda.this);
		}
		
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

	}
	
	/**
	 * Sets soundsLoaded on the first finished load of any sample, whatever its status. The flag
	 * alone does not show that all three sounds are ready.
	 */
	class HondaSoundLoadListener implements SoundPool.OnLoadCompleteListener {
		final Honda activity;
		
		HondaSoundLoadListener(Honda activity) {	
			this.activity = activity;
		}
		
		@Override
		public void onLoadComplete(SoundPool soundPool,
								   int sampleId,
								   int status) {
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
			
		ImageView imageView = view.findViewById(R.id.honda_image);
			
		if( imageView != null ) {
			// The tag holds the drawable id last set by this method. Null means the image was
			// never changed, so the base image is assumed.
			Integer currentImageState =  (Integer) imageView.getTag();
			
			if( currentImageState == null ) {
				currentImageState = R.drawable.honda ;
			} 
			
			switch( action ) {
			case MotionEvent.ACTION_DOWN:
				// Show the pressed image unless another image is already shown.
				if( currentImageState == R.drawable.honda ) {
					stateChanged = true;
					newImageState = R.drawable.honda1;
				} else {
					stateChanged = true;
					// -1 leaves the image as it is, but the down event still counts as handled.
					newImageState = -1;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				
				// Determine the color at the point touched.
				int color = getPixelColor(R.id.honda_image_areas, touchX, touchY);
								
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
					
					// Scales playback to the media volume. For example, 7 of 15 gives about 0.47,
					// within SoundPool's 0.0 to 1.0 range.
					float volume = actualVolume/maxVolume;
					// Not guaranteed to have been loaded, so check here.
					if( soundsLoaded ) {
						soundPool.play(boottwoSoundId, volume, volume, 1, 0, 1f);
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
						
					} else {
						if( colorMatcher.isColorWithinTolerance(
				                Color.YELLOW, 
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
								soundPool.play(maleteroSoundId, volume, volume, 1, 0, 1f);
							}
						} 	
					}
				}	
				// Restore the normal image on release.
				stateChanged = true;
			
				newImageState = R.drawable.honda;
				break;
			default:
			    newImageState = -1;
			    break;
			}
					 	
			// -1 means keep the current image, and resource ids are positive. The tag is stored
			// because ImageView does not report which resource it shows.
			if( stateChanged && (newImageState > 0) ) {
				imageView.setImageResource(newImageState);
				imageView.setTag(new Integer(newImageState));
			}
		}
		
		// True for down and up events. A view that returns false for ACTION_DOWN receives no more
		// events from that gesture, so ACTION_UP would never arrive.
		return stateChanged;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}
