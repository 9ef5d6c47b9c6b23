package com.sybevan.carremotekey.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sybevan.carremotekey.R;

/**
 * Same touch scheme as the other remote screens, plus an alarm on the green area. The alarm plays
 * while green is pressed and pauses on release.
 */
public class Mercedes extends Activity implements View.OnTouchListener{
	private SoundPool soundPool;
	private int bootthreeSoundId;
	private int cerrarSoundId;
	private int maleteroSoundId;
	private int alarmSoundId;
	private MediaPlayer alarmPlayer;
	boolean soundsLoaded = false;
	private boolean active = false;
	private ImageView backButton;
	/**
	 * Returns the ARGB colour at (x, y) in the given view. Returns 0 when the view is missing, has
	 * no cache, or the point is outside it. Touch coordinates come from the touched view, so both
	 * views must line up exactly.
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
		
		// Disabling the cache destroys it, so the copy above must come first.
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
		setContentView(R.layout.mercedes);
		// MediaPlayer is used so the alarm can be paused. A paused player resumes from the same
		// position on the next start.
		alarmPlayer = MediaPlayer.create(this, R.raw.alarma);
		// Set so the base theme 'volume control stream' is set to music
		// so the sounds are handled correctly for the user.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Create and load the sound we will play.
		soundPool =  new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Registered before the loads so no completion is missed.
		soundPool.setOnLoadCompleteListener(new MercedesSoundLoadListener(Mercedes.this));
		
		bootthreeSoundId = soundPool.load(this, R.raw.bootthree, 1);
		cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
		maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);
		alarmSoundId = soundPool.load(this, R.raw.alarma, 1);
		
		
		
		ImageView imageView = findViewById(R.id.mercedes_image);
		
		if( imageView != null ) {
			imageView.setOnTouchListener(Mercedes.this);
		}
		
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
	}
	
	class MercedesSoundLoadListener implements SoundPool.OnLoadCompleteListener {
		final Mercedes activity;
		
		MercedesSoundLoadListener(Mercedes activity) {	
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
			
		ImageView imageView = view.findViewById(R.id.mercedes_image);
			
		if( imageView != null ) {
			Integer currentImageState =  (Integer) imageView.getTag();
			
			if( currentImageState == null ) {
				currentImageState = R.drawable.mercedes;
			} 
			
			switch( action ) {
			case MotionEvent.ACTION_DOWN:
				// Start the alarm when the green area is pressed.
				int color = getPixelColor(R.id.mercedes_image_areas, touchX, touchY);
				ColorMatcher colorMatcher = new ColorMatcher();
				if(colorMatcher.isColorWithinTolerance(
						Color.GREEN, 
						color, 
						25)){
					// Non-looping, so the alarm also stops by itself when it reaches its end.
					alarmPlayer.setLooping(false);
					alarmPlayer.start();
				}
				stateChanged = true;
			
				newImageState = R.drawable.mercedes1;
				break;
				
			// color and colorMatcher were declared in the ACTION_DOWN case. Switch cases share one
			// scope, so they are assigned again here before use.
			case MotionEvent.ACTION_UP:
				// Determine the color at the point touched.
				color = getPixelColor(R.id.mercedes_image_areas, touchX, touchY);
								
				colorMatcher = new ColorMatcher();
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
				
						// For example, media volume 7 of 15 gives about 0.47, within SoundPool's
						// 0.0 to 1.0 range.
						float volume = actualVolume/maxVolume;
						// Not guaranteed to have been loaded, so check here.
						if( soundsLoaded ) {
							soundPool.play(bootthreeSoundId, volume, volume, 1, 0, 1f);
						}	
				
			     } else if( colorMatcher.isColorWithinTolerance(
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
						
			     } else if( colorMatcher.isColorWithinTolerance(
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
			     } else if( colorMatcher.isColorWithinTolerance(
			                Color.GREEN, 
			                color, 
			                25) ) {
					// Pausing rather than stopping keeps the player ready for the next start
					// without preparing it again.
					alarmPlayer.pause();
				}
			
				stateChanged = true;
			
				newImageState = R.drawable.mercedes;
				break;
			default:
			    newImageState = -1;
			    break;
			}
			// Wherever the finger is lifted, or if the gesture is cancelled, the alarm stops sounding.
			if( (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && alarmPlayer != null && alarmPlayer.isPlaying() ) {
				alarmPlayer.pause();
			}
					 	
			// -1 means keep the current image. The tag records the shown drawable because
			// ImageView does not report it.
			if( stateChanged && (newImageState > 0) ) {
				imageView.setImageResource(newImageState);
				imageView.setTag(new Integer(newImageState));
			}
		}
		
		// Returning true for ACTION_DOWN is what brings the matching ACTION_UP to this view.
		return stateChanged;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		// MediaPlayer.create returns null when the player cannot be made.
		if( alarmPlayer != null ) {
			alarmPlayer.release();
		}
	}
}
