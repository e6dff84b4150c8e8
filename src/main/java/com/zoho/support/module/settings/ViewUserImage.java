/*
 * Full-screen view of the signed-in user's profile picture, cached as profilepic.jpg in the app
 * cache directory. onCreate shows the cached file if it has content; otherwise it starts a loader
 * whose background download saves the picture and returns the HTTP status as a String.
 * showLoadResult turns that status into the image, the default photo or an error toast. The save
 * menu is inflated only once a cached picture exists, either when the menu is created or after a
 * 200 download. Theme changes and non-save menu items finish the activity with a result code for
 * the caller.
 */
package com.zoho.support.module.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.R;
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ZoomableImageView;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.MediaSaveUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ZSupportAPICallHandler;

import app.feed.HttpResponse;

import androidx.loader.content.Loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.locale2.ThemeListener;
import app.locale2.ChangeImageBottomSheet;
import media.AgentCache;

public class ViewUserImage extends AppCompatActivity implements LoaderManager.LoaderCallbacks, ThemeListener {
	public ZoomableImageView profileImageView;
	ProgressBar progressBar;
	Menu optionsMenu;
	File profileFile;
	/**
	 * Read once when the activity object is built; every picture path below is this directory plus
	 * "/profilepic.jpg".
	 */
	String cacheDirPath = AppConstants.instance.getCacheDir().getPath();
	Bitmap profileBitmap;

	@Override
	public void onLoaderReset(Loader datLoader) {

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The status is returned as text so onLoadFinished can compare strings; an exception
		// inside the download yields "0".
		return new AsyncTaskLoader(this) {
			@Override
			public String loadInBackground() {
				return downloadProfilePicture() + "";
			}
		};
	}

	
	@Override
	public void onThemeApplied() {
		Intent intent = new Intent();
		setResult(46, intent);
		finish();		
	}

	@Override
	public void onThemeReset() {
		Intent intent = new Intent();
		setResult(44, intent);
		finish();
		
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showLoadResult(loader, (String) data);
	}

	/**
	 * Returns the HTTP status, or 0 when the request or the save throws. Only a 200 response
	 * writes the picture to the cache, and the finally block closes the body stream whether or not
	 * the request succeeded.
	 */
	public int downloadProfilePicture() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ID", (AgentCache.instance.getCurrentUserZuid()));
		params.put("fs", "original");
		params.put("API", "true");
		InputStream inputStream = null;
		int statusCode =0;
		String urlstring = ZSupportAPICallHandler.getApiUrl(28);
		try {
			HttpResponse query=AppUtils.createQuery(urlstring, params);
            inputStream=query.bodyStream;
            statusCode=query.statusCode;
			if (statusCode == 200) {
				AppUtils.saveProfilePic(inputStream,AppConstants.instance );
			}
			return statusCode ;
			
		} catch (Exception e) {
			return 0;
		}finally{
			try {
				if (inputStream != null)
				inputStream.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}		
	}

	public void showLoadResult(Loader loader, String responseCode) {
		// "200" decodes the freshly saved file and adds the save menu, and "204" shows the default
		// photo. Anything else, including "0", leaves the progress bar visible and shows an error
		// toast.
		if (responseCode.equals("200")) {
			progressBar.setVisibility(View.GONE);
			profileImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap= BitmapFactory.decodeFile(cacheDirPath + "/profilepic.jpg");
			profileImageView.setImageBitmap(bitmap);
            // Inflates into the menu captured by onCreateOptionsMenu, which was left empty because
            // no file existed when it was created.
            getMenuInflater().inflate(R.menu.view_userimage, optionsMenu);          
		} else if (responseCode.equals("204")) {
			progressBar.setVisibility(View.GONE);
			profileImageView.setVisibility(View.VISIBLE);
            profileImageView.setImageResource(R.drawable.user_photo);
		} else {
			ToastHelper.instance.showErrorToast(
                    R.string.common_error_occurred);
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // File.length returns 0 for a missing file, so the default photo is used whenever nothing
        // was downloaded.
        if(profileFile.length()>0){
          Bitmap bitmap=ImageUtility.INSTANCE.toCircularBitmap(BitmapFactory.decodeFile(cacheDirPath + "/profilepic.jpg"));

            profileImageView.setImageBitmap(bitmap);
        }
        else{
            Bitmap bitmap=ImageUtility.INSTANCE.toCircularBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_photo));
            profileImageView.setImageBitmap(bitmap);
        }

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_user_image);
		Toolbar toolbar = findViewById(R.id.viewimagetoolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		profileImageView = (ZoomableImageView) findViewById(R.id.profilePicture);
		progressBar = (ProgressBar) findViewById(R.id.progressUserImage);
		toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow);
		ActionBar actionBar = getSupportActionBar();			
		if (actionBar != null) {
			actionBar.setTitle("");
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		profileFile = new File(cacheDirPath ,"profilepic.jpg");
		// A missing or empty file triggers the download. restartLoader replaces any earlier loader
		// with id 0, and forceLoad starts it, as this AsyncTaskLoader defines no start behaviour
		// of its own.
		if (profileFile.length() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			getSupportLoaderManager().restartLoader(0, null, this)
					.forceLoad();
		} else {
			profileImageView.setVisibility(View.VISIBLE);
			profileBitmap=BitmapFactory.decodeFile(cacheDirPath + "/profilepic.jpg");

			profileImageView.setImageBitmap(profileBitmap);
		}

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeImageBottomSheet bottomSheet=new ChangeImageBottomSheet();
                bottomSheet.show(getSupportFragmentManager(),"tag");
            }
        });


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that showLoadResult can add its items after a later download.
        optionsMenu=menu;
		if (profileFile.length() != 0) {
			getMenuInflater().inflate(R.menu.view_userimage, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item sets result 23 and closes the activity.
		if (item.getItemId() == R.id.saveimage) {
			MediaSaveUtils.Companion.saveImage(profileFile,
					"profilepic");
		} else {
            Intent intent=new Intent();
			setResult(23, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
