/*
 * Shows a car key image that switches to a pressed picture on touch and restores it on release. On
 * release it plays one of three sounds, picked by the colour at the same point in a separate areas
 * image. onCreate loads the samples into a SoundPool and registers onTouch on the visible image.
 * SoundLoadListener sets soundLoaded, which every playback checks. onTouch reads the colour
 * through getPixelColorAt. onDestroy releases the pool, so the sound ids are only valid between
 * onCreate and onDestroy.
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
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.sybevan.carremotekey.R;

public class AudiActivity extends Activity implements OnTouchListener {
    private SoundPool soundPool;
    private int beepSoundId;
    private int cerrarSoundId;
    private int maleteroSoundId;
    boolean soundLoaded = false;
    private ImageView backButton;

    private boolean isPlaying = false;


    /**
     * Returns the ARGB colour at (xAt, yAt) in a copy of the view's drawing cache, or 0 when the
     * view is not found or the point falls outside it. The coordinates come from the touched image
     * but are read from the areas view, so both views must share size and placement for a touch to
     * hit the intended region.
     */
    public int getPixelColorAt(int id, int xAt, int yAt) {
        ImageView iv = findViewById(id);
        if (iv == null) {
            return 0;
        }
        iv.setDrawingCacheEnabled(true);
        // The bitmap is copied before the cache is disabled, because disabling the drawing cache
        // can discard the bitmap the copy is taken from.
        Bitmap bmp = Bitmap.createBitmap(iv.getDrawingCache());
        if (bmp == null) {
            return 0;
        } else {
            iv.setDrawingCacheEnabled(false);
            // Touches released outside the image have no pixel to read
            if (xAt < 0 || yAt < 0 || xAt >= bmp.getWidth() || yAt >= bmp.getHeight()) {
                return 0;
            }
            return bmp.getPixel(xAt, yAt);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audi);
        // Hardware volume keys then adjust the music stream, the same stream the pool plays on and
        // takes its level from.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //up to 10 sounds at once
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        //must set a listener to detect sound load complete
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        //load sounds
        beepSoundId = soundPool.load(this, R.raw.onebeep, 1);
        // load returns an id at once, but decoding finishes later and is reported to
        // SoundLoadListener, which is why playback waits for soundLoaded.
        cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
        maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);


        ImageView iv = findViewById(R.id.audi_image);
        if (iv != null) {
            iv.setOnTouchListener(this);
        }

        //Back button click event
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * soundLoaded is set by the first completed load, whatever its sampleId or status, so it does
     * not track the three samples one by one.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        final AudiActivity host;

        SoundLoadListener(AudiActivity host) {
            this.host = host;
        }

        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            host.soundLoaded = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Returns true for down and up so that the view keeps receiving the gesture. Any other action
     * returns false and changes nothing. Down shows the pressed image only while the base image is
     * showing. Up always restores the base image and plays the sound for the colour under the
     * release point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        boolean retVal = false;
        int image_resource = -1;
        final int action = motionEvent.getAction();
        int xTouch = (int) motionEvent.getX();
        int yTouch = (int) motionEvent.getY();

        ImageView imageView = v.findViewById(R.id.audi_image);
        if (imageView != null) {

            // The tag records which drawable is currently shown; an untagged view counts as
            // showing the base image.
            Integer iResource = (Integer) imageView.getTag();
            if (iResource == null) {
                iResource = new Integer(R.drawable.audi);
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    retVal = true;
                    if (iResource == R.drawable.audi) {
                        image_resource = R.drawable.audi1;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    retVal = true;
                    image_resource = R.drawable.audi;

                    //Get color
                    int xyColor = getPixelColorAt(R.id.audi_image_areas, xTouch, yTouch);

                    //Play for area
                    ColorMatcher cm = new ColorMatcher();
                    AudioManager audioManager;
                    float volume, actualVolume, maxVolume;

                    // Each match ends with break, which leaves the switch, so the first matching
                    // colour wins and the later tests are skipped.
                    if (cm.isColorWithinTolerance(Color.RED, xyColor, 25)) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Playback volume is the music stream level as a fraction of its maximum;
                        // level 7 of 15 gives 7/15 ≈ 0.47 on both channels.
                        volume = actualVolume / maxVolume;

                        //Play 1 beep
                        if (soundLoaded) {
                            // Priority 1, loop 0 plays the sample once, and rate 1 is normal
                            // speed.
                            soundPool.play(beepSoundId, volume, volume, 1, 0, 1);
                        }
                        break;
                    }
                    if (cm.isColorWithinTolerance(Color.BLUE, xyColor, 25)) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        volume = actualVolume / maxVolume;

                        //Play cerrar sound
                        if (soundLoaded) {
                            soundPool.play(cerrarSoundId, volume, volume, 1, 0, 1);
                        }
                        break;
                    }
                    if (cm.isColorWithinTolerance(Color.YELLOW, xyColor, 25)) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        volume = actualVolume / maxVolume;

                        //Play maletero sound
                        if (soundLoaded) {
                            soundPool.play(maleteroSoundId, volume, volume, 1, 0, 1);
                        }
                        break;
                    }
                    break;
            }
            if (retVal) {
                // image_resource stays -1 when down finds a non-base image showing, so the image
                // and tag are left unchanged.
                if (image_resource > 0) {
                    imageView.setImageResource(image_resource);
                    imageView.setTag(new Integer(image_resource));
                }
            }
        }
        return retVal;
    }
}
