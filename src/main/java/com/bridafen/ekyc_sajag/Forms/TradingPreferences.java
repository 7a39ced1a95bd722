/*
 * Loads a customer's trading preferences from the server, builds one row of exchange checkboxes
 * for each segment it returns, and posts the user's choices back. onCreateView wires the views and
 * sends the fetch request. The reply comes back through process, which hands it on the UI thread
 * to processData; on success, displayData fills the views and stores the row map, the
 * contract-note texts, the medium code and the demat IDs that saving later reads. Pressing save
 * runs onClick, then validateData, then showWarningMsg. The payload built in onClick is kept in a
 * field, so sendSaveDataReq, whether called directly or from the confirmation dialog, sends
 * exactly what was validated.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.bridafen.ekyc_sajag.enums.TradePrefExchs;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingPreferences extends Fragment implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss {

    /**
     * Fixes the order in which segments are checked and written into the save request; each
     * entry's lowercased name must equal a server selection tag for its row to be found.
     */
    TradePrefExchs[] tradePrefExchses = {TradePrefExchs.EQUITY, TradePrefExchs.FnO,
            TradePrefExchs.CURRENCY, TradePrefExchs.MF,
            TradePrefExchs.COMMODITY, TradePrefExchs.COMMODITYNB};
    private View rootView;
    private Button save;
    private FormJsonData formJsonData;
    private LinearLayout selectionLayout, internettrading;
    private LinearLayout contractNoteLL;
    private CustomProgressDialog progressDialog;
    private TextView emailIdTV;
    private RadioButton nointernet, yesinternet;
    private RadioButton physicalRB, digitalRB, softCopyRB, hardCopyRB;
    private LinearLayout dematOptionsLayout;
    private Spinner dematOptionsSpn;
    /**
     * Demat IDs parallel to the spinner entries; both loops that read it skip index 0, so position
     * 0 never maps to an ID.
     */
    private String[] dematOptionsIDArr;
    /**
     * Text shown under the contract-note choice when digital is checked; physicalContNoteStr below
     * is shown when physical is checked.
     */
    private String digitalContNoteStr = "";
    /**
     * Rows keyed by lowercased selection tag, filled by displayData and read by validateData when
     * saving.
     */
    private HashMap<String, View> tradePrefLayoutHM;
    /**
     * Number of checked segment rows counted by the last validateData run; showWarningMsg reads it
     * to decide whether to ask about a demat-only account.
     */
    private int checkCount = 0;
    private String physicalContNoteStr = "";

    /**
     * Contract-note medium code from the server; the value "-1" lets validateData skip the
     * physical/digital check.
     */
    private String contMedium = "0";

    /**
     * Puts the section number in the fragment arguments; nothing in this class reads it back.
     */
    public static TradingPreferences newInstance(int sectionNumber) {
        TradingPreferences fragment = new TradingPreferences();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public TradingPreferences() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent the inflated root's own layout params are ignored, and the view is
        // not attached here.
        rootView = inflater.inflate(R.layout.activity_trading_pref, null);
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            // Runs after initViews because the reply handler writes into the views found there.
            fetchDataFromServer();

        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
        return rootView;
    }

    /**
     * Sends PAN, ROID, first-holder code and device IMEI with the fetch message code on the thread
     * pool executor; this fragment is passed as the callback, so the reply is expected in process
     * with that code.
     */
    private void fetchDataFromServer() {
        try {
            // This local shadows the field, so fetching never replaces a save payload built in
            // onClick.
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);

            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_TRADINGPREFERENCES,
                    formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {

        try {

            internettrading = rootView.findViewById(R.id.internettrading);
            selectionLayout = rootView.findViewById(R.id.selectionLayout);
            contractNoteLL = rootView.findViewById(R.id.contractNoteLL);
            emailIdTV = rootView.findViewById(R.id.emailId);
            physicalRB = rootView.findViewById(R.id.physical);
            digitalRB = rootView.findViewById(R.id.digital);
            nointernet = rootView.findViewById(R.id.nointernet);
            yesinternet = rootView.findViewById(R.id.yesinternet);
            softCopyRB = rootView.findViewById(R.id.softCopyRB);
            hardCopyRB = rootView.findViewById(R.id.hardCopyRB);
            save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);

            RadioGroup contractNotesRG = rootView.findViewById(R.id.contractNotesRG);
            contractNotesRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Only for a package name containing "ekyc_zen": choosing physical shows an
                    // alert and disables save and the tabs, and any other choice re-enables them.
                    // Other packages just swap the note text shown below.
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (checkedId == physicalRB.getId()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                        }
                    } else {
                        if (checkedId == physicalRB.getId()) {
                            emailIdTV.setText(physicalContNoteStr);
                        } else {
                            emailIdTV.setText(digitalContNoteStr);
                        }
                    }
                }
            });

            RadioGroup internettradingll = rootView.findViewById(R.id.internettradingll);
            internettradingll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                    // Same blocking rule as the contract-note group, applied to choosing no
                    // internet trading; other packages get no reaction here.
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (checkedId == nointernet.getId()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                        }
                    }
                }
            });

            //provide to select whether the user wants to open trading and Demat account or trading account
            //only based on the scheme DEMAT_OPTIONS
            dematOptionsLayout = rootView.findViewById(R.id.dematOptionsLayout);
            dematOptionsSpn = rootView.findViewById(R.id.spinner);

            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));

            // The internet-trading section is made visible only for that package; otherwise it
            // keeps its layout default.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                internettrading.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Posts to the UI thread because processData changes views; the progress dialog is closed only
     * after processing, including when parsing fails.
     */
    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    /**
     * The reply is a JSON array whose first object carries status and message. For a fetch, a
     * non-blank message is shown whatever the status, and the views are filled only on success.
     * Any parse error is passed to GlobalClass.error.
     */
    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_TRADINGPREFERENCES) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.SAVE_TRADINGPREFERENCES) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // Read only on success; the message dialog then navigates to this form, but a
                    // blank message shows nothing and does not navigate.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Required keys throw on absence and abort the whole fill through the outer catch; the
     * optional keys below get defaults instead.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String segmentNames = jsonObject.getString(JSONKeys.SEGMENT_NAMES);
            String exchNames = jsonObject.getString(JSONKeys.EXCHNAMES);
            String selections = jsonObject.getString(JSONKeys.SELECTIONS);
            String selectionTags = jsonObject.getString(JSONKeys.SELECTION_TAGS);
            digitalContNoteStr = jsonObject.getString(JSONKeys.EMAIL);
            physicalContNoteStr = "";
            // The physical note text is optional; a missing key leaves it empty, and it is later
            // replaced with the string resource.
            try {
                physicalContNoteStr = jsonObject.getString(JSONKeys.PHYSICAL_CONT_NOTE_TXT);
            } catch (JSONException ex) {
            }

            contMedium = jsonObject.getString(JSONKeys.CONTRACTNOTESMEDIUM);
            String defExchSelections = jsonObject.getString(JSONKeys.DEFEXCHSELECTIONS);
            String kycCopyType = jsonObject.getString(JSONKeys.KYC_COPY_TYPE);
            int internetMode;
            if (jsonObject.has(JSONKeys.INTERNET_MODE)) {
                internetMode = jsonObject.getInt(JSONKeys.INTERNET_MODE);
            } else {
                // A missing internet mode counts as 1, which later checks "yes".
                internetMode = 1;
            }
            String dematOptions = jsonObject.getString(JSONKeys.DEMAT_OPTIONS);
            String dematOptionsId;
            if (jsonObject.has(JSONKeys.DEMAT_OPTIONS_ID)) {
                dematOptionsId = jsonObject.getString(JSONKeys.DEMAT_OPTIONS_ID);
            } else {
                dematOptionsId = "";
            }

            int selectedDemat;
            if (jsonObject.has(JSONKeys.SELECTED_DEMAT)) {
                selectedDemat = jsonObject.getInt(JSONKeys.SELECTED_DEMAT);
            } else {
                selectedDemat = 0;
            }
            String mandatoryExchs;
            if (jsonObject.has(JSONKeys.MANDATORY_EXCHS)) {
                mandatoryExchs = jsonObject.getString(JSONKeys.MANDATORY_EXCHS);
            } else {
                mandatoryExchs = "";
            }
            String mandatoryExchsSelected;
            if (jsonObject.has(JSONKeys.MANDATORY_EXCHS_SELECTED)) {
                mandatoryExchsSelected = jsonObject.getString(JSONKeys.MANDATORY_EXCHS_SELECTED);
            } else {
                mandatoryExchsSelected = "";
            }
            int showtradeprefcontnote;
            if (jsonObject.has(JSONKeys.SHOW_TRADE_PREF_CONT_NOTE)) {
                showtradeprefcontnote = jsonObject.getInt(JSONKeys.SHOW_TRADE_PREF_CONT_NOTE);
            } else {
                // A missing flag means 2, which hides the contract-note section at the end.
                showtradeprefcontnote = 2;
            }
            int showdematselectsch;
            if (jsonObject.has(JSONKeys.SHOW_DEMAT_SELECT_SCH)) {
                showdematselectsch = jsonObject.getInt(JSONKeys.SHOW_DEMAT_SELECT_SCH);
            } else {
                // A missing flag means 1, which leaves the demat options visible.
                showdematselectsch = 1;
            }

            // -1 hides the demat chooser and falls back to the first entry.
            if (selectedDemat == -1) {
                selectedDemat = 0;
                dematOptionsLayout.setVisibility(View.GONE);
            }

            if (dematOptions != null) {
                String[] dematOptionsArr = dematOptions.split(",");
                ArrayAdapter dematOptionsAdp = new ArrayAdapter<>(GlobalClass.mainContext,
                        R.layout.customspinner, dematOptionsArr);
                dematOptionsAdp.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                dematOptionsSpn.setAdapter(dematOptionsAdp);
                // Without an ID list, selectedDemat is a spinner position, used only if it is in
                // range; for example 1 with two entries selects the second.
                if (dematOptionsId.trim().isEmpty()) {
                    if (dematOptionsArr.length > selectedDemat) {
                        dematOptionsSpn.setSelection(selectedDemat);
                    }
                } else {
                    try {
                        // With an ID list, selectedDemat is an ID and its index becomes the
                        // position; with IDs "0,5,7" and selectedDemat 7 the spinner goes to
                        // position 2. Index 0 is never matched, and a non-numeric ID stops the
                        // search and leaves the current selection.
                        dematOptionsIDArr = dematOptionsId.split(",");

                        for (int i = 1; i < dematOptionsIDArr.length; i++) {
                            int id = Integer.parseInt(dematOptionsIDArr[i]);
                            if (id == selectedDemat) {
                                dematOptionsSpn.setSelection(i);
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Falls back to the built-in text when the server sent none.
            if (physicalContNoteStr.isEmpty()) {
                physicalContNoteStr = getResources().getString(R.string.physical_contract_note);
            }

            // Only 2 means no internet trading; every other value checks yes.
            if (internetMode == 2) {
                nointernet.setChecked(true);
            } else {
                yesinternet.setChecked(true);
            }

            // "2" forces digital and disables physical, "1" selects physical, and "5" selects
            // digital but leaves physical selectable. Any other value leaves both unchecked, which
            // validateData rejects unless the medium is "-1".
            if (contMedium.equalsIgnoreCase("2")) {
                digitalRB.setChecked(true);
                emailIdTV.setText(digitalContNoteStr);
                physicalRB.setEnabled(false);
            } else if (contMedium.equalsIgnoreCase("1")) {
                physicalRB.setChecked(true);
                emailIdTV.setText(physicalContNoteStr);
            } else if (contMedium.equalsIgnoreCase("5")) {
                digitalRB.setChecked(true);
                emailIdTV.setText(digitalContNoteStr);
            }
            rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.VISIBLE);
            // "-1" hides the KYC copy choice. An unknown value leaves both unchecked, and save
            // then sends 2 because soft copy is not checked.
            if (kycCopyType.equalsIgnoreCase("2")) {
                hardCopyRB.setChecked(true);
            } else if (kycCopyType.equalsIgnoreCase("1")) {
                softCopyRB.setChecked(true);
            } else if (kycCopyType.equalsIgnoreCase("-1")) {
                rootView.findViewById(R.id.kycCopyLayout).setVisibility(View.GONE);
            }

            // Without -1, trailing empty entries are dropped, so these arrays may be shorter than
            // the segment list, and an absent key gives one empty entry. Both are checked before use.
            String[] mandatoryExchsArr = mandatoryExchs.split(",");
            String[] mandatoryExchsSelectedArr = mandatoryExchsSelected.split(",");
            String[] segmentNamesArr = segmentNames.split(",");
            String[] selectionTagsArr = selectionTags.split(",");
            String[] exchNamesArr = exchNames.split(",");
            // Split with -1 so trailing empty entries survive and indexes stay aligned with
            // segments; an empty entry means the segment is not selected. The defaults array is
            // indexed per segment without a length check, so it needs an entry for every segment.
            String[] selectionsArr = selections.split(",", -1);
            String[] defExchSelectionsArr = defExchSelections.split(",", -1);

            //hashmap  will be used in case of  saving data to check for the selected exchsegments
            tradePrefLayoutHM = new HashMap<>();

            // Each segment gets its own inflated row, tagged and mapped by its lowercased
            // selection tag, so validateData can find it by enum name.
            for (int i = 0; i < segmentNamesArr.length; i++) {

                View tradePrefLayout = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.trading_pref_options, null);

                CheckBox exchType = tradePrefLayout.findViewById(R.id.type);
                CheckBox nse = tradePrefLayout.findViewById(R.id.nse);
                CheckBox bse = tradePrefLayout.findViewById(R.id.bse);
                CheckBox msei = tradePrefLayout.findViewById(R.id.msei);
                int mandatory = 0;
                if (mandatoryExchsArr.length > i && !mandatoryExchsArr[i].isEmpty()) {
                    mandatory = Integer.parseInt(mandatoryExchsArr[i]);
                }
                int mandatorySelect = 0;
                if (mandatoryExchsSelectedArr.length > i && !mandatoryExchsSelectedArr[i].isEmpty()) {
                    mandatorySelect = Integer.parseInt(mandatoryExchsSelectedArr[i]);
                }

                exchType.setText(segmentNamesArr[i]);
                tradePrefLayout.setTag(selectionTagsArr[i].toLowerCase());
                tradePrefLayoutHM.put(selectionTagsArr[i].toLowerCase(), tradePrefLayout);

                selectionLayout.addView(tradePrefLayout);
                // Exchange names are pipe-separated: the first part labels the bse box, the second
                // the nse box, and a third part shows the msei box. A blank part makes its box
                // INVISIBLE, so the row keeps its spacing.
                String[] exchArr = exchNamesArr[i].split("\\|", -1);
                bse.setText(exchArr[0]);
                nse.setText(exchArr[1]);
                if (exchArr[0].trim().isEmpty()) {
                    bse.setVisibility(View.INVISIBLE);
                }
                if (exchArr.length > 1) {
                    if (exchArr[1].trim().isEmpty()) {
                        nse.setVisibility(View.INVISIBLE);
                    }
                }

                if (exchArr.length == 3) {
                    msei.setVisibility(View.VISIBLE);
                    msei.setText(exchArr[2]);
                }

                // Applies the saved selection for this segment; with no entry the row stays
                // unchecked and its exchange boxes disabled.
                if (selectionsArr.length > i) {
                    String[] exchSelectionArr = selectionsArr[i].split("\\|");
                    setCheckboxes(exchSelectionArr, selectionsArr[i], exchType, bse, nse, msei, mandatory);
                } else {
                    exchType.setChecked(false);
                    nse.setEnabled(false);
                    bse.setEnabled(false);
                    msei.setEnabled(false);
                }

                // Mandatory rows keep exchange boxes disabled so the user cannot change what the
                // server fixed.
                if (mandatory == 1) {
                    nse.setEnabled(false);
                    bse.setEnabled(false);
                    msei.setEnabled(false);
                }
                // Registered after the saved selection is applied, so those setChecked calls do
                // not trigger the defaults logic and overwrite the saved choices.
                setCheckListeners(exchType, defExchSelectionsArr[i], nse, bse, msei, mandatory);
                // Checking the segment box fires the listener only if it was unchecked, which
                // applies the defaults first; afterwards all three exchange boxes are forced on,
                // including a hidden msei.
                if (mandatorySelect == 1) {
                    exchType.setChecked(true);
                    bse.setChecked(true);
                    nse.setChecked(true);
                    msei.setChecked(true);
                }
            }

            if (showtradeprefcontnote == 2) {
                contractNoteLL.setVisibility(View.GONE);
            }

            if (showdematselectsch == 2) {
                dematOptionsLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Checking a segment applies its default exchanges, then enables the boxes unless the row is
     * mandatory, and enables msei only when visible. Unchecking disables and clears all three, so
     * an unchecked segment never carries exchange choices.
     */
    private void setCheckListeners(final CheckBox exchType, final String defExchSelections, final CheckBox nse, final CheckBox bse, final CheckBox msei, final int mandatory) {
        exchType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String[] exchSelectionArr = defExchSelections.split("\\|");
                    initExchSelections(exchSelectionArr, defExchSelections, exchType, bse, nse, msei);

                    if (mandatory == 1) {
                        nse.setEnabled(false);
                        bse.setEnabled(false);
                        msei.setEnabled(false);
                    } else {
                        nse.setEnabled(true);
                        bse.setEnabled(true);
                        if (msei.getVisibility() == View.VISIBLE) {
                            msei.setEnabled(true);
                        }
                    }
                } else {
                    nse.setEnabled(false);
                    bse.setEnabled(false);
                    msei.setEnabled(false);

                    nse.setChecked(false);
                    bse.setChecked(false);
                    msei.setChecked(false);
                }
            }
        });
    }

    /**
     * Maps pipe-separated parts by position: part 0 to bse, part 1 to nse, part 2 to msei,
     * checking each box whose part is non-blank; for "A||C" only bse and msei are checked. An
     * empty entry splits to one blank part, so it falls to the else branch and leaves the row
     * unchecked and disabled.
     */
    private void setCheckboxes(String[] typeArr, String type, CheckBox typeCB, CheckBox bse, CheckBox nse, CheckBox msei, int mandatory) {
        try {

            if (typeArr.length > 0 && type.trim().length() > 0) {//empty means selected exchange segment doesnt exists
                typeCB.setChecked(true);
                if (typeArr[0].trim().length() > 0) {
                    bse.setChecked(true);
                    if (mandatory == 1) {
                        bse.setChecked(true);
                    }
                }
                if (typeArr[1].trim().length() > 0) {
                    nse.setChecked(true);
                    if (mandatory == 1) {
                        nse.setChecked(true);
                    }
                }
                if (typeArr.length == 3 && typeArr[2].trim().length() > 0) {
                    msei.setChecked(true);
                    if (mandatory == 1) {
                        msei.setChecked(true);
                    }
                }
            } else {
                typeCB.setChecked(false);
                nse.setEnabled(false);
                bse.setEnabled(false);
                msei.setEnabled(false);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Same positional mapping as setCheckboxes, but it only checks boxes and never touches the
     * segment box. In setCheckListeners the enable step runs after this call, so this disabling
     * lasts only on mandatory rows.
     */
    private void initExchSelections(String[] typeArr, String type, CheckBox typeCB, CheckBox bse, CheckBox nse, CheckBox msei) {
        try {

            if (typeArr.length > 0 && type.trim().length() > 0) {
                if (typeArr[0].trim().length() > 0) {
                    bse.setChecked(true);
                }
                if (typeArr[1].trim().length() > 0) {
                    nse.setChecked(true);
                }
                if (typeArr.length == 3 && typeArr[2].trim().length() > 0) {
                    msei.setChecked(true);
                }
            } else {
                nse.setEnabled(false);
                bse.setEnabled(false);
                msei.setEnabled(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only the save button uses this listener. The spinner position becomes a demat ID when an ID
     * list exists; with IDs "0,5,7", position 2 sends 7, while position 0 or no list sends the
     * position itself. A non-numeric ID throws and is logged, so nothing is sent.
     */
    @Override
    public void onClick(View view) {
        try {
            int selectedDemat = dematOptionsSpn.getSelectedItemPosition();
            if (dematOptionsIDArr != null) {
                for (int i = 1; i < dematOptionsIDArr.length; i++) {
                    int id = Integer.parseInt(dematOptionsIDArr[i]);
                    if (i == selectedDemat) {
                        selectedDemat = id;
                        break;
                    }
                }
            }
            formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // Medium is 1 only when physical is checked, otherwise 2; KYC copy is 1 for soft copy,
            // otherwise 2; internet mode is 1 only when yes is checked.
            formJsonData.add(JSONKeys.CONTRACTNOTESMEDIUM, physicalRB.isChecked() ? 1 : 2);
            formJsonData.add(JSONKeys.KYC_COPY_TYPE, softCopyRB.isChecked() ? 1 : 2);
            formJsonData.add(JSONKeys.INTERNET_MODE, !yesinternet.isChecked() ? 2 : 1);

            formJsonData.add(JSONKeys.SELECTED_DEMAT, selectedDemat);
            formJsonData.add(JSONKeys.FORMID, Forms.tradingPrefForm);

            // validateData adds each segment's exchange codes to this same payload before anything
            // is sent.
            if (validateData(formJsonData)) {
                showWarningMsg();
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * A visible demat chooser left at position 0 asks to confirm a trading-only account; otherwise
     * no checked segment asks to confirm a demat-only account. Either question uses request code 3
     * and sends only on Yes; with no question the request goes straight out.
     */
    private void showWarningMsg() {
        try {
            String msg = "";
            if ((dematOptionsLayout.getVisibility() == View.VISIBLE) && (dematOptionsSpn.getSelectedItemPosition() == 0)) {
                msg = "Do you wish to open only Trading A/c ";
            } else if (checkCount == 0) {
                msg = "Do you wish to open only Demat A/c ?";
            }
            if (msg.isEmpty()) {
                sendSaveDataReq();
            } else {
                GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, msg, "Yes", "No", this, 3);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Sends the payload kept in the field; the reply reaches processData with the save message
     * code.
     */
    private void sendSaveDataReq() {
        try {
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_TRADINGPREFERENCES,
                    formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Each segment key is first set to "" so the request always carries all six keys, and checked
     * rows overwrite it. The key replaces "&" with "n", but the row lookup uses the plain
     * lowercased name. The first checked row with no exchange ticked shows a toast and stops,
     * leaving checkCount at the rows counted so far.
     */
    private boolean validateData(FormJsonData formJsonData) {
        boolean valid;
        checkCount = 0;
        for (TradePrefExchs tpe : tradePrefExchses) {
            String key = tpe.name.replace("&", "n").toLowerCase();
            formJsonData.add(key, "");
            View tradePrefLayout = tradePrefLayoutHM.get(tpe.name.toLowerCase());
            if (tradePrefLayout != null) {
                CheckBox exchType = tradePrefLayout.findViewById(R.id.type);
                CheckBox nse = tradePrefLayout.findViewById(R.id.nse);
                CheckBox bse = tradePrefLayout.findViewById(R.id.bse);
                CheckBox msei = tradePrefLayout.findViewById(R.id.msei);

                if (exchType.isChecked()) {
                    checkCount++;
                    // When msei is INVISIBLE only bse and nse count toward the one-exchange rule;
                    // otherwise msei counts as well.
                    if (msei.getVisibility() == View.INVISIBLE) {
                        if (!nse.isChecked() && !bse.isChecked()) {
                            valid = false;
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tpe.name);
                            return valid;
                        }
                    } else {
                        if (!nse.isChecked() && !bse.isChecked() && !msei.isChecked()) {
                            valid = false;
                            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select atleast one exchange in " + tpe.name);
                            return valid;
                        }
                    }
                    String exchCodes;
                    if (nse.isChecked()) {
                        // Each ticked box is tagged with the segment value plus its exchange digit
                        // (2 for nse, 1 for bse, 3 for msei), and an unticked box gets ""; for
                        // segment value V with only bse ticked on a two-box row this sends "V1|".
                        nse.setTag(tpe.value + "2");
                    } else {
                        nse.setTag("");
                    }
                    if (bse.isChecked()) {
                        bse.setTag(tpe.value + "1");
                    } else {
                        bse.setTag("");
                    }
                    if (msei.isChecked()) {
                        msei.setTag(tpe.value + "3");
                    } else {
                        msei.setTag("");
                    }
                    if (msei.getVisibility() == View.VISIBLE) {
                        exchCodes = bse.getTag() + "|" + nse.getTag() + "|" + msei.getTag();
                    } else {
                        exchCodes = bse.getTag() + "|" + nse.getTag();
                    }
                    formJsonData.add(key, exchCodes);
                }
            }
        }
        // With no segment checked, a demat position of 0 means nothing at all was chosen.
        if (checkCount == 0 && dematOptionsSpn.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Exchange-Segment or Depository");
            valid = false;
        } else if (!contMedium.equalsIgnoreCase("-1") && !physicalRB.isChecked() && !digitalRB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select either physical or digital contract notes");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Reached from the Yes button of the dialog raised in showWarningMsg; it sends without
     * checking reqCode.
     */
    @Override
    public void onOKClickListener(int reqCode) {
        sendSaveDataReq();

    }

    /**
     * No leaves the form as it is and sends nothing.
     */
    @Override
    public void onCancelClickListener(int reqCode) {

    }
}
