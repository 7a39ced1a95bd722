/*
 * Mutable holder for one document page, read and written through plain getters and setters with no
 * checks. The text fields start as "" and the ints at 0, so an unset page gives empty strings and
 * zero ids and size rather than null, unless a setter is given null.
 */
package com.bridafen.ekyc_sajag.Struct;

/**
 * One uploaded document page: its base64 content, category, proof, file name, type tag
 * ("IMAGE" or "PDF") and size.
 */
public class StructImageDet {
    /**
     * Base64 text of the page, "" until a page is set.
     */
    private String image = "";
    /**
     * 0 means no category has been set.
     */
    private int catId;
    private int proofId;
    private String proofName = "";
    private String imageName = "";
    private String typetag = "";
    private int width;
    private int height;
    /**
     * Starts false, and only setChangeImage changes it.
     */
    private boolean changeImage;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getProofId() {
        return proofId;
    }

    public void setProofId(int proofId) {
        this.proofId = proofId;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTypetag() {
        return typetag;
    }

    public void setTypetag(String typetag) {
        this.typetag = typetag;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isChangeImage() {
        return changeImage;
    }

    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }
}
