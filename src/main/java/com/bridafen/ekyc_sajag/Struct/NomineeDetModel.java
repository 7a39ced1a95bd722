/*
 * Gathers, for one nominee's entry, references to the on-screen widgets that hold its fields, plus
 * a few plain string values. A caller builds it with the empty constructor and wires each widget
 * in through a setter. Getters then return those same widget objects, so reading a value or
 * changing what the user sees goes through the widget itself. No method here reads widget
 * contents, validates input or links one field to another. Every widget getter returns null until
 * its setter has run, while the three address strings start empty rather than null.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class NomineeDetModel {
    /**
     * Plain string identifier kept apart from the widgets; null until set.
     */
    private String nomineeId;
    private TextView nomineeTitle;
    private Button removeBtn;
    private Spinner namePrefix;
    private EditText firstName;
    private EditText middleName;
    private EditText lastName;
    private EditText relationship;
    /**
     * Stores a PAN as a plain string, separate from the panNo text field below; nothing here keeps
     * the two in step.
     */
    private String nomPAN;
    private EditText dob;
    private EditText aadhar;
    private EditText panNo;
    private EditText sharePer;
    private EditText contactNo;
    private EditText emailId;
    private RadioGroup addrTypeRG;
    private EditText addrLine1;
    private EditText addrLine2;
    private EditText addrLine3;
    private EditText pinCode;
    /**
     * The city text field and the citySpin spinner are both kept; nothing here chooses which one
     * is in use.
     */
    private EditText city;
    private Spinner citySpin;
    private EditText state;
    private EditText district;
    private EditText country;
    /**
     * The three address strings start as empty strings, so their getters return "" rather than
     * null before any setter runs.
     */
    private String corrAddr = "";
    private String permAddr = "";
    private String otherAddr = "";

    /**
     * Radio buttons stored alongside addrTypeRG; this class does not check that they belong to
     * that group, nor does it keep any of them checked.
     */
    private RadioButton corrAddrRB;
    private RadioButton permAddrRB;
    private RadioButton otherAddrRB;

    private View parentView;
    private View nomineeInfoView;
    private Spinner residualSecSpn;
    private Spinner relationshipSpn;
    /**
     * cityview is typed as LinearLayout while citylayoutET is any View; each is a separate
     * reference set only by its own setter.
     */
    private LinearLayout cityview;
    private View citylayoutET;


    private View otherDetLayout;

    public View getCitylayoutET() {
        return citylayoutET;
    }

    public void setCitylayoutET(View citylayoutETV) {
        this.citylayoutET = citylayoutETV;
    }

    public LinearLayout getCityview() {
        return cityview;
    }

    public void setCityview(LinearLayout cityview) {
        this.cityview = cityview;
    }

    /**
     * Leaves every widget field null, so the caller must call the needed setters before the
     * matching getters or it will get null back.
     */
    public NomineeDetModel() {
    }

    public String getNomineeId() {
        return nomineeId;
    }

    public void setNomineeId(String nomineeId) {
        this.nomineeId = nomineeId;
    }

    public TextView getNomineeTitle() {
        return nomineeTitle;
    }

    public void setNomineeTitle(TextView nomineeTitle) {
        this.nomineeTitle = nomineeTitle;
    }

    public Button getRemoveBtn() {
        return removeBtn;
    }

    public void setRemoveBtn(Button removeBtn) {
        this.removeBtn = removeBtn;
    }

    public Spinner getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(Spinner namePrefix) {
        this.namePrefix = namePrefix;
    }

    public EditText getFirstName() {
        return firstName;
    }

    public void setFirstName(EditText firstName) {
        this.firstName = firstName;
    }

    public EditText getMiddleName() {
        return middleName;
    }

    public void setMiddleName(EditText middleName) {
        this.middleName = middleName;
    }

    public EditText getLastName() {
        return lastName;
    }

    public void setLastName(EditText lastName) {
        this.lastName = lastName;
    }

    public EditText getRelationship() {
        return relationship;
    }

    public void setRelationship(EditText relationship) {
        this.relationship = relationship;
    }

    public EditText getDob() {
        return dob;
    }

    public void setDob(EditText dob) {
        this.dob = dob;
    }

    public EditText getAadhar() {
        return aadhar;
    }

    public void setAadhar(EditText aadhar) {
        this.aadhar = aadhar;
    }

    public EditText getPanNo() {
        return panNo;
    }

    public void setPanNo(EditText panNo) {
        this.panNo = panNo;
    }

    public EditText getSharePer() {
        return sharePer;
    }

    public void setSharePer(EditText sharePer) {
        this.sharePer = sharePer;
    }

    public EditText getContactNo() {
        return contactNo;
    }

    public void setContactNo(EditText contactNo) {
        this.contactNo = contactNo;
    }

    public EditText getEmailId() {
        return emailId;
    }

    public void setEmailId(EditText emailId) {
        this.emailId = emailId;
    }

    /**
     * Reads and writes the addrTypeRG field, although the method name drops the RG suffix.
     */
    public RadioGroup getAddrType() {
        return addrTypeRG;
    }

    public void setAddrType(RadioGroup addrType) {
        this.addrTypeRG = addrType;
    }

    public EditText getAddrLine1() {
        return addrLine1;
    }

    public void setAddrLine1(EditText addrLine1) {
        this.addrLine1 = addrLine1;
    }

    public EditText getAddrLine2() {
        return addrLine2;
    }

    public void setAddrLine2(EditText addrLine2) {
        this.addrLine2 = addrLine2;
    }

    public EditText getAddrLine3() {
        return addrLine3;
    }

    public void setAddrLine3(EditText addrLine3) {
        this.addrLine3 = addrLine3;
    }

    public EditText getPinCode() {
        return pinCode;
    }

    public void setPinCode(EditText pinCode) {
        this.pinCode = pinCode;
    }

    public EditText getCity() {
        return city;
    }

    public void setCity(EditText city) {
        this.city = city;
    }

    public Spinner getCitySpin() {
        return citySpin;
    }

    public void setCitySpin(Spinner citySpin) {
        this.citySpin = citySpin;
    }

    public EditText getState() {
        return state;
    }

    public void setState(EditText state) {
        this.state = state;
    }

    public EditText getDistrict() {
        return district;
    }

    public void setDistrict(EditText district) {
        this.district = district;
    }

    public EditText getCountry() {
        return country;
    }

    public void setCountry(EditText country) {
        this.country = country;
    }

    public RadioButton getCorrAddrRB() {
        return corrAddrRB;
    }

    public void setCorrAddrRB(RadioButton corrAddrRB) {
        this.corrAddrRB = corrAddrRB;
    }

    public RadioButton getPermAddrRB() {
        return permAddrRB;
    }

    public void setPermAddrRB(RadioButton permAddrRB) {
        this.permAddrRB = permAddrRB;
    }

    public RadioButton getOtherAddrRB() {
        return otherAddrRB;
    }

    public void setOtherAddrRB(RadioButton otherAddrRB) {
        this.otherAddrRB = otherAddrRB;
    }

    /**
     * Holds whatever string was last set, with no link to the checked state of corrAddrRB.
     */
    public String getCorrAddr() {
        return corrAddr;
    }

    public void setCorrAddr(String corrAddr) {
        this.corrAddr = corrAddr;
    }

    public String getPermAddr() {
        return permAddr;
    }

    public void setPermAddr(String permAddr) {
        this.permAddr = permAddr;
    }

    public String getOtherAddr() {
        return otherAddr;
    }

    public void setOtherAddr(String otherAddr) {
        this.otherAddr = otherAddr;
    }

    /**
     * parentView and nomineeInfoView are separate View references; nothing here ties them to the
     * other widgets or to each other.
     */
    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public View getNomineeInfoView() {
        return nomineeInfoView;
    }

    public void setNomineeInfoView(View nomineeInfoView) {
        this.nomineeInfoView = nomineeInfoView;
    }

    /**
     * Spinners are stored as given, and their items and selection are whatever the caller set on
     * them.
     */
    public Spinner getResidualSecSpn() {
        return residualSecSpn;
    }

    public void setResidualSecSpn(Spinner residualSecSpn) {
        this.residualSecSpn = residualSecSpn;
    }

    public String getNomPAN() {
        return nomPAN;
    }

    public void setNomPAN(String nomPAN) {
        this.nomPAN = nomPAN;
    }

    /**
     * otherDetLayout is stored and returned unchanged; it is not linked to the otherAddr string or
     * to otherAddrRB.
     */
    public View getOtherDetLayout() {
        return otherDetLayout;
    }

    public void setOtherDetLayout(View otherDetLayout) {
        this.otherDetLayout = otherDetLayout;
    }

    /**
     * relationshipSpn and the relationship text field are independent references, and neither
     * setter touches the other.
     */
    public Spinner getRelationshipSpn() {
        return relationshipSpn;
    }

    public void setRelationshipSpn(Spinner relationshipSpn) {
        this.relationshipSpn = relationshipSpn;
    }

}
