/*
 * Opens the key screen for whichever of eight brand buttons is tapped, using two arrays matched by
 * index. onCreate makes the activity every button's click listener, and onClick starts the class
 * at the clicked id's index.
 */
package com.sybevan.carremotekey.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybevan.carremotekey.R;

/**
 * Brand list: one button per brand, each opening that brand's key screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Index i here pairs with index i of KEY_SCREENS, so reordering one array without the other
     * opens the wrong brand.
     */
    private static final int[] BRAND_BUTTONS = {R.id.btn_audi, R.id.btn_bmw, R.id.btn_vw, R.id.btn_toyota,
            R.id.btn_mercedes, R.id.btn_ford, R.id.btn_renault, R.id.btn_honda};
    private static final Class<?>[] KEY_SCREENS = {AudiActivity.class, Bmw.class, Vw.class, Toyota.class,
            Mercedes.class, Ford.class, Renault.class, Honda.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : BRAND_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Searches the eight ids in order: btn_vw sits at index 2, so Vw starts. An id not in the
        // array starts nothing.
        for (int i = 0; i < BRAND_BUTTONS.length; i++) {
            if (v.getId() == BRAND_BUTTONS[i]) {
                startActivity(new Intent(this, KEY_SCREENS[i]));
            }
        }
    }
}
