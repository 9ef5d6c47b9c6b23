/*
 * Shows a VW key image that switches to a pressed picture while it is touched. On release it reads
 * the colour under the finger in a hidden areas image and plays a sound: red gives the open sound,
 * blue the close sound and yellow the trunk sound, each matched within 25 per channel. Playback
 * waits for the SoundPool's load callback and uses the music stream's current volume over its
 * maximum. The pool is released when the activity is destroyed.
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

public class Vw extends Activity implements View.OnTouchListener {
	private SoundPool soundPool;
	/**
	 * Turned on by the load listener as soon as any one sample completes, regardless of its id or
	 * status.
	 */
	boolean soundsLoaded = false;
	
	private int openSoundId;
    private int closeSoundId;
    private int trunkSoundId;

	private ImageView backButton;

	private boolean isPlaying = false;


	/**
	 * Returns the ARGB pixel under view coordinates (x, y) of the given ImageView by copying its
	 * drawing cache. It returns 0 for a missing view or a point outside it, and that value matches
	 * none of the three button colours.
	 */
	public int getPixelAt(int imageViewRId, int x, int y) {
		ImageView iv = findViewById(imageViewRId);
		
		if(iv == null)
			return 0;
		
	
	
		iv.setDrawingCacheEnabled(true);
		
		// The bitmap is copied before the cache is turned off, because turning it off destroys the
		// cached image.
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
				setContentView(R.layout.vw);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Up to 10 simultaneous streams on the music stream, which the volume keys are also bound
		// to.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new VwSoundListener(this));
		
		openSoundId = soundPool.load(this, R.raw.abrir, 1);
		closeSoundId = soundPool.load(this, R.raw.cerrar, 1);
		trunkSoundId = soundPool.load(this, R.raw.maletero, 1);
		
		ImageView vw = findViewById(R.id.image);
		
		if(vw != null) {
			vw.setOnTouchListener(this);
		}
		backButton = findViewById(R.id.back);
				
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
	}
	
	class VwSoundListener implements SoundPool.OnLoadCompleteListener{
		final Vw owner;
		
		VwSoundListener(Vw owner) {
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

		ImageView vw = v.findViewById(R.id.image);
		
		if(vw != null) {
			Integer shownImageTag = (Integer)vw.getTag();
			
			// Without a tag the view is taken to show the idle image; each image change stores its
			// drawable id as the tag.
			int shownImage = (shownImageTag == null) ? R.drawable.vw : shownImageTag;
		
			int changeToImageResourceId = -1;
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				firedEvent = true;
				
				// Only the idle image switches to the pressed one on a press.
				if(shownImage == R.drawable.vw)
					changeToImageResourceId = R.drawable.vw1;
				
			
				break;
			case MotionEvent.ACTION_UP:
				firedEvent = true;
				// Releasing restores the idle key image
				changeToImageResourceId = R.drawable.vw;
					
				// The hidden areas image marks each button with its own colour
				int pixel = getPixelAt(R.id.image_areas, x, y);
				
				ColorMatcher matcher = new ColorMatcher();
				
				float streamVolumeF = 0.0f;
				
				// The colours are tested in order red, blue, yellow, and the first match wins.
				// Pixel (250, 240, 10) differs from yellow (255, 255, 0) by 5, 15 and 10, so the
				// trunk sound plays; it misses red because green differs by 240.
				if(matcher.isColorWithinTolerance(Color.RED, pixel, 25)) {
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					streamVolumeF = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if(soundsLoaded) soundPool.play(openSoundId, streamVolumeF, streamVolumeF, 1, 0, 1.0f);
				} else if(matcher.isColorWithinTolerance(Color.BLUE, pixel, 25)){
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					streamVolumeF = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if(soundsLoaded) soundPool.play(closeSoundId, streamVolumeF, streamVolumeF, 1, 0, 1.0f);
				}else if(matcher.isColorWithinTolerance(Color.YELLOW, pixel, 25)) {
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					streamVolumeF = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if(soundsLoaded) soundPool.play(trunkSoundId, streamVolumeF, streamVolumeF, 1, 0, 1.0f);
                    
                    
                    }
				
				
				break;
			}

			// -1 means no change, so actions other than down and up return false and leave the
			// image alone.
			if(firedEvent && changeToImageResourceId > 0) {
				vw.setImageResource(changeToImageResourceId);
				vw.setTag(changeToImageResourceId);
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
