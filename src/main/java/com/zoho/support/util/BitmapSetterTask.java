/*
 * Applies a downloaded bitmap to each ImageView registered with an ImageDownLoad task. For each
 * view it asks ImageUtility which task now owns that view. The view is updated only if that owner
 * is still the original task, so a view reused for a later download keeps its newer image.
 */
package com.zoho.support.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zoho.support.component.RoundImageCreator;

public class BitmapSetterTask implements Runnable {
    ImageDownLoad origTask = null;
    Bitmap image = null;
    int imageType;

    public BitmapSetterTask(ImageDownLoad imageDownLoad,
                            Bitmap bmp,int imageType) {
        origTask = imageDownLoad;
        image = bmp;
        this.imageType=imageType;
    }

    @Override
    public void run() {

        for (ImageView v : origTask.getImageViews().keySet()) {

            ImageDownLoad task = (ImageDownLoad) ImageUtility.INSTANCE.getTask(v);

            if (task != null) {
                ProgressBar progressBar = task.getProgressBar();

                // A reference comparison: a view now bound to a different task is skipped.
                if (origTask == task) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                    }
                    // imageType selects the rendering: 1 sets the plain bitmap, 5 a
                    // RoundImageCreator drawable and 7 a BitmapDrawable; any other value changes
                    // only the progress and visibility state.
                    if (imageType == 1) {
                        v.setImageBitmap(image);
                    }else if(imageType == 5){
                        v.setImageDrawable(new RoundImageCreator(image, AppConstants.appContext));
                    } else if(imageType == 7){
                        v.setImageDrawable(new BitmapDrawable(AppConstants.appContext.getResources(), image));
                    }
                }
            }
        }
    }
}
