/*
 * Drives a regulatory disclosure form: on view creation it asks the server for saved answers and
 * option lists, fills the spinners and fields, and on save validates the input and posts the
 * chosen spinner positions back as codes. Control runs from onCreateView through initViews, which
 * wires the listeners, to FetchDataFromServer. The fragment is passed to SendDataToServer as its
 * callback, and replies are handled in process, which moves to the UI thread and hands off to
 * processData by message code. The save button runs valideinput and then sendData, which may go
 * through showAlertWindow first. Context, PAN, ROID and the show flags are read from shared static
 * fields on GlobalClass.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
 * The fragment implements NetProcess and ReqSent so it can be handed to SendDataToServer as its
 * callback. Its own onClick is empty, because each button gets an anonymous listener instead.
 */
public class RegulatoryDisclosure extends Fragment implements NetProcess,ReqSent,View.OnClickListener {

	private View rootView;
	private CustomProgressDialog progressDialog;

	private Spinner pepStatusSpn, eduStatusSpn,occupationSpn,incomeSpn,introSpn;
	private EditText tradingExpET,actionDetET,occDescET,introName,code,designation;
	private RadioGroup actionRG;
	private RadioButton yesRB,noRB;
	private CheckBox tacCB;
	private TextView tnC;
	private Button edit;
	private LinearLayout introLayout;
	private View sebiActionLayout;
	private int selectedMenu;
	int requestData = 0;
	int saveData = 1;

	/**
	 * One-shot permission to save with zero years of trading experience. It is set by the
	 * confirmation dialog or by a positive experience value, and sendData clears it before
	 * sending.
	 */
	private boolean proceedWithExperiance0 = false;
	/**
	 * Filled from the fetch reply in displayData and opened when the terms text is tapped.
	 */
	private String pdfUrl = "";

	/**
	 * Stores the section number in the fragment arguments; nothing in this class reads it back.
	 */
	public static RegulatoryDisclosure newInstance(int sectionNumber) {
		RegulatoryDisclosure fragment = new RegulatoryDisclosure();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_regulatory_disclosure, null);
		// The dialog must exist before the fetch, because SendDataToServer receives it and process
		// closes it.
		progressDialog = new CustomProgressDialog();
		initViews();
		// The fetch goes after initViews because the reply handler writes into the views found
		// there.
		FetchDataFromServer();
		return rootView;
	}

	private void initViews() {

		try {

			introLayout = rootView.findViewById(R.id.introducerlayout);
			// Several dropdowns reuse one included layout, so each spinner is looked up by the
			// shared id inside its own container.
			occupationSpn = rootView.findViewById(R.id.occupation).findViewById(R.id.spinner);

			incomeSpn = rootView.findViewById(R.id.income).findViewById(R.id.spinner);

			introSpn = rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);

			tradingExpET = rootView.findViewById(R.id.tradingExp);
			introName  = rootView.findViewById(R.id.introducername);
			code =  rootView.findViewById(R.id.introducercode);
			designation =  rootView.findViewById(R.id.designation);


			pepStatusSpn = rootView.findViewById(R.id.pepStatus)
					.findViewById(R.id.spinner);

			eduStatusSpn = rootView.findViewById(R.id.eduStatus)
					.findViewById(R.id.spinner);

			occDescET = rootView.findViewById(R.id.occDescET);


			sebiActionLayout = rootView.findViewById(R.id.sebiActionLayout);

			actionRG = rootView.findViewById(R.id.actionRG);
			// Neither Yes nor No starts selected; valideinput then demands a choice while the
			// action section is visible.
			actionRG.clearCheck();
			yesRB = rootView.findViewById(R.id.yes);
			noRB = rootView.findViewById(R.id.no);
			edit = rootView.findViewById(R.id.edit);

			tacCB = rootView.findViewById(R.id.tacCB);

			tnC = rootView.findViewById(R.id.tnC);
			GlobalClass.changeTextCase(rootView.findViewById(R.id.regulatorydisclosureid));
			tnC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);

				}
			});

			// Hiding the description also removes it from validation, since valideinput only
			// checks it while it is visible.
			if (GlobalClass.showOccupDesc == 2) {
				occDescET.setVisibility(View.GONE);
			}
			// The same flag decides whether valideinput checks the introducer fields and whether
			// displayData fills them.
			if (GlobalClass.showIntoducer == 1) {
				introLayout.setVisibility(View.VISIBLE);
			} else {
				introLayout.setVisibility(View.GONE);
			}

			actionDetET = rootView.findViewById(R.id.actionDet);
			// Typed action details are forced to upper case, and displayData upper-cases the
			// loaded text to match.
			InputFilter[] arFilters = new InputFilter[1];
			arFilters[0] = new InputFilter.AllCaps();
			actionDetET.setFilters(arFilters);
			// This sets only the starting visibility. The radio listener below overrides it on
			// every check change, including the setChecked calls made in displayData.
			if (GlobalClass.showsebiaction == 1) {
				actionDetET.setVisibility(View.VISIBLE);
			} else {
				actionDetET.setVisibility(View.GONE);
			}
			actionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == yesRB.getId()) {
						actionDetET.setVisibility(View.VISIBLE);
					} else {
						actionDetET.setVisibility(View.GONE);
					}
				}
			});

			// Every save passes through validation first; showAlertWindow re-enters through
			// performClick, so validation runs again then.
			rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (valideinput()) {
						sendData();
					}
				}
			});
			EditextProperties.setAllCaps(tradingExpET, 2);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Asks for the saved form using PAN, ROID and device IMEI, and tags the reply
	 * FETCH_REGULATORY_DISCLOSURE. It runs on the thread-pool executor so it does not wait behind
	 * other AsyncTasks.
	 */
	private void FetchDataFromServer() {

		FormJsonData formJsonData = new FormJsonData();
		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_REGULATORY_DISCLOSURE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The question is worded two ways depending on the package, so the button that means "proceed
	 * with zero experience" differs. For acumen it is No; elsewhere it is yes. Proceeding sets the
	 * flag and clicks save, which reruns valideinput and then sendData, where the flag is
	 * consumed.
	 */
	private void showAlertWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
		if(GlobalClass.pkgName.contains("ekyc_acumen")){
			builder.setMessage("Do you have trading experience?")
			.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(DialogInterface dialog, int id) {
					tradingExpET.requestFocus();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					proceedWithExperiance0 = true;
					rootView.findViewById(R.id.save).performClick();
					dialog.dismiss();
				}
			});
		}else{
			builder.setMessage("You don't have trading experience")
			.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(DialogInterface dialog, int id) {
					proceedWithExperiance0 = true;
					rootView.findViewById(R.id.save).performClick();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					tradingExpET.requestFocus();
					dialog.dismiss();
				}
			});
		}		
		builder.create().show();	
	}
	
	/**
	 * Checks run in order, and only the first failing one shows a toast. Spinner position 0 counts
	 * as no choice, and so does -1, an empty spinner before the lists have loaded.
	 */
	private boolean valideinput() {
		// Stays false unless the chain reaches one of the final else branches.
		boolean isValid = false;

		if (occupationSpn.getSelectedItemPosition() <= 0) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Occupation ");
		} else if ((!GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance")) && (occDescET.getVisibility() == View.VISIBLE)
				&& (occDescET.getText().toString().trim().length() < 1)) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Occupation description");
		} else if (incomeSpn.getSelectedItemPosition() <= 0) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Income ");
		} else if (tradingExpET.length() < 1) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter your trading experience in years");
		} else if (pepStatusSpn.getSelectedItemPosition() <= 0) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select PEP Status");
		} else if (eduStatusSpn.getSelectedItemPosition() <= 0) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Education");
		} else if ((sebiActionLayout.getVisibility() == View.VISIBLE) && (!yesRB.isChecked()) && (!noRB.isChecked())) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Action taken by Regulators");
		} else if (yesRB.isChecked() && actionDetET.getText().toString().trim().length() < 1) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please fill details for action taken by Regulators");
			actionDetET.requestFocus();
		} else if (!tacCB.isChecked()) {
			GlobalClass.showCustomToast(GlobalClass.mainContext, "Please accept the Terms & Conditions to continue");
		} else if (GlobalClass.showIntoducer == 1) {
			if (introSpn.getSelectedItemPosition() <= 0) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer ");
			} else if (introName.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer Name");
			} else if (code.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code");
			} else if (designation.length() < 1) {
				GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Introducer's Designation");
			} else {
				isValid = true;
			}
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Builds one adapter per list. A spinner's position is the code sent back to the server, so
	 * position 0 is the placeholder that validation rejects. Setting an adapter resets the
	 * selection, which is why displayData selects values only after this call.
	 */
	private void processDropDowns(String[] occupationList,
			String[] incomeList, String[] pepList, String[] eduList,String[] introList) {

		try {
			
			ArrayAdapter<String> occupationAA = new ArrayAdapter<String>(
					GlobalClass.mainContext,
					android.R.layout.simple_spinner_item, occupationList);
			occupationAA
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			occupationSpn.setAdapter(occupationAA);
					
			// Creating adapter for Income
			ArrayAdapter<String> incomeAA = new ArrayAdapter<String>(
					GlobalClass.mainContext,
					android.R.layout.simple_spinner_item, incomeList);
			incomeAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			incomeSpn.setAdapter(incomeAA);
			
			// Creating adapter for PEP STATUS
			ArrayAdapter<String> pepStatusAA = new ArrayAdapter<String>(
					GlobalClass.mainContext,
					android.R.layout.simple_spinner_item, pepList);
			pepStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pepStatusSpn.setAdapter(pepStatusAA);

			// Creating adapter for EDUCATION STATUS
			ArrayAdapter<String> eduStatusAA = new ArrayAdapter<String>(
					GlobalClass.mainContext,
					android.R.layout.simple_spinner_item, eduList);
			eduStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			eduStatusSpn.setAdapter(eduStatusAA);

			// Creating adapter for Introducer
			ArrayAdapter<String> introStatusAA = new ArrayAdapter<String>(
					GlobalClass.mainContext,
					android.R.layout.simple_spinner_item, introList);
			introStatusAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			introSpn.setAdapter(introStatusAA);

		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	@Override
	public void process(final String result, final int msgCode) {
		try {
			((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
				public void run() {
					processData(result, msgCode);
					if (progressDialog != null) {
						progressDialog.closeProgressDialog();
					}
				}
			});
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}
	
	@Override
	public void reqSent(int msgCode) {
		// Nothing to do.
	}

	/**
	 * The reply is a JSON array and only its first object is read. For a fetch, any non-empty
	 * message is shown even on success, and the form is filled only on SUCCESS. For a save,
	 * success with a non-empty message opens a dialog that navigates to NEXT_FORM; success with an
	 * empty message shows nothing and does not navigate. Parse errors, including a missing key, go
	 * to GlobalClass.onError.
	 */
	public void processData(String result, int msgCode) {
		try {
			JSONArray jsonarray = new JSONArray(result);
			
			if (msgCode == MsgConstants.FETCH_REGULATORY_DISCLOSURE) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				}
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}

			} else if (msgCode == MsgConstants.SAVE_REGULATORY_DISCLOSURE) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
					int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message,
								nextForm);
					}
				} else {
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
					}
				}
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Required keys are read with getInt or getString, which throw when a key is absent and abort
	 * the whole fill. Optional keys are guarded with has() and default to "" or 0.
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
			String introList = (jsonObject.has(JSONKeys.INTRO_LIST) ? jsonObject.getString(JSONKeys.INTRO_LIST) : "");

			pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);
			String occDesc = (jsonObject.has(JSONKeys.OCC_DESC) ? jsonObject
					.getString(JSONKeys.OCC_DESC) : "");
			int introducer = (jsonObject.has(JSONKeys.INTRODUCER) ? jsonObject
					.getInt(JSONKeys.INTRODUCER) : 0);
			String introName = (jsonObject.has(JSONKeys.INTRO_NAME) ? jsonObject
					.getString(JSONKeys.INTRO_NAME) : "");
			String introCode = (jsonObject.has(JSONKeys.INTRO_CODE) ? jsonObject
					.getString(JSONKeys.INTRO_CODE) : "");
			String introDesig = (jsonObject.has(JSONKeys.INTRO_DESIGNATION) ? jsonObject
					.getString(JSONKeys.INTRO_DESIGNATION) : "");

			
			// The limit of -1 keeps trailing empty entries so positions stay aligned with server
			// codes; for example "Select,A," yields three items. A missing introducer list becomes
			// "", which yields one empty item.
			processDropDowns(occList.split(",", -1), incomeList.split(",", -1),
					pepList.split(",", -1), eduList.split(",", -1),introList.split(",", -1));

			// The terms URL is kept in the checkbox tag; nothing in this class reads it.
			tacCB.setTag(tacUrl);

			// The integer code from the server is used directly as the spinner position.
			occupationSpn.setSelection(occupation);
			occupationSpn.setTag(occupation);
			if (occupation == 1) {
				occupationSpn.setSelection(occupation);
				occupationSpn.setTag(occupation);
				occupationSpn.setTag(1);
			}
			incomeSpn.setSelection(income);
			// A stored 0 is shown as "0". That passes the presence check and leads to the
			// zero-experience dialog on save.
			tradingExpET.setText(trdExp + "");

			// For the listed packages a PEP status of 0 is shown as position 1 instead of the
			// placeholder.
			if ((pepStatus == 0)
					&& ((GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_archFinance"))|| (GlobalClass.pkgName.contains("ekyc_rWadiwala"))
                            || (GlobalClass.pkgName.contains("ekyc_acumen")))) {
				pepStatusSpn.setSelection(1);
			} else {
				pepStatusSpn.setSelection(pepStatus);
			}
			eduStatusSpn.setSelection(eduStatus);

			// A value of -1 hides the section, 2 checks No and 1 checks Yes. Any other value
			// leaves both unchecked.
			if (action == -1) {
				sebiActionLayout.setVisibility(View.GONE);
			} else if (action == 2) {
				noRB.setChecked(true);
			} else if (action == 1) {
				yesRB.setChecked(true);
			}

			actionDetET.setText(actionDet.toUpperCase());
			// The checkbox is only ever checked here, never cleared, so it keeps whatever state
			// the layout gave it otherwise.
			if (tac == 1) {
				tacCB.setChecked(true);
			}
			if (GlobalClass.showIntoducer == 1) {
				introSpn.setSelection(introducer);
				this.introName.setText(introName);
				code.setText(introCode);
				designation.setText(introDesig);
			}
			occDescET.setText(occDesc);

			// Re-enables the answer controls and then disables itself, so it works once per load.
			// Nothing in this class disables these controls.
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
	 * A non-numeric or out-of-range experience value makes parseInt throw. The error is passed to
	 * GlobalClass.error and no request is sent.
	 */
	private void sendData() {
		try {
			int actionInt;
			int trdExp = Integer.parseInt(tradingExpET.getText().toString());
			
			// Any positive experience skips the zero-experience dialog. The flag is cleared once
			// used, so a later save with zero years asks again.
			if(trdExp>0 ){
				proceedWithExperiance0 = true;
			}			
			if (proceedWithExperiance0) {
				proceedWithExperiance0 = false;
				
				if (occupationSpn.getSelectedItemPosition() == 0)
					GlobalClass.showAlertDialog(GlobalClass.mainContext,"Select occupation");
												
				// Any state other than Yes is sent as 2, including when the section is hidden and
				// neither button is checked.
				if (yesRB.isChecked()) {
					actionInt = 1;
				} else {
					actionInt = 2;
				}

				String actionDetStr = actionDetET.getText().toString().trim();

				// Terms acceptance is sent as 1 when checked and 0 otherwise.
				int tacInt = !tacCB.isChecked() ? 0 : 1;

				FormJsonData formJsonData = new FormJsonData();
				formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
				formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
				formJsonData.add(JSONKeys.OCCUPATIONINT,occupationSpn.getSelectedItemPosition());
				formJsonData.add(JSONKeys.INCOMEINT, incomeSpn.getSelectedItemPosition());
				formJsonData.add(JSONKeys.TRADINGEx, trdExp);
				formJsonData.add(JSONKeys.PEPSTATUS, pepStatusSpn.getSelectedItemPosition());
				formJsonData.add(JSONKeys.EDUSTATUS, eduStatusSpn.getSelectedItemPosition());
				formJsonData.add(JSONKeys.ACTION, actionInt);
				formJsonData.add(JSONKeys.ACTIONDET, actionDetStr);
				formJsonData.add(JSONKeys.TAC, tacInt);
				formJsonData.add(JSONKeys.FORMID, Forms.regulatoryDisclosure);
				formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
				formJsonData.add(JSONKeys.OCC_DESC,occDescET.getText().toString().trim());
				// The introducer values are sent whether or not the introducer section is shown.
				formJsonData.add(JSONKeys.INTRODUCER, introSpn.getSelectedItemPosition());
				formJsonData.add(JSONKeys.INTRO_NAME, introName.getText().toString().trim());
				formJsonData.add(JSONKeys.INTRO_CODE, code.getText().toString().trim());
				formJsonData.add(JSONKeys.INTRO_DESIGNATION,designation.getText().toString().trim());


				// The reply is tagged SAVE_REGULATORY_DISCLOSURE so processData can take the
				// navigation branch.
				new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_REGULATORY_DISCLOSURE,formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				// For example, a first save with 0 years opens the dialog. Choosing to proceed
				// sets the flag and clicks save again, and this second pass sends the form and
				// clears the flag.
				showAlertWindow();
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Required by View.OnClickListener; the fragment is never registered as a listener here.
	 */
	@Override
	public void onClick(View v) {
	}

}
