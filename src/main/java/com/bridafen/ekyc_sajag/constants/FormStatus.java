/*
 * Holds one form's progress entry: its number, display name, status code, visibility and whether
 * it is the selected one. The number and name come in through the constructor; status, selection
 * and visibility can change later through setters.
 */
package com.bridafen.ekyc_sajag.constants;

public class FormStatus {
    /**
     * Status codes stored in formStatus: 0 is pending, 1 is current and 2 is completed.
     */
    public static int FORM_COMPLETED=2;
    public static int FORM_CURRENT=1;
    public static int FORM_PENDING=0;
    /**
     * Starts false, because the constructor leaves it unset.
     */
    private boolean formSelected;
    private int formNumber;
    private int formStatus;
    private final String formName;
    private boolean formVisibility;
    public FormStatus(int formNumber,int formStatus,String formName, boolean visibility) {
        this.formNumber=formNumber;
        this.formStatus=formStatus;
        this.formName = formName;
        this.formVisibility=visibility;
    }

    public int getFormStatus() {
        return formStatus;
    }


    public int getFormNumber() {
        return formNumber;
    }
    public String getFormName() {
        return formName;
    }
    public void setFormStatus(int formStatus) {
        this.formStatus=formStatus;
    }
    public void setFormSelected(boolean formSelected) {
        this.formSelected = formSelected;
    }

    public boolean isFormSelected() {
        return formSelected;
    }

    public boolean isFormVisible() {
        return this.formVisibility;
    }

    public void setFormVisibility(boolean formVisibility) {
        this.formVisibility = formVisibility;
    }
}
