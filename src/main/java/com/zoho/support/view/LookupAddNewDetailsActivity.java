/*
 * Lets the user enter a new lookup record (a contact, an account or a product, chosen by the
 * module_Type extra) and hands it back to the calling screen as an activity result instead of
 * storing it here. onCreate reads the portal, department, module type, lookup field id and account
 * flag from the launching intent and hides the inputs that do not apply. For contacts,
 * openAccountNameChooser starts the lookup screen for accounts. onActivityResult then puts the
 * chosen name on the account button with its id as the tag, and onSave reads both back. onSave
 * validates the input and finishes with RESULT_OK and the entered values.
 */
package com.zoho.support.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zoho.support.R;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.util.AppUtil;

public class LookupAddNewDetailsActivity extends Activity
{

	VTextView title;
	VTextView nameLabel;
	EditText contactName;
	VTextView emailLabel;
	EditText emailAddress;
	VTextView accountLabel;
	Button accountName;
	String departmentId;
	String portalId;
	int moduleType;
	String lookupFieldId;
	Boolean isAccountAvailable;
	/**
	 * Request code for the account chooser; onActivityResult acts only on results carrying it.
	 */
	private static final int ACCOUNT_LOOKUP_RESULT = 4;
	String moduleName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookupaddlayout);
		
		Intent intent = getIntent();
		departmentId = intent.getStringExtra("departmentid");
		portalId = intent.getStringExtra("portalid");
		// Becomes -1 when the extra is absent. onCreate then hides the contact-only inputs without
		// setting a title, and onSave ignores taps.
		moduleType = intent.getIntExtra("module_Type", -1);
		lookupFieldId = intent.getStringExtra("lookup_Field_Id");
		// Defaults to false, so for contacts the account row stays hidden unless the caller asks
		// for it.
		isAccountAvailable = intent.getBooleanExtra(
				"IsAccountNameAvailable", false);

		title = (VTextView) findViewById(R.id.title);
		contactName = (EditText) findViewById(R.id.name_value);
		emailLabel = (VTextView) findViewById(R.id.email_label);

		// Email and account inputs apply only to contacts. Accounts and products need just a name,
		// so the shared name field is relabelled for them.
		if (moduleType != 1)
		{
			emailLabel.setVisibility(View.GONE);
			accountLabel.setVisibility(View.GONE);
			accountName.setVisibility(View.GONE);
			emailAddress.setVisibility(View.GONE);
			if (moduleType == 3)
			{
				title.setText(getString(R.string.title_add_data,getString(R.string.title_account)));
				nameLabel.setText("Account Name");
				contactName.setHintTextColor(Color.rgb(230, 230, 230));
			}
			else if (moduleType == 2)
			{
				title.setText(getString(R.string.title_add_data,getString(R.string.title_product)));
				nameLabel.setText("Product Name");
				contactName.setHintTextColor(Color.rgb(230, 230, 230));

			}
		}
		else
		{
			if (!isAccountAvailable)
			{
				accountLabel.setVisibility(View.GONE);
				accountName.setVisibility(View.GONE);
				
			}
			title.setText(getString(R.string.title_add_data,getString(R.string.title_contacts)));
		}
	};

	@Override
	public void finish()
	{
		super.finish();
		// Placed after super.finish, so every way of leaving, including onClose and onSave, plays
		// the right-to-left transition.
		overridePendingTransition(R.anim.right_to_left_enter,
				R.anim.right_to_left_exit);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the account button unchanged; the result data is read only on
		// RESULT_OK.
		if (resultCode == RESULT_OK)
			if(requestCode==ACCOUNT_LOOKUP_RESULT)
			{
				String lookupValue = data.getStringExtra("lookupValue");	
				String lookupid = data.getStringExtra("lookupId");
				accountName.setText(lookupValue);
				// The tag holds the account id that onSave sends as ACCOUNTID, while the text
				// holds only the display name.
				accountName.setTag(lookupid);
			}	
	}
	/**
	 * Takes a View so it matches the signature Android requires for onClick handlers named in
	 * layout XML.
	 */
	public void onClose(View v)
	{
		finish();
	}

	public void openAccountNameChooser(View v)
	{
		Intent intent = new Intent(this, LookUpActivityNew.class);
		intent.putExtra("portalid", portalId);
		intent.putExtra("departmentid", departmentId);
		// Always asks the chooser for accounts (type 3) and names this class as the caller in
		// fromactivity.
		intent.putExtra("module_Type", 3);
		intent.putExtra("fromactivity",LookupAddNewDetailsActivity.class.getSimpleName());
		startActivityForResult(intent, ACCOUNT_LOOKUP_RESULT);

	}

	public void onSave(View v)
	{
			// module types: 1 = contacts, 3 = accounts, 2 = products
			if(moduleType==1)
			{
			String contactname = contactName.getText().toString().trim();
			String email = emailAddress.getText().toString().trim();
			String accountname = accountName.getText().toString().trim();
			// trim never returns null here. The literal text "null" is rejected as if the field
			// were empty.
			if (contactname == null || contactname.equals("") || contactname.equals("null"))
			{
				AppUtil.showStatusToastMessage(getApplicationContext(),getString(R.string.common_field_cannot_be_empty,getString(R.string.common_contact_name)));
				return;
			}
			// Email is optional: an empty value passes, and only a non-empty one must satisfy
			// AppUtil.isValidEmail.
			if (email != null && !email.equals("")
					&& !AppUtil.isValidEmail(email))
			{
				AppUtil.showStatusToastMessage(getApplicationContext(),getString(R.string.edit_enter_valid_text,getString(R.string.contacts_email)));
				return;
			}

				Intent intent = new Intent();
				intent.putExtra("lookup_Field_Id", lookupFieldId);
				intent.putExtra("lookupValue", contactname);
				intent.putExtra("email", email);
				intent.putExtra("module_Type", moduleType);
				// Account extras are added only when the button shows a name. That name is set
				// together with its id tag in onActivityResult.
				if (accountname != null && !accountname.equals(""))
				{
					intent.putExtra("ACCOUNTID", accountName.getTag().toString());
					intent.putExtra("Account Name", accountname);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			else if(moduleType==3|| moduleType==2)
			{
				String name = contactName.getText().toString().trim();
				// Same empty checks as for a contact name. The toast names the field by module:
				// account for 3, product for 2.
				if (name == null || name.equals("") || name.equals("null"))
				{
					if(moduleType==3){
						AppUtil.showStatusToastMessage(getApplicationContext(),getString(R.string.common_field_cannot_be_empty,getString(R.string.ticketinformation_account_name)));					
					}
					else{
						AppUtil.showStatusToastMessage(getApplicationContext(),getString(R.string.common_field_cannot_be_empty,getString(R.string.product_products_name)));					
					}
					
					return;
				}
				// Accounts and products return only the field id, name and module type, with no
				// email or account extras.
				Intent intent = new Intent();
				intent.putExtra("lookup_Field_Id", lookupFieldId);
				intent.putExtra("lookupValue", name);
				intent.putExtra("module_Type", moduleType);
				setResult(RESULT_OK, intent);
				finish();
			}
	}

}
