/*
 * Shows a dialog of stored accounts where the user picks one to fetch a token for, or adds a new
 * account. While the dialog is built, populateAccounts first reconciles the SSO user found through
 * AccountsHandler with the database, possibly waiting on a photo save, then reloads the list. An
 * empty list sends the user straight to adding an account. The userCancelled flag decides, on
 * dismissal, whether the token callback receives a user_cancelled error.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.accounts.zohoaccounts.utils.SavePhotoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountsChooserDialog extends DialogFragment {
	
	/**
	 * Set only by newInstance and kept only in this field, not in the arguments, so a fragment
	 * recreated by the system has it null; onDismiss checks for that.
	 */
	private IAMTokenCallback tokenCallback;
	private ArrayList<UserData> accounts;
	private AccountsDialogListAdapter adapter = null;
	private LinearLayoutManager manager = null;
	private ProgressBar progressBar;
	/**
	 * Starts true and is cleared by each path that picks or adds an account; onDismiss reports a
	 * cancel only while it is still true.
	 */
	private boolean userCancelled = true;
	
	
	/**
	 * params is stored in the arguments so the add-account paths can read it back with
	 * getSerializable("params").
	 */
	public static AccountsChooserDialog newInstance(IAMTokenCallback callback, HashMap<String, String> params){
		Bundle args = new Bundle();
		args.putSerializable("params", params);
		AccountsChooserDialog chooserDialog = new AccountsChooserDialog();
		chooserDialog.tokenCallback = callback;
		chooserDialog.setArguments(args);
		return chooserDialog;
	}
	
	public AccountsChooserDialog(){
		super();
	}
	
	/**
	 * The window is sized to full width here, once the dialog exists; a missing dialog or window
	 * is logged as non-fatal rather than thrown.
	 */
	@Override
	public void onResume() {
		try{
			WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
			attr.width = WindowManager.LayoutParams.MATCH_PARENT;
			attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getDialog().getWindow().setAttributes((WindowManager.LayoutParams) attr);
		}catch (NullPointerException e) {
			Log.logNonFatalToJanalytics(e);	
		}
		super.onResume();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new LinearLayoutManager(getActivity());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Dialog dialog = new Dialog(getActivity());
		
		try{
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}catch (NullPointerException e) {
			Log.logNonFatalToJanalytics(e);	
		}


		dialog.setContentView(R.layout.accont_chooser_dialog);
		progressBar = (ProgressBar) dialog.findViewById(R.id.pbProgress);
		
		TextView title = dialog.findViewById(R.id.tvTitle);
		try{
			ApplicationInfo app = getActivity().getApplicationInfo();
			int stringId = app.labelRes;
			// A labelRes of 0 means the label is not a resource, so the non-localized label is
			// used; any failure in this block leaves the layout's default title.
			String appName = stringId == 0 ? app.nonLocalizedLabel.toString() : getActivity().getString(stringId);
			
			title.setText(getResources().getString(R.string.account_chooser_title)+" for"+" "+appName);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String currentUserId = null;
		UserData currentUser = IAMOAuth2SDK.getInstance(getActivity()).getCurrentUser();
		if(currentUser != null){
			currentUserId = currentUser.getZuid();
		}
		
		accounts = new ArrayList<UserData>();
		adapter = new AccountsDialogListAdapter(getActivity(), accounts, currentUserId, new AccountsDialogListAdapter.OnAccountClickedListener() {
			
			@Override
			public void onAccountClicked(UserData user) {
				// userCancelled is cleared before dismiss, so onDismiss does not report a cancel
				// on top of the token fetch started here.
				tokenCallback.onTokenFetchInitiated();
				IAMOAuth2SDK.getInstance(getActivity()).setCurrentUser(user);
				AccountsHandler handler = AccountsHandler.getInstance(getActivity());
				userCancelled = false;
			    handler.internalGetToken(user, false, false, tokenCallback);
				dismiss();
			}
		});
		RecyclerView rvList = dialog.findViewById(R.id.rvAccountsList);
		rvList.setLayoutManager(manager);
		rvList.setAdapter(adapter);
		populateAccounts();
		Button addAccount = dialog.findViewById(R.id.bAddAccount);
		addAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userCancelled = false;
				AccountsHandler handler = AccountsHandler.getInstance(getActivity());
				@SuppressWarnings("unchecked")
				Map<String, String> params = (Map<String, String>) getArguments().getSerializable("params");
				handler.addNewAccount(tokenCallback, params);
				dismiss();
			}
		});
		
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed placeholder pair, so outState always holds at least one entry whatever the
		// superclass saves.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY","WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * commitAllowingStateLoss lets the dialog be added even after the host has saved its state, at
	 * the cost that the transaction may be lost on restore.
	 */
	void present(FragmentManager fm){
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(this, "ZACC_CHOOSER");
		transaction.commitAllowingStateLoss();
	}
	
	private interface SuccessCallBack {
		void success();
	}
	
	/**
	 * The list is filled inside the callback, which may run later, after a photo save. If the
	 * database holds no users, the add-account flow starts and the dialog dismisses, with
	 * userCancelled cleared first so no cancel is reported.
	 */
	private void populateAccounts(){
		progressBar.setVisibility(View.VISIBLE);
		
		//Check for sso user and save in db
		checkForSSOUserAndAddtoDB(new SuccessCallBack() {
			
			@Override
			public void success() {
				AccountsHandler handler = AccountsHandler.getInstance(getActivity());
				accounts.clear();
				DBHelper dbHelper = DBHelper.getInstance(getActivity());
				accounts.addAll(dbHelper.getAllUsers());
				if(accounts.isEmpty()) {
					userCancelled= false;
					@SuppressWarnings("unchecked")
					Map<String, String> params = (Map<String, String>) getArguments().getSerializable("params");
					handler.addNewAccount(tokenCallback,params);
					dismiss();
				}
				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * With no SSO user, any stored SSO user is deleted. An SSO user without a zuid is ignored. A
	 * stored SSO user with a different zuid is deleted and the new one is then handled like an
	 * unknown user. A matching zuid only refreshes the photo. An SSO user absent from the database
	 * is added and its photo saved. Both photo outcomes call success, so the list loads whether or
	 * not the photo is saved.
	 */
	private void checkForSSOUserAndAddtoDB(final SuccessCallBack successCallBack){
		UserData SSOUser = AccountsHandler.getInstance(getActivity()).getSSOUserFrom("com.zoho.accounts.oneauth");
		DBHelper dbHelper = DBHelper.getInstance(getActivity());
		
		UserData userInDB = dbHelper.getSSOUser();
		
		if(SSOUser == null){
			if(userInDB != null) {
				//delete the user in db
				dbHelper.deleteSSOUser();
			}
			successCallBack.success();
			return;
		}
		if(SSOUser.getZuid() == null) {
			successCallBack.success();	
			return;
		}
		
		if(userInDB != null){
			if(!userInDB.getZuid().equals(SSOUser.getZuid())){
				//delete the user in db
				dbHelper.deleteSSOUser();
			}
			else
			{
				SavePhotoTask task = new SavePhotoTask(SSOUser.getZuid(), getActivity(), new UserData.PhotoFetchCallback() {
					
					@Override
					public void photoFetched(Bitmap image) {
						successCallBack.success();
					}
					
					@Override
					public void photoFetchFailed(String error) {
						successCallBack.success();
					}
				});
				task.execute(SSOUser.getPhotoData());
				return;
			}
		}
		
		UserData user = dbHelper.getUser(SSOUser.getZuid());
		if(user == null) {
			
			dbHelper.addUser(SSOUser);
			SavePhotoTask task = new SavePhotoTask(SSOUser.getZuid(), getActivity(), new UserData.PhotoFetchCallback() {
				
				@Override
				public void photoFetched(Bitmap image) {
					successCallBack.success();
				}
				
				@Override
				public void photoFetchFailed(String error) {
					successCallBack.success();
				}
			});
			
			task.execute(SSOUser.getPhotoData());
		}else
		{
			successCallBack.success();
		}
	}

	/**
	 * Pausing the host always dismisses the dialog; if no choice was made, onDismiss then reports
	 * user_cancelled.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(userCancelled && tokenCallback!=null){
			IAMErrorCodes err = IAMErrorCodes.user_cancelled;
			tokenCallback.onTokenFetchFailed(err);
		}
	}
}
