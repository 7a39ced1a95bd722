/*
 * Keeps the widgets and settings for one document-upload section: a capture button, a file-count
 * label, a category label, a proof-type spinner and its item list, several layout views, and a map
 * of images keyed by string. Callers fill it through setters after the empty constructor and read
 * the same references back, so a map or list passed in stays shared with whoever passed it.
 * Integer settings start at fixed defaults, and the flag and file name start false and empty. No
 * setter checks its argument.
 */
package com.bridafen.ekyc_sajag.Struct;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class StructUploadDocLayout {

    private Button captureBtn;
    private TextView fileCountTV;
    private TextView category;
    private Spinner proofTypeSpinner;
    /**
     * Plain int left at 0 until setTag is called; nothing here keeps tags unique across sections.
     */
    private int tag;
    private View imageLayout;
    private View parentView;
    private View proofLayout;
    /**
     * Null until setImageBitmapHM runs; the getter returns that same map, so entries added through
     * it are seen by every holder of the reference.
     */
    private HashMap<String, StructImageDet> imageBitmapHM;
    private HashMap<Integer, String> layoutTagHM;
    /**
     * Null until set; the list is stored by reference, not copied.
     */
    private ArrayList<String> spinnerItems;
    private boolean changeImage = false;
    private String shortFileName = "";

    /**
     * Defaults are 1, 1 and 2 until changed through their setters, which accept any int.
     */
    private int manditory = 1;
    private int crop = 1;
    private int singleImage = 2;

    public StructUploadDocLayout() {
    }

    public int getManditory() {
        return manditory;
    }

    public void setManditory(int manditory) {
        this.manditory = manditory;
    }


    public View getProofLayout() {
        return proofLayout;
    }

    public void setProofLayout(View proofLayout) {
        this.proofLayout = proofLayout;
    }

    public Button getCaptureBtn() {
        return captureBtn;
    }

    public void setCaptureBtn(Button captureBtn) {
        this.captureBtn = captureBtn;
    }

    public Spinner getProofTypeSpinner() {
        return proofTypeSpinner;
    }

    public void setProofTypeSpinner(Spinner proofTypeSpinner) {
        this.proofTypeSpinner = proofTypeSpinner;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public TextView getFileCountTV() {
        return fileCountTV;
    }

    public void setFileCountTV(TextView fileCountTV) {
        this.fileCountTV = fileCountTV;
    }

    public TextView getCategory() {
        return category;
    }

    public void setCategory(TextView category) {
        this.category = category;
    }

    public View getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(View imageLayout) {
        this.imageLayout = imageLayout;
    }

    public HashMap<String, StructImageDet> getImageBitmapHM() {
        return imageBitmapHM;
    }

    public void setImageBitmapHM(HashMap<String, StructImageDet> imageBitmapHM) {
        this.imageBitmapHM = imageBitmapHM;
    }

    public ArrayList<String> getSpinnerItems() {
        return spinnerItems;
    }

    public void setSpinnerItems(ArrayList<String> spinnerItems) {
        this.spinnerItems = spinnerItems;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public int getCrop() {
        return crop;
    }

    public void setCrop(int crop) {
        this.crop = crop;
    }

    public int getSingleImage() {
        return singleImage;
    }

    public void setSingleImage(int singleImage) {
        this.singleImage = singleImage;
    }

    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }

    public boolean isChangeImage() {
        return changeImage;
    }

    public String getShortFileName() {
        return shortFileName;
    }

    public void setShortFileName(String shortFileName) {
        this.shortFileName = shortFileName;
    }


}
