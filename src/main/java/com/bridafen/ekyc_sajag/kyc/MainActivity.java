/*
 * Runs the step-by-step KYC form flow. It builds a tab strip with one menu item per entry in
 * ObjectHolder.formInfoList, swaps the fragment for the chosen form number into the container, and
 * keeps tab highlighting and enablement in line with GlobalClass.latestFormFilled. onCreate reads
 * the starting form and flags from the launching intent, builds the tabs, and then shows either
 * the review screen or the requested form. The tabs must exist before any fragment is displayed,
 * because setSelectedForm looks up each tab's view in menuItemsHM by form id. The public static
 * flags and hooks can be read or set from outside the activity; onActivityResult forwards to
 * whichever ActivityResult is registered.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.Forms.AdditionalBankDetails;
import com.bridafen.ekyc_sajag.Forms.CorrespondingAddress;
import com.bridafen.ekyc_sajag.Forms.DPDetails;
import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.Forms.GaurdianDetails;
import com.bridafen.ekyc_sajag.Forms.Introducer;
import com.bridafen.ekyc_sajag.Forms.NomineeDetails_Multiple;
import com.bridafen.ekyc_sajag.Forms.PermanentAddress;
import com.bridafen.ekyc_sajag.Forms.PersonalDetails;
import com.bridafen.ekyc_sajag.Forms.PrimaryBankDetails;
import com.bridafen.ekyc_sajag.Forms.RegulatoryDisclosure;
import com.bridafen.ekyc_sajag.Forms.RegulatoryDisclosure_zen;
import com.bridafen.ekyc_sajag.Forms.Review;
import com.bridafen.ekyc_sajag.Forms.StandardQuestions;
import com.bridafen.ekyc_sajag.Forms.TradingPreferences;
import com.bridafen.ekyc_sajag.Forms.UploadMultipleDocs;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDeatils_kaynet;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.constants.FormStatus;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnTouchEvent;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Guardian flag read by setSelectedForm: 0 greys out the guardian tab with a red border once
	 * the latest filled form is past the nominee form.
	 */
	public static int                 guardianReq        = 0;
	/**
	 * Additional-bank flag: only the value 2 disables the additional bank tab and gives it a red
	 * border; it defaults to 0 when the intent lacks the extra.
	 */
	public static int                 additionalBank_yn  = 0;
	/**
	 * When 1, onCreate opens the review screen and every tab is disabled, both when it is built
	 * and on each selection pass.
	 */
	public static int                 formComplete       = 0;
	public static int                 isPermAdrrcorrAddr = 0;
	public static OnTouchEvent        onTouchEvent;
	/**
	 * Receives every activity result this activity gets; while null, results are dropped.
	 */
	public static ActivityResult      activityResult;
	private       TextView            Roid;
	private       FragmentManager     fragmentManager;
	private       ImageView           arrow;
	private       ImageView 			logout;
	private 	  ImageView 		  notificationBtn;
	private       LinearLayout        menuLayout;
	/**
	 * Records the last form number passed to displayFragment, even one that matches no fragment.
	 */
	private       int                 formNo             = 0;
	private       boolean             isMenuCollapsed    = false;
	HashMap<String, Integer>    listData  = new HashMap<String, Integer>();
	/**
	 * Maps form id to its inflated tab view; displayFormInfo fills it and setSelectedForm reads
	 * it.
	 */
	HashMap<Integer, View> menuItemsHM = new HashMap<Integer, View>();

	/**
	 * From the launching intent: true lets Back finish the activity, false shows a confirmation
	 * dialog instead.
	 */
	private       boolean allowBackPress = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);

		arrow = findViewById(R.id.arrow);
		logout = findViewById(R.id.logout);
		notificationBtn = findViewById(R.id.notificationBtn);


		Roid = findViewById(R.id.ROID);
		menuLayout = findViewById(R.id.form_menuLayout);
		Roid.setText(GlobalClass.ROId);
		// Stores this activity in a static field on GlobalClass so code outside the activity can
		// reach it as a context.
		GlobalClass.mainContext = MainActivity.this;


		listData.put("ss", R.drawable.abc_ab_share_pack_mtrl_alpha);


		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setArrowLogic();
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLogoutLogic();
			}
		});
		notificationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
				startActivity(intent);
			}
		});

		// With no extra in the intent, the flow starts at the personal details form.
		int currentForm = getIntent().getIntExtra(JSONKeys.NEXT_FORM, Forms.personalDetForm);
		// Seeds the progress marker with the sequence of the form numbered one below the one being
		// opened, so tabs up to that sequence start out enabled; setSelectedForm later raises it
		// to the displayed form's sequence.
		GlobalClass.latestFormFilled = GlobalClass.getSequence(currentForm - 1);

		additionalBank_yn = getIntent().getIntExtra(JSONKeys.ADDBANKYN, 0);
		guardianReq = getIntent().getIntExtra(JSONKeys.GAURDIAN_REQUIRED, 0);
		formComplete = getIntent().getIntExtra(JSONKeys.FORMCOMPLETE, 0);
		allowBackPress = getIntent().getBooleanExtra(JSONKeys.ALLOW_BACK_NAVIGATION, false);

		// Must run before displayFragment, otherwise menuItemsHM has no view for the forms that
		// setSelectedForm walks.
		displayFormInfo();

		Forms.initFormStatus();

		// A completed application opens directly on the review form
		if (formComplete == 1) {
			displayFragment(Forms.reviewScreen);
		} else {
			displayFragment(currentForm);
		}

	}

	private void setLogoutLogic() {
		GlobalClass.showAlertDialogWithLogoutButton(this);
	}

	/**
	 * isMenuCollapsed is true while the menu is collapsed. Each tap flips the menu visibility and the
	 * arrow icon together.
	 */
	private void setArrowLogic() {
		if (isMenuCollapsed) {
			arrow.setImageResource(R.drawable.uparrow);
			menuLayout.setVisibility(View.VISIBLE);
			isMenuCollapsed = false;
		} else if (!isMenuCollapsed) {
			arrow.setImageResource(R.drawable.downarrow);
			menuLayout.setVisibility(View.GONE);
			isMenuCollapsed = true;
		}
	}


	/**
	 * Inflates one tab per StructFormInfo, in list order. Spaces in a form name become line breaks
	 * so multi-word names stack. Each label's tag holds its StructFormInfo, which onClick and the
	 * enableDisableTabs methods read back. An exception stops the loop and leaves the strip partly
	 * built.
	 */
	private void displayFormInfo() {
		try {
			for (int i = 0; i < ObjectHolder.formInfoList.size(); i++) {

				LinearLayout lv  = (LinearLayout) getLayoutInflater().inflate(R.layout.form_menu_item, null);
				TextView     tv  = lv.findViewById(R.id.menutxtv);
				tv.setText(ObjectHolder.formInfoList.get(i).getName().replace(" ", "\n"));
				menuLayout.addView(lv);
				menuItemsHM.put(ObjectHolder.formInfoList.get(i).getId(), lv);
				tv.setTag(ObjectHolder.formInfoList.get(i));
				tv.setOnClickListener(this);
				if (formComplete == 1)
					tv.setEnabled(false);

			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	/**
	 * Toggles every tab label except the review tab, which keeps its current state. This depends
	 * on every child of menuLayout carrying the StructFormInfo tag set in displayFormInfo.
	 */
	public void enableDisableTabs(boolean isEnable) {
		try {
			menuLayout.setEnabled(isEnable);
			for (int i = 0; i < menuLayout.getChildCount(); i++) {
				TextView        tv            = menuLayout.getChildAt(i).findViewById(R.id.menutxtv);
				StructFormInfo structFormInfo = (StructFormInfo) tv.getTag();
				if (structFormInfo.getId() != Forms.reviewScreen)
					tv.setEnabled(isEnable);

			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Same as enableDisableTabs, except that the upload documents tab is also left untouched,
	 * along with the review tab.
	 */
	public void enableDisableTabs_reject(boolean isEnable) {
		try {
			menuLayout.setEnabled(isEnable);
			for (int i = 0; i < menuLayout.getChildCount(); i++) {
				TextView        tv            = menuLayout.getChildAt(i).findViewById(R.id.menutxtv);
				StructFormInfo structFormInfo = (StructFormInfo) tv.getTag();
				if (structFormInfo.getId() != Forms.reviewScreen && structFormInfo.getId() != Forms.uploadDocuments)
					tv.setEnabled(isEnable);

			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}


	@Override
	public void onBackPressed() {
		try {
			if (allowBackPress)
				finish();
			else
				GlobalClass.showAlertDialogWithNegativeButton(this);


		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Maps a form number to its fragment factory and passes the same number into newInstance. A
	 * number with no case leaves fragment null, so nothing is shown and the tab highlight stays as
	 * it was.
	 */
	public void displayFragment(int position) {
		try {

			fragmentManager = getSupportFragmentManager();

			boolean  fragmentPopped = false;
			Fragment fragment       = null;
			formNo = position;
			switch (position) {

				case Forms.personalDetForm:
					fragment = PersonalDetails.newInstance(position);
					break;
				case Forms.corrAddressForm:
					fragment = CorrespondingAddress.newInstance(position);
					break;
				case Forms.permAdrressForm:
					fragment = PermanentAddress.newInstance(position);
					break;
				case Forms.tradingPrefForm:
					fragment = TradingPreferences.newInstance(position);
					break;
				case Forms.nomineeDet:
					fragment = NomineeDetails_Multiple.newInstance(position);
					break;
				case Forms.guardianDet:
					fragment = GaurdianDetails.newInstance(position);
					break;
				case Forms.dPSchemeAndBrokerage:
					fragment = DPDetails.newInstance(position);
					break;
				case Forms.primaryBankDetails:
					fragment = PrimaryBankDetails.newInstance(position);
					break;
				case Forms.additionalBankDetails:
					fragment = AdditionalBankDetails.newInstance(position);
					break;
				case Forms.regulatoryDisclosure:
					fragment = RegulatoryDisclosure.newInstance(position);
					break;
				case Forms.introducer:
					fragment = Introducer.newInstance(position);
					break;
				case Forms.uploadDocuments:
					fragment = UploadMultipleDocs.newInstance(position);
					break;
				case Forms.Brokerage:
					fragment = BrokerageDetails.newInstance(position);
					break;
				case Forms.reviewScreen:
					fragment = Review.newInstance(position);
					break;
				case Forms.eSigner:
					fragment = Esigner.newInstance(position);
					break;
				case Forms.standardQuestions:
					fragment = StandardQuestions.newInstance(position);
					break;
				case Forms.regulatoryDisclosure_zen:
					fragment = RegulatoryDisclosure_zen.newInstance(position);
					break;
				case Forms.Brokerage_Prithvi:
					fragment = BrokerageDetails_Prithvi.newInstance(position);
					break;
				case Forms.Brokerage_New:
					fragment = BrokerageDetails_New.newInstance(position);
					break;
				case Forms.Brokerage_kaynet:
					fragment = BrokerageDeatils_kaynet.newInstance(position);
					break;


			}
			if (fragment != null) {
				if (!fragmentPopped) {
					FragmentTransaction ft = fragmentManager.beginTransaction();

					// Replacing under one shared tag keeps only one form in the container. The
					// back-stack entry is named after the form number, so each form shown adds an
					// entry.
					ft.replace(R.id.container, fragment, "tag");
					ft.addToBackStack("" + position);
					ft.commit();
				}
				// Tab selection works on sequence numbers, not form ids, so the form number is
				// converted first.
				setSelectedForm(GlobalClass.getSequence(position));
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}


	}

	/**
	 * Walks every form: the tab whose sequence equals formSeq gets the selected background and the
	 * rest get the plain one. An opted-out additional bank tab, or an unneeded guardian tab, is
	 * then disabled and red-bordered. Tabs past latestFormFilled are disabled, and formComplete ==
	 * 1 disables everything.
	 */
	private void setSelectedForm(int formSeq) {
		try {
			for (StructFormInfo sfi : ObjectHolder.formInfoList) {
				View     view  = menuItemsHM.get(sfi.getId());
				TextView menuTV = view.findViewById(R.id.menutxtv);

				if (view != null) {
					if (sfi.getSequence() == formSeq)
						menuTV.setBackground(getResources().getDrawable(R.drawable.menu_button_selected));
					else menuTV.setBackground(getResources().getDrawable(R.drawable.menubutton));
					// Additional bank tab when not opted, guardian tab when not required
					if ((sfi.getId() == Forms.additionalBankDetails && additionalBank_yn == 2) || ((sfi.getSequence() == GlobalClass.getSequence(Forms.guardianDet)) && guardianReq == 0 && (GlobalClass.latestFormFilled > GlobalClass.getSequence(Forms.nomineeDet)))) {
						menuTV.setEnabled(false);

						menuTV.setBackground(getResources().getDrawable(R.drawable.red_border));

					} else menuTV.setEnabled(true);

					if (sfi.getSequence() > GlobalClass.latestFormFilled) menuTV.setEnabled(false);
					// The marker is raised on the first pass through the loop. For example, with
					// latestFormFilled 3 and formSeq 5, it becomes 5 at once, so later tabs with
					// sequence 4 or 5 stay enabled and sequence 6 is disabled.
					if (formSeq > GlobalClass.latestFormFilled)
						GlobalClass.latestFormFilled = formSeq;
					if (formComplete == 1)
						menuTV.setEnabled(false);
				}
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The position indexes Forms.formStatusesAL, the same list that CustomAdapter renders. Only
	 * rows that are both completed and visible open their form.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			FormStatus formStatus = Forms.formStatusesAL.get(position);
			int        formNum    = formStatus.getFormNumber();
			if (formStatus.getFormStatus() == FormStatus.FORM_COMPLETED && formStatus.isFormVisible()) {
				displayFragment(formNum);
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * A tab opens only if its sequence is not past latestFormFilled, even when the view is
	 * enabled. Views without a StructFormInfo tag are ignored.
	 */
	@Override
	public void onClick(View v) {

		StructFormInfo formInfo = (StructFormInfo) v.getTag();
		if (formInfo != null && formInfo.getSequence() <= GlobalClass.latestFormFilled)
			displayFragment(formInfo.getId());

	}

	/**
	 * Drawer adapter whose row count and contents come from the static Forms.formStatusesAL, not
	 * from data passed to ArrayAdapter.
	 */
	public class CustomAdapter extends ArrayAdapter {
		private Integer[] icons;
		Context mContext;
		private String[] items;
		private int selectedPosition;

		public void setCurrentItem(int pos) {
			selectedPosition = pos;
		}

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;

		}

		@Override
		public int getCount() {
			return Forms.formStatusesAL.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder viewHolder = null;
				// A new row is inflated only when there is no recycled view; recycled rows reuse
				// the ViewHolder stored in their tag and skip the findViewById lookups.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawerlayout, parent, false);
					viewHolder.drawerlayout_layout = convertView.findViewById(R.id.drawer_item_layout);
					viewHolder.txtName = convertView.findViewById(R.id.formName);
					viewHolder.txtStatus = convertView.findViewById(R.id.formStatus);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				FormStatus formStatus = Forms.formStatusesAL.get(position);
				viewHolder.txtName.setText(formStatus.getFormName());

				// The name label is passed as the status view, so the status icon is drawn at the
				// end of the form name.
				setFormStatus(viewHolder.drawerlayout_layout, viewHolder.txtName, formStatus);

			} catch (Exception e) {
				GlobalClass.onError("", e);
			}
			return convertView;
		}

		private class ViewHolder {
			LinearLayout drawerlayout_layout;
			TextView txtName;
			TextView txtStatus;
		}

	}

	/**
	 * Later checks override earlier ones. The background starts blue and the icon is a red dot for
	 * pending or a tick otherwise. A selected form switches to the enabled background, and an
	 * invisible form overrides both the background and the icon with the disabled look and a red
	 * cross. Relative compound drawables need API 17, hence the TargetApi annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setFormStatus(LinearLayout drawerlayout_layout, TextView status, FormStatus formStatus) {
		try {
			drawerlayout_layout.setBackgroundResource(R.drawable.button_blue);
			if (formStatus.getFormStatus() == FormStatus.FORM_PENDING) {
				status.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.red_dot), null);
			} else {
				status.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.tick), null);
			}
			if (formStatus.isFormSelected()) {
				drawerlayout_layout.setBackgroundResource(R.drawable
						.drawer_button_enable);
			}
			if (!formStatus.isFormVisible()) {
				drawerlayout_layout.setBackgroundResource(R.drawable.button_disable);
				status.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.crossred), null);
			}
		} catch (Resources.NotFoundException e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Hands results to the registered listener; with none registered, the result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityResult != null) {
			activityResult.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true, so any touch that no view handled is consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
