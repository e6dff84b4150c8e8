/*
 * Screen where the user crops a profile photo. It loads the image named by the imageUrl extra,
 * authorized with the current user's access token, into a PhotoCropView. Sending stores the
 * cropped bitmap and coordinates in the CropResultStore singleton and finishes with RESULT_OK, so
 * a caller reads the crop from that store rather than from the result intent. Cancelling, or a
 * failed load, finishes with RESULT_CANCELED.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes

/**
 * Activity that hosts [PhotoCropView] and applies window insets handling for
 * edge-to-edge display compatibility.
 */
class ProfileCropActivity : AppCompatActivity() {
    /**
     * Image loader used once in onCreate to fetch the photo into the crop view.
     */
    private val imageProcessor = imageloader.ImageLoader()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_profile_crop)

        val rootLayout: View = findViewById(R.id.parent_view)
        // System bar insets become margins on the root layout, which keeps the content clear of
        // the bars in edge-to-edge mode.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v: View, windowInsets: WindowInsetsCompat ->
            applyWindowInsetsMargins(v, windowInsets!!)
        }

        val sendImage = findViewById<ImageView>(R.id.send_image)
        val cancelImage = findViewById<ImageView>(R.id.cancel_image)
        val cropPhotoView = findViewById<PhotoCropView>(R.id.crop_profile_ui)
        // A missing imageUrl extra makes the !! below throw NullPointerException.
        val imageUrl = intent.getStringExtra("imageUrl")
        val currentUser = AccountStore.getInstance(this).getCurrentUser()
            // Also throws if there is no current user or the user has no access token.
            val imageUrlRequest = imageloader.ImageRequest(
                imageUrl!!,
                authorizationToken = currentUser?.getAccessToken()!!
            )
        // Loads asynchronously; CropCallback hands the bitmap to the crop view or finishes the
        // screen on error.
        imageProcessor.loadImage(
            this,
            imageUrlRequest,
            CropCallback(cropPhotoView, this)
        )


        // Sending saves the current crop and closes the screen.
        sendImage.setOnClickListener { v: View? ->
            saveCropResult(cropPhotoView, this, v!!)
        }
        cancelImage.setOnClickListener { v: View? -> onCancelClicked(this, v!!) }





    }

    /**
     * Bridges the loader's result to the screen: a load error cancels and finishes, and a loaded
     * bitmap, possibly null, goes to the crop view while the boolean flag is ignored.
     */
    internal class CropCallback(
        private val view: PhotoCropView,
        private val activity: ProfileCropActivity
    ) : imageloader.ImageLoader.Callback {
        override fun onError(error: ImageErrorCodes) {
            activity.setResult(Activity.RESULT_CANCELED, activity.intent)
            activity.finish()
        }

        override fun onImageLoaded(bitmap: Bitmap?, flag: Boolean) {
            view.bitmap = bitmap
        }
    }

    companion object {
        /**
         * Requires the view's layout params to be MarginLayoutParams, otherwise the cast throws;
         * returning CONSUMED stops child views from applying the same insets again.
         */
        private fun applyWindowInsetsMargins(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // Apply the insets as margins on all sides
            val marginLayoutParams = v.getLayoutParams() as ViewGroup.MarginLayoutParams
            marginLayoutParams.topMargin = insets.top
            marginLayoutParams.leftMargin = insets.left
            marginLayoutParams.bottomMargin = insets.bottom
            marginLayoutParams.rightMargin = insets.right
            v.setLayoutParams(marginLayoutParams)
            
            return WindowInsetsCompat.CONSUMED
        }

        private fun onCancelClicked(activity: ProfileCropActivity, v: View) {
            activity.setResult(Activity.RESULT_CANCELED, activity.intent)
            activity.finish()
        }

        /**
         * Both store calls go to the same singleton, so the bitmap and coordinates are saved
         * together before RESULT_OK is set.
         */
        private fun saveCropResult(view: PhotoCropView, activity: ProfileCropActivity, v: View) {
            val imageStore = cropstore.CropResultStore.getInstance()
            imageStore.setCroppedBitmap(view.bitmap)
            val coordinatesStore = cropstore.CropResultStore.getInstance()
            coordinatesStore.setImageCoordinates(view.imageCoordinates)
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        }
    }
}
