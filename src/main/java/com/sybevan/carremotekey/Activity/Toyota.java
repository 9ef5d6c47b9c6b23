/*
 * Shows a Toyota key image that switches to a pressed picture while touched. On release it plays
 * an unlock or lock sound, chosen by the colour at the touch point in a separate areas image.
 * ColorMatcher tests the colour with a tolerance of 25 per channel: red plays the open sound and
 * blue plays the close sound. Sounds play only after the SoundPool has reported a load, at the
 * music stream's current volume ratio, and the pool is released in onDestroy.
 */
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

public class Toyota extends Activity implements View.OnTouchListener {
	private SoundPool soundPool;
	/**
	 * Set true by the load listener when any sample finishes loading, whatever its id or status.
	 */
	boolean soundsLoaded = false;
	private int openSoundId;
    private int closeSoundId;
    private int trunkSoundId;

	private ImageView backButton;

	private boolean isPlaying = false;

	/**
	 * Reads the ARGB pixel at view coordinates (x, y) of the given ImageView from a copy of its
	 * drawing cache. It returns 0 when the view is missing or the point lies outside it, and 0
	 * matches neither red nor blue within 25.
	 */
	public int getPixelAt(int imageViewRId, int x, int y) {
		ImageView iv = findViewById(imageViewRId);
		
		if(iv == null)
			return 0;
		
	
	
		iv.setDrawingCacheEnabled(true);
		
		// The copy is made before the cache is disabled, because disabling it destroys the cached
		// bitmap.
		Bitmap bm = Bitmap.createBitmap(iv.getDrawingCache());
		
		if(bm == null)
			return 0;
		
		iv.setDrawingCacheEnabled(false);
		
		// A touch released outside the image has no pixel
		if(x < 0 || y < 0 || x >= bm.getWidth() || y >= bm.getHeight())
			return 0;
		
		return bm.getPixel(x, y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.toyota);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Allows up to 10 streams at once on the music stream, the same stream the volume keys
		// control.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new ToyotaSoundListener(this));
		
		openSoundId = soundPool.load(this, R.raw.abrir, 1);
		closeSoundId = soundPool.load(this, R.raw.cerrar, 1);
		trunkSoundId = soundPool.load(this, R.raw.maletero, 1);
	
		ImageView imageView = findViewById(R.id.toyota_image);
		
		if(imageView != null) {
			imageView.setOnTouchListener(this);
		}
		
		backButton = findViewById(R.id.back);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	class ToyotaSoundListener implements SoundPool.OnLoadCompleteListener {
		final Toyota owner;
		
		ToyotaSoundListener(Toyota owner) {
			this.owner = owner;
		}

		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId,
				int status) {
			
			owner.soundsLoaded = true;
			
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean firedEvent = false;

		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();

		ImageView imageView = v.findViewById(R.id.toyota_image);
		
		if(imageView != null) {
			Integer shownImageTag = (Integer)imageView.getTag();
            
            
			// An untagged view counts as showing the idle image; the tag records the drawable that
			// was set last.
			int shownImage = (shownImageTag == null) ? R.drawable.toyota : shownImageTag;
		
			int changeToImageResourceId = -1;
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				firedEvent = true;
				
				// A press swaps to the pressed image only from the idle one.
				if(shownImage == R.drawable.toyota)
					changeToImageResourceId = R.drawable.toyota1;
				
			
				break;
			case MotionEvent.ACTION_UP:
				firedEvent = true;
				// Releasing restores the idle key image
				changeToImageResourceId = R.drawable.toyota;
					
				// The hidden areas image marks each button with its own colour
				int pixel = getPixelAt(R.id.toyota_image_areas, x, y);
				
				ColorMatcher matcher = new ColorMatcher();
				
				float streamVolumeF = 0.0f;
				
				// For example, pixel (240, 10, 20) differs from red (255, 0, 0) by 15, 10 and 20,
				// all at most 25, so the open sound plays. At volume 9 of 15 both channels play at
				// 0.6.
				if(matcher.isColorWithinTolerance(Color.RED, pixel, 25)) {
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					streamVolumeF = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if(soundsLoaded) soundPool.play(openSoundId, streamVolumeF, streamVolumeF, 1, 0, 1.0f);
				} else if(matcher.isColorWithinTolerance(Color.BLUE, pixel, 25)){
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					streamVolumeF = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if(soundsLoaded) soundPool.play(closeSoundId, streamVolumeF, streamVolumeF, 1, 0, 1.0f);
					
				}
			
				break;
			}

			// -1 means no image change. Other actions, such as a move, return false and leave the
			// image as it is.
			if(firedEvent && changeToImageResourceId > 0) {
				imageView.setImageResource(changeToImageResourceId);
				imageView.setTag(changeToImageResourceId);
			}
		}
		return firedEvent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}
