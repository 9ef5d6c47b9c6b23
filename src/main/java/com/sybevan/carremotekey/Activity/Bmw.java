/*
 * Shows a car key image that switches to a pressed picture on touch and back on release. Lifting
 * the finger plays a two-beep, cerrar or maletero sample, chosen by the colour at that point in a
 * separate areas image. onCreate loads the samples and attaches onTouch. SoundLoadListener sets
 * the soundLoaded flag, which guards each play. getPixelColorAt supplies the colour, and onDestroy
 * releases the pool that holds the sound ids.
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

public class Bmw extends Activity implements OnTouchListener {
    private SoundPool soundPool;
    private int twoBeepSoundId;
    private int cerrarSoundId;
    private int maleteroSoundId;
    boolean soundLoaded = false;
    private ImageView backButton;

    private boolean isPlaying = false;

    /**
     * Returns the ARGB colour at (xAt, yAt) in a copy of the view's drawing cache, or 0 for a
     * missing view or a point outside it. onTouch passes coordinates taken on the touched image,
     * so the areas view must match that image in size and position.
     */
    public int getPixelColorAt(int id, int xAt, int yAt) {
        ImageView iv = findViewById(id);
        if (iv == null) {
            return 0;
        }
        iv.setDrawingCacheEnabled(true);
        // The copy is taken while the cache is still enabled, because disabling it can drop the
        // cached bitmap.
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

        setContentView(R.layout.bmw);
        // Volume keys then act on the music stream, the one the pool plays on and reads its level
        // from.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //up to 10 sounds at once
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        //must set a listener to detect sound load complete
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        //load sounds
        twoBeepSoundId = soundPool.load(this, R.raw.twobeeper, 1);
        // Each load hands back an id at once, but the sample is only playable after
        // SoundLoadListener reports completion.
        cerrarSoundId = soundPool.load(this, R.raw.cerrar, 1);
        maleteroSoundId = soundPool.load(this, R.raw.maletero, 1);


        ImageView iv = findViewById(R.id.bmw_image);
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
     * One flag covers all three samples. The first completed load sets it, whatever its sampleId
     * or status.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        final Bmw host;

        SoundLoadListener(Bmw host) {
            this.host = host;
        }

        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            host.soundLoaded = true;
        }
    }

    /**
     * Down and up return true so the rest of the gesture is delivered; any other action returns
     * false and changes nothing. Down shows the pressed image only while the base image is up. Up
     * restores the base image and plays the sample for the colour under the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        boolean retVal = false;
        int image_resource = -1;
        final int action = motionEvent.getAction();
        int xTouch = (int) motionEvent.getX();
        int yTouch = (int) motionEvent.getY();

        ImageView imageView = v.findViewById(R.id.bmw_image);
        if (imageView != null) {

            // The tag holds the drawable id currently shown; with no tag yet, the base image is
            // assumed.
            Integer iResource = (Integer) imageView.getTag();
            if (iResource == null) {
                iResource = new Integer(R.drawable.bmw);
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    retVal = true;
                    if (iResource == R.drawable.bmw) {
                        image_resource = R.drawable.bmw1;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    retVal = true;
                    image_resource = R.drawable.bmw;

                    //Get color
                    int xyColor = getPixelColorAt(R.id.bmw_image_areas, xTouch, yTouch);

                    //Play for area
                    ColorMatcher cm = new ColorMatcher();
                    AudioManager audioManager;
                    float volume, actualVolume, maxVolume;

                    // break here exits the whole switch, so the first matching colour is the only
                    // one acted on.
                    if (cm.isColorWithinTolerance(Color.RED, xyColor, 25)) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Playback volume is the music level over its maximum; at 3 of 15 the
                        // sample plays at 0.2 on each channel.
                        volume = actualVolume / maxVolume;

                        //Play 2 beeps
                        if (soundLoaded) {

                            // Priority 1, no loop and rate 1 play the sample once at normal speed.
                            soundPool.play(twoBeepSoundId, volume, volume, 1, 0, 1);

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
                // image_resource is still -1 when down finds a non-base image showing, so nothing
                // is redrawn or re-tagged.
                if (image_resource > 0) {
                    imageView.setImageResource(image_resource);
                    imageView.setTag(new Integer(image_resource));
                }
            }
        }
        return retVal;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the sound ids no longer refer to anything, so no play call may follow.
        soundPool.release();
    }
}
