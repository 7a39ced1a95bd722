/*
 * Shows a regulatory-disclosure form, loads the saved answers from the server and posts the edited
 * answers back. When the view is created, initViews wires the widgets and FetchDataFromServer
 * sends a request. The reply reaches process, which moves to the UI thread and calls processData;
 * on success, displayData fills the spinners from comma-separated lists and restores each saved
 * choice. Saving runs save button → valideinput → sendData. With zero trading experience, sendData
 * first shows a confirmation dialog that sets proceedWithExperiance0 and clicks save again. Both
 * requests share progressDialog, which process closes after handling each reply.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * process receives the server replies for both requests; the reqSent and onClick implementations
 * are empty.
 */
public class RegulatoryDisclosure_zen extends Fragment implements NetProcess,ReqSent ,View.OnClickListener {
	private int selectedMenu;
	int requestData=0,saveData=1;
	private View rootView;
	private Button edit;

	private CheckBox tacCB;
	private TextView tnC;
	private RadioGroup actionRG;
	private RadioButton yesRB, noRB;
	private Spinner occupationSpn,incomeSpn, pepStatusSpn ,eduStatusSpn,introSpn;
	private EditText tradingExpET,introName,code,designation;
	private EditText occDescET;


	/**
	 * Required by ReqSent; the body is empty, so this notification triggers nothing in the
	 * fragment.
	 */
	@Override
	public void reqSent(int msgCode) {

	}

	// Set once the user confirms saving without trading experience
	private boolean proceedWithExperiance0=false;
	/**
	 * Created in onCreateView and passed to both server requests; process closes it after each
	 * reply is handled.
	 */
	private CustomProgressDialog progressDialog;


	/**
	 * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER;
	 * nothing in this class reads it back.
	 */
	public static RegulatoryDisclosure_zen newInstance(int sectionNumber) {
		RegulatoryDisclosure_zen fragment = new RegulatoryDisclosure_zen();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this must stay
	 * even though it is empty.
	 */
	public RegulatoryDisclosure_zen() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		rootView = inflater.inflate(R.layout.fragment_regulatory_disclosure_zen,null);
		progressDialog = new CustomProgressDialog();
		initViews();

		// The fetch starts each time the view is created, so a rebuilt view reloads its data from
		// the server. Until the reply arrives, the spinners have no adapters.
		FetchDataFromServer();
		return rootView;
	}

	private View sebiActionLayout;
	private EditText actionDetET;
	private LinearLayout introLayout;
	private void initViews() {
		try{
			introLayout = rootView.findViewById(R.id.introducerlayout);;

			// Each of these spinners sits inside an included layout whose inner view has the id
			// spinner, so it takes two lookups to reach it.
			occupationSpn = rootView.findViewById(R.id.occupation).findViewById(R.id.spinner);
			incomeSpn = rootView.findViewById(R.id.income).findViewById(R.id.spinner);
			introSpn = rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);

			tradingExpET = rootView.findViewById(R.id.tradingExp);
			introName = rootView.findViewById(R.id.introducername);
			code = rootView.findViewById(R.id.introducercode);
			designation = rootView.findViewById(R.id.designation);

			pepStatusSpn = rootView.findViewById(R.id.pepStatus).findViewById(R.id.spinner);
			eduStatusSpn = rootView.findViewById(R.id.eduStatus).findViewById(R.id.spinner);
			occDescET = rootView.findViewById(R.id.occDescET);

			sebiActionLayout= rootView.findViewById(R.id.sebiActionLayout);
			actionRG= rootView.findViewById(R.id.actionRG);
			// Leaves both radio buttons unchecked until displayData restores a saved answer or the
			// user picks one.
			actionRG.clearCheck();
			yesRB= rootView.findViewById(R.id.yes);
			noRB= rootView.findViewById(R.id.no);

			edit = rootView.findViewById(R.id.edit);
			tacCB = rootView.findViewById(R.id.tacCB);
			tnC = rootView.findViewById(R.id.tnC);

			networth=rootView.findViewById(R.id.networth);
			networtdate=rootView.findViewById(R.id.networtdate);
			subbrokername=rootView.findViewById(R.id.subbrokername);
			subbrokercode=rootView.findViewById(R.id.subbrokercode);
			subbrokerdesignation=rootView.findViewById(R.id.subbrokerdesignation);

			// The picker is built once and writes into networtdate. Tapping the field only shows
			// it, so the same dialog is reused on every tap.
			datePickerDialog = new DateDialog(GlobalClass.mainContext, networtdate).initChequeDatePicker(365, 0);
			networtdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					datePickerDialog.show();
				}
			});
			GlobalClass.changeTextCase(rootView.findViewById(R.id.regulatorydisclosureid));
			tnC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pdfUrl stays empty until a successful fetch sets it, so a tap before then
					// passes an empty string.
					GlobalClass.openPdf(pdfUrl,GlobalClass.mainContext);
				}
			});

			// When the occupation description is hidden, valideinput skips its check, because that
			// check requires the field to be visible.
			if(GlobalClass.showOccupDesc==2){
				occDescET.setVisibility(View.GONE);
			}

			// This switch also decides which final branch valideinput takes: the introducer
			// fields, or networth and its date.
			if(GlobalClass.showIntoducer==1){
				introLayout.setVisibility(View.VISIBLE);
			}else{
				introLayout.setVisibility(View.GONE);
			}


			actionDetET= rootView.findViewById(R.id.actionDet);
			// Keeps typed details upper case; displayData upper-cases the server text as well, so
			// both sources match.
			actionDetET.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
			actionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {


					// Only yes shows the details field. Checking no, or clearing the group (which
					// reports id -1), hides it.
					if (checkedId==yesRB.getId()){
						actionDetET.setVisibility(View.VISIBLE);
					}else{
						actionDetET.setVisibility(View.GONE);

					}
				}
			});
			rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is sent unless every check passes; sendData may still stop and ask
					// about zero experience.
					if(valideinput()){
						sendData();
					}
				}
			});

			EditextProperties.setAllCaps(tradingExpET,2);
		}catch(Exception e){
			GlobalClass.error(e);
		}

	}

	/**
	 * Sends PAN, ROId and the device IMEI. The reply comes back through process tagged
	 * FETCH_REGULATORY_DISCLOSURE_ZEN.
	 */
	private void FetchDataFromServer() {
		/* Requesting Server */
		FormJsonData jsonData = new FormJsonData();
		jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));


		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		new SendDataToServer(GlobalClass.mainContext, this,this,
				MsgConstants.FETCH_REGULATORY_DISCLOSURE_ZEN, jsonData.getByteArr(),progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



	}
	/**
	 * sendData shows this when the parsed experience is zero or negative and the flag is not set.
	 * Yes sets the flag and clicks save again, which re-runs validation and then sendData, which
	 * sends and clears the flag. No moves focus back to the experience field.
	 */
	private void showAlertWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
		builder.setMessage("You don't have trading experience")
				.setPositiveButton("yes",
						new DialogInterface.OnClickListener() {
							@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
							public void onClick(DialogInterface dialog, int id) {
								proceedWithExperiance0 = true;
								// If validation fails on this second pass, the flag stays set
								// until the next call to sendData.
								rootView.findViewById(R.id.save).performClick();

								dialog.dismiss();
							}
						}
				);
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						tradingExpET.requestFocus();
						dialog.dismiss();

					}
				}
		);

		builder.create().show();
	}

	/**
	 * Checks run in a fixed order. The first failing check shows a toast and returns false. The
	 * introducer fields are required only when the introducer section is shown; otherwise networth
	 * and its date are required. The sub-broker fields are never required, because both paths end
	 * in true. A spinner at -1 is empty, its list not loaded yet, and counts as no choice.
	 */
	private boolean valideinput() {
		boolean isValid = false;
		{

			// Position 0 also counts as no choice, so the first entry of each server list cannot
			// be saved as an answer.
			if (occupationSpn.getSelectedItemPosition() <= 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Occupation ");
			}
			else if(!(GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) && occDescET.getVisibility()==View.VISIBLE && occDescET.getText().toString().trim().length()<1){
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Occupation description");
			}
			else if (incomeSpn.getSelectedItemPosition() <= 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Income ");
			}
			else if (tradingExpET.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter your trading experience in years");
			} else if (pepStatusSpn.getSelectedItemPosition() <= 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select PEP Status");
			} else if (eduStatusSpn.getSelectedItemPosition() <= 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Education");
			}
			else if (sebiActionLayout.getVisibility() == View.VISIBLE && (!yesRB.isChecked() && !noRB.isChecked())) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Action taken by Regulators");
			}

			else if (yesRB.isChecked() && actionDetET.getText().toString().trim().length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please fill details for action taken by Regulators");
				actionDetET.requestFocus();
			}

			else if (!tacCB.isChecked()) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please accept the Terms & Conditions to continue");
			}
			else{
				// Within each branch the first missing field shows its toast and returns false, so
				// only one message appears per save attempt.
				if(GlobalClass.showIntoducer==1){
					if (introSpn.getSelectedItemPosition() <= 0) {
						GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer ");
						return isValid;}
					else if (introName.length() < 1) {
						GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer Name");
						return isValid;
					} else if (code.length() < 1) {
						GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code");
						return isValid;
					} else if (designation.length() < 1) {
						GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer's Designation");
						return isValid;
					}

				}else{



					if(networth.length()<1 ){
						GlobalClass.showCustomToast(GlobalClass.mainContext,"Please enter Networth");
						return isValid;
					}

					if(networtdate.length()<1 ){
						GlobalClass.showCustomToast(GlobalClass.mainContext,"Please select Networth Date");
						return isValid;
					}

					if(subbrokername.length()>=1 && subbrokercode.length()>=1 && subbrokerdesignation.length()>=1){
						return true;
					}

				}

				return true;
			}
		}
		// Reached only when one of the earlier else-if checks failed, so the result is always
		// false here.
		return isValid;
	}

	/**
	 * Each array becomes a simple text adapter for its spinner. Setting an adapter resets the
	 * selection, so displayData calls this before any setSelection.
	 */
	private void processDropDowns(String occList[], String incomeList[], String pepList[], String eduList[],String intoList[]) {
		try {
			ArrayAdapter<String> occupationAA = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, occList);
			occupationAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpn.setAdapter(occupationAA);

			ArrayAdapter<String> incomeAA = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, incomeList);
			incomeAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			incomeSpn.setAdapter(incomeAA);

			ArrayAdapter<String> pepStatusAA = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, pepList);
			pepStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pepStatusSpn.setAdapter(pepStatusAA);

			ArrayAdapter<String> eduStatusAA = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, eduList);
			eduStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			eduStatusSpn.setAdapter(eduStatusAA);

			ArrayAdapter<String> introStatusAA = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, intoList);
			introStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			introSpn.setAdapter(introStatusAA);
		} catch (Exception e) {
			// Any failure is logged, and spinners whose adapter was not yet set keep their
			// previous state.
			GlobalClass.onError("", e);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Widgets may only be touched on the UI thread, so the work is posted through the activity
	 * held in GlobalClass.mainContext. The dialog closes after processData returns, which also
	 * happens when processData catches its own error.
	 */
	@Override
	public void process(final String result,final int msgCode) {
		try {
			((Activity)GlobalClass.mainContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processData(result,msgCode);
					if (progressDialog != null) {
						progressDialog.closeProgressDialog();
					}
				}
			});
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Both replies are JSON arrays whose first object carries the status and message. After a
	 * fetch, a non-empty message is shown whatever the status, but the form is filled only on
	 * success. Any other msgCode is ignored.
	 */
	public void processData(String result, int msgCode) {
		try {
			JSONArray jsonarray = new JSONArray(result);
			if (msgCode == MsgConstants.FETCH_REGULATORY_DISCLOSURE_ZEN) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				}
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}
			} else if (msgCode == MsgConstants.SAVE_REGULATORY_DISCLOSURE_ZEN) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
					// NEXT_FORM is read only on success. If the success message is empty, no
					// dialog appears and there is no navigation.
					int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
					}
				}
				else {
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,message );
					}
				}
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Set from PDF_URL by displayData; the terms link opens whatever value this holds.
	 */
	private String pdfUrl = "";
	/**
	 * Filled by displayData; networtdate is set through the date picker wired in initViews.
	 */
	private EditText networth, networtdate, subbrokername, subbrokercode, subbrokerdesignation;
	private DatePickerDialog datePickerDialog;

	/**
	 * All required keys are read before any widget changes, so a missing key throws JSONException
	 * and leaves the form untouched. Optional keys fall back to empty strings or 0.
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			int occupation = jsonObject.getInt(JSONKeys.OCCUPATIONINT);
			int income = jsonObject.getInt(JSONKeys.INCOMEINT);
			int trdExp = jsonObject.getInt(JSONKeys.TRADINGEx);
			int pepStatus = jsonObject.getInt(JSONKeys.PEPSTATUS);
			int eduStatus = jsonObject.getInt(JSONKeys.EDUSTATUS);
			int action = jsonObject.getInt(JSONKeys.ACTION);
			String actionDet = jsonObject.getString(JSONKeys.ACTIONDET);
			int tac = jsonObject.getInt(JSONKeys.TAC);
			String tacUrl = jsonObject.getString(JSONKeys.TACURL);
			String occList = jsonObject.getString(JSONKeys.OCC_LIST);
			String incomeList = jsonObject.getString(JSONKeys.INCOME_LIST);
			String pepList = jsonObject.getString(JSONKeys.PEP_LIST);
			String eduList = jsonObject.getString(JSONKeys.EDU_LIST);
			String introList ="";

			if(jsonObject.has(JSONKeys.INTRO_LIST )){
				introList=jsonObject.getString(JSONKeys.INTRO_LIST);
			}

			pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);

			String occDesc = "";
			if (jsonObject.has(JSONKeys.OCC_DESC)) {
				occDesc = jsonObject.getString(JSONKeys.OCC_DESC);
			}


			int introducer=0;
			String introName ="",introCode="",introDesig="";

			if (jsonObject.has(JSONKeys.INTRODUCER)) {
				introducer = jsonObject.getInt(JSONKeys.INTRODUCER);
			}
			if (jsonObject.has(JSONKeys.INTRO_NAME)) {
				introName = jsonObject.getString(JSONKeys.INTRO_NAME);
			}
			if (jsonObject.has(JSONKeys.INTRO_CODE)) {
				introCode = jsonObject.getString(JSONKeys.INTRO_CODE);
			}
			if (jsonObject.has(JSONKeys.INTRO_DESIGNATION)) {
				introDesig = jsonObject.getString(JSONKeys.INTRO_DESIGNATION);
			}

			String networth="",networthdate="",subbrokername="",subbrokercode="",subbrokerdesig="";

			if(jsonObject.has(JSONKeys.NETWORTH)){
				networth = jsonObject.getString(JSONKeys.NETWORTH);
			}
			if(jsonObject.has(JSONKeys.NETWORTH_DATE)){
				networthdate = jsonObject.getString(JSONKeys.NETWORTH_DATE);
			}
			if(jsonObject.has(JSONKeys.SUB_BROKER_NAME)){
				subbrokername = jsonObject.getString(JSONKeys.SUB_BROKER_NAME);
			}
			if(jsonObject.has(JSONKeys.SUB_BROKER_CODE)){
				subbrokercode = jsonObject.getString(JSONKeys.SUB_BROKER_CODE);
			}
			if(jsonObject.has(JSONKeys.SUB_BROKER_DESIGNATION)){
				subbrokerdesig = jsonObject.getString(JSONKeys.SUB_BROKER_DESIGNATION);
			}

			// A limit of -1 keeps trailing empty entries, so "A,B," gives three items and the
			// positions still line up with the server's indices. An absent intro list "" gives a
			// single empty item.
			processDropDowns(occList.split(",", -1), incomeList.split(",", -1), pepList.split(",", -1), eduList.split(",", -1),introList.split(",",-1));

			tacCB.setTag(tacUrl);

			// The server's integer is used directly as an adapter position, the same number that
			// sendData reads back with getSelectedItemPosition.
			occupationSpn.setSelection(occupation);
			occupationSpn.setTag(occupation);

			if (occupation == 1) {
				occupationSpn.setSelection(occupation);
				occupationSpn.setTag(occupation);
				occupationSpn.setTag(1);
			}

			incomeSpn.setSelection(income);
			tradingExpET.setText(trdExp + "");

			// For the archFinance package, PEP status is always set to position 1, whatever the
			// server value.
			if(GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")){
				pepStatusSpn.setSelection(1);
			}else{
				pepStatusSpn.setSelection(pepStatus);
			}
			eduStatusSpn.setSelection(eduStatus);


			// Action 1 checks yes, 2 checks no, and -1 hides the section. Any other value leaves
			// both buttons unchecked.
			if (action == -1) {
				sebiActionLayout.setVisibility(View.GONE);
			} else if (action == 2) {
				noRB.setChecked(true);
			} else if (action == 1) {
				yesRB.setChecked(true);
			}
			actionDetET.setText(actionDet.toUpperCase());

			if (tac == 1) {
				tacCB.setChecked(true);
			}
			// Introducer values are restored only when the introducer section is shown; otherwise
			// those fields stay as they were.
			if(GlobalClass.showIntoducer==1){
				introSpn.setSelection(introducer);
				this.introName.setText(introName);
				code.setText(introCode);
				designation.setText(introDesig);
			}

			// Set even when the field is hidden, so sendData still posts the value received from
			// the server.
			occDescET.setText(occDesc);

			// A zero networth such as "0.0" is shown as "0"
			if(networth.trim().matches("0+\\.0+")){
				this.networth.setText("0");
			}
			else {
				this.networth.setText(networth);
			}
			networtdate.setText(networthdate);
			this.subbrokername.setText(subbrokername);
			this.subbrokercode.setText(subbrokercode);
			subbrokerdesignation.setText(subbrokerdesig);

			// This listener is attached only after a successful fetch, so before that the edit
			// button does nothing here. A click enables the main choice controls and disables the
			// button itself; the introducer, networth and sub-broker fields are not touched.
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					occupationSpn.setEnabled(true);
					incomeSpn.setEnabled(true);
					pepStatusSpn.setEnabled(true);
					eduStatusSpn.setEnabled(true);

					tradingExpET.setEnabled(true);
					actionDetET.setEnabled(true);
					actionRG.setEnabled(true);
					yesRB.setEnabled(true);
					noRB.setEnabled(true);
					edit.setEnabled(false);
					edit.setTextColor(getResources().getColor(R.color.background_floating_material_dark));

				}
			});

		} catch (JSONException e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Called only after valideinput returns true, from the save button or from the dialog
	 * re-clicking it.
	 */
	private void sendData() {
		try {
			// Parses the trading-experience text. Empty, non-numeric or out-of-int-range text
			// throws here, and the outer catch then ends the method without sending. Any value
			// above zero sets the flag, which is cleared once used, so a later save with zero
			// years asks again.
			int trdExp = Integer.parseInt(tradingExpET.getText().toString());
			if (trdExp > 0) {
				proceedWithExperiance0 = true;
			}

			if (proceedWithExperiance0) {
				proceedWithExperiance0 = false;
				int actionInt;
				if (occupationSpn.getSelectedItemPosition() == 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,"Select occupation");
				}

				// Anything other than yes sends 2, including the case where neither button is
				// checked because the section is hidden.
				if (yesRB.isChecked()) {
					actionInt = 1;
				} else {
					actionInt = 2;
				}

				String actionDetStr = actionDetET.getText().toString().trim();
				int tacCBInt = (tacCB.isChecked()) ? 1 : 0;

				FormJsonData jsonData = new FormJsonData();
				jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
				jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
				// Spinner positions go out as integers; displayData feeds the same values to
				// setSelection, so a save followed by a fetch restores the same choices.
				jsonData.add(JSONKeys.OCCUPATIONINT, occupationSpn.getSelectedItemPosition());
				jsonData.add(JSONKeys.INCOMEINT, incomeSpn.getSelectedItemPosition());
				jsonData.add(JSONKeys.TRADINGEx, trdExp);
				jsonData.add(JSONKeys.PEPSTATUS, pepStatusSpn.getSelectedItemPosition());
				jsonData.add(JSONKeys.EDUSTATUS, eduStatusSpn.getSelectedItemPosition());
				jsonData.add(JSONKeys.ACTION, actionInt);
				jsonData.add(JSONKeys.ACTIONDET, actionDetStr);
				jsonData.add(JSONKeys.TAC, tacCBInt);
				jsonData.add(JSONKeys.FORMID, Forms.regulatoryDisclosure_zen);

				jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
				jsonData.add(JSONKeys.OCC_DESC, occDescET.getText().toString().trim());
				// Introducer, networth and sub-broker values are all sent whichever section is
				// visible; hidden fields send whatever text they hold.
				jsonData.add(JSONKeys.INTRODUCER, introSpn.getSelectedItemPosition());
				jsonData.add(JSONKeys.INTRO_NAME, introName.getText().toString().trim());
				jsonData.add(JSONKeys.INTRO_CODE, code.getText().toString().trim());
				jsonData.add(JSONKeys.INTRO_DESIGNATION, designation.getText().toString().trim());
				jsonData.add(JSONKeys.NETWORTH,networth.getText().toString().trim());
				jsonData.add(JSONKeys.NETWORTH_DATE,networtdate.getText().toString().trim());
				jsonData.add(JSONKeys.SUB_BROKER_NAME,subbrokername.getText().toString().trim());
				jsonData.add(JSONKeys.SUB_BROKER_CODE,subbrokercode.getText().toString().trim());
				jsonData.add(JSONKeys.SUB_BROKER_DESIGNATION,subbrokerdesignation.getText().toString().trim());

				// The reply returns through process tagged SAVE_REGULATORY_DISCLOSURE_ZEN, and
				// processData then navigates to the next form on success.
				new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_REGULATORY_DISCLOSURE_ZEN, jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				showAlertWindow();
			}
		} catch (Exception e) {
			// Any failure before this point, such as unparsable experience text, is logged and no
			// request is sent.
			GlobalClass.error(e);
		}
	}
}
