/*
 * Builds and updates the shared state of a fixed sequence of onboarding forms. getFormsList lazily
 * fills the static list of form numbers. initFormStatus turns that list into one pending, visible
 * FormStatus per form, named from string resources. changeFormStatus then moves the selection and
 * updates the statuses of earlier-numbered forms. Every member is static, so all callers share one
 * list of entries, and that list must be initialised before status changes have any effect.
 */
package com.bridafen.ekyc_sajag.constants;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Forms {

    /**
     * Form identifiers. Their numeric order is what changeFormStatus compares, and it differs from
     * the order getFormsList uses.
     */
    public static final int personalDetForm = 1;
    public static final int corrAddressForm = 2;
    public static final int permAdrressForm = 3;
    public static final int tradingPrefForm = 4;
    public static final int nomineeDet = 5;
    public static final int guardianDet = 6;
    public static final int dPSchemeAndBrokerage = 7;
    public static final int primaryBankDetails = 8;
    public static final int additionalBankDetails = 9;
    public static final int regulatoryDisclosure = 10;
    public static final int introducer = 11;
    public static final int uploadDocuments = 12;
    public static final int Brokerage = 13;
    public static final int reviewScreen = 14;
    public static final int eSigner = 15;
    public static final int standardQuestions = 16;
    /**
     * Variant numbers that getFormsList never adds and getFormName has no case for, so they get no
     * status entry and no name.
     */
    public static final int Brokerage_Prithvi = 131;
    public static final int Brokerage_New = 132;
    public static final int Brokerage_kaynet = 133;
    public static final int regulatoryDisclosure_zen= 101;
    public static ArrayList<Integer> formList;
    public static HashMap<Integer,FormStatus> formStatuses;
    public static ArrayList<FormStatus> formStatusesAL;

    /**
     * Built on the first call and reused afterwards, so the 14 entries appear once in this fixed
     * order. Brokerage forms come first, eSigner last, and the review screen comes before document
     * upload.
     */
    public static ArrayList<Integer> getFormsList() {

        if (formList == null) {
            formList = new ArrayList<>();
            formList.add(dPSchemeAndBrokerage);
            formList.add(Brokerage);
            formList.add(personalDetForm);
            formList.add(corrAddressForm);
            formList.add(permAdrressForm);
            formList.add(regulatoryDisclosure);
            formList.add(tradingPrefForm);
            formList.add(primaryBankDetails);
            formList.add(additionalBankDetails);
            formList.add(nomineeDet);
            formList.add(guardianDet);
            formList.add(reviewScreen);
            formList.add(uploadDocuments);
            formList.add(eSigner);
        }
        return formList;
    }

    /**
     * Reuses the existing list after clearing it, so repeated calls reset every entry to pending
     * and visible rather than adding more entries. Entries follow getFormsList order, and
     * getFormsList also fills formList, which changeFormStatus checks.
     */
    public static void initFormStatus() {
        if (formStatusesAL==null)
        {
            formStatusesAL = new ArrayList<>();
        }
        formStatusesAL.clear();
        for (int i = 0; i < Forms.getFormsList().size(); i++) {
            FormStatus formStatus=new FormStatus(getFormsList().get(i),FormStatus.FORM_PENDING,getFormName(getFormsList().get(i)),true);
            formStatusesAL.add(formStatus);
        }

    }
    /**
     * Maps a form number to its localised title through GlobalClass.mainContext. A number with no
     * case, such as Brokerage_New, returns an empty string.
     */
    private static String getFormName(Integer formNo) {
            String formName = "";
        try {

                switch (formNo) {
                    case personalDetForm:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.personal_details);
                        break;
                    case corrAddressForm:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.correspondence_address);
                        break;
                    case permAdrressForm:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.permanent_address);
                        break;
                    case tradingPrefForm:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.trading_preferences);
                        break;
                    case nomineeDet:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.nominee_details);
                        break;
                    case guardianDet:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.guardian_details);
                        break;
                    case dPSchemeAndBrokerage:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.dpscheme_brokerage);
                        break;
                    case primaryBankDetails:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.primary_bank_details);
                        break;
                    case additionalBankDetails:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.additional_bank_details);
                        break;
                    case regulatoryDisclosure:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.regulatory_disclosure);
                        break;
                    case uploadDocuments:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.upload_docs);
                        break;
                    case Brokerage:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.brokerage);
                        break;
                    case reviewScreen:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.reviewScreen);
                        break;
                    case eSigner:
                        formName = GlobalClass.mainContext.getResources().getString(R.string.eSigner);
                        break;
                }

        } catch (Exception ex) {
            GlobalClass.onError("", ex);
        }
        return formName;
    }

    /**
     * Does nothing until formList and formStatusesAL exist, which needs a prior initFormStatus
     * call.
     */
    public static void changeFormStatus(int formNumber, int formStat){
        try {

            if (formList!=null&&formStatusesAL!=null) {
                for (int i = 0; i < formStatusesAL.size(); i++) {
                    FormStatus formStatus = formStatusesAL.get(i);
                    // Clears every entry first, so only the entry that matches formNumber ends up
                    // selected. If no entry matches, none is selected.
                    formStatus.setFormSelected(false);

                    // Compares form numbers, not list positions, and skips hidden entries. With
                    // formNumber 8 (primaryBankDetails), visible forms 1 to 7 get formStat,
                    // including dPSchemeAndBrokerage, which sits first in the list. Brokerage (13)
                    // keeps its status even though it is listed earlier. With formNumber 1, no
                    // status changes at all.
                    if (formStatus.getFormNumber() < formNumber) {
                        if (formStatus.isFormVisible()) {
                            formStatus.setFormStatus(formStat);
                        }
                    }
                    // The matching form is only marked selected; its own status stays as it was.
                    if (formStatus.getFormNumber() == formNumber) {
                        formStatus.setFormSelected(true);
                    }
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.onError("",e);
        }
    }
}
