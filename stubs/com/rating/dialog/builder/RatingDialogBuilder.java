// Stand-in for the rating dialog library, which no registry here serves. See README.md.
package com.rating.dialog.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Builds a dialog of five stars, a feedback field and a submit button. On submit, a rating at or
 * over the threshold opens the app's store page; a lower one hands the feedback to the listener.
 */
public class RatingDialogBuilder {

    public interface OnSubmitListener {
        void onSubmit(String value);
    }

    private final Context context;
    private float threshold;
    private int colorRes;
    private OnSubmitListener submitListener;

    public RatingDialogBuilder(Context context) {
        this.context = context;
    }

    public RatingDialogBuilder threshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    /** The stars' colour, a colour resource. */
    public RatingDialogBuilder color(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public RatingDialogBuilder submitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context);
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setProgressTintList(ColorStateList.valueOf(context.getColor(colorRes)));
        final EditText feedback = new EditText(context);
        feedback.setHint("Feedback");
        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (stars.getRating() >= threshold) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } else if (submitListener != null) {
                    submitListener.onSubmit(feedback.getText().toString());
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);
        layout.addView(submit);
        dialog.setContentView(layout);
        return dialog;
    }
}
