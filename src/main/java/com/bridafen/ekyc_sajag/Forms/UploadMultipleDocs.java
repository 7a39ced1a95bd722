/*
 * Builds the document-upload form for the customer in GlobalClass.Pan: one row per document
 * category, each with a proof-type spinner, a capture button, a file count label and a list of
 * attached files. Rows come from a document master that is fetched once and then cached in
 * ObjectHolder.documentTypes, after which files already stored on the server are loaded into them.
 * Files come from the camera (optionally cropped), the gallery or a PDF picker, and each becomes a
 * StructImageDet kept in its row's map under a generated name. Server replies are handled in
 * process, which picks a branch from the shared tag field or from a message code, so tag must name
 * the request being sent before it goes out. Saving posts the records without image data first,
 * then uploads image records one at a time indexed by dc, and after the last one reports form
 * number 12.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.ImageProcess.Camera;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.Struct.StructUploadDocLayout;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnTouchEvent;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.imageProcessing.Compressor;
import com.bridafen.ekyc_sajag.www.imageProcessing.CustomImageView;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network, activity-result and touch callbacks itself, so this one fragment object
 * receives replies from ReadTaskPost and SendDataToServer and, through the MainActivity hooks set
 * in onCreateView, activity results and touch events.
 */
public class UploadMultipleDocs extends Fragment implements ReqSent, View.OnClickListener, ActivityResult, NetProcess, OnTouchEvent
{
    private View rootView;
    private Button savebtn, addBtn;
    /**
     * Suffixes for the count label. setFileCount and resetFileCount read the number back from the
     * label's first space-separated token, so the label must keep the form "<n> Image(s)
     * captured".
     */
    private String fileCapturedText = " Image captured", filesCapturedText = " Images captured";
    private LinearLayout dataLayout;
    private ArrayList<Integer> catIdArr;
    private Uri imageUri;
    /**
     * One entry per distinct category, in master order, sized from catcount and filled by
     * initLayout. Each entry's tag is its category id, which is how captures, server records and
     * lookups find their row.
     */
    private StructUploadDocLayout[] structUploadDocLayouts;
    /**
     * Maps a trimmed proof name to its numeric proof id from the master. The spinners hold only
     * names, so capture and load code translate the selected name through this map; a name
     * repeated in the master keeps the last id read.
     */
    private HashMap<String, Integer> proofNameIdHM = new HashMap<>();
    /**
     * Request kinds. tag records which one was sent last, and process reads it to route a reply
     * with code 200; every new request overwrites it, so a reply is routed by whatever was sent
     * most recently. fetchData also sends the value itself to the server as the "tag" parameter.
     */
    private int fetchDocMasterTag = 0, fetchDataTag = 1, sendDataTag = 2, sendDocTag = 3, fetchImage = 4, deleteImage = 5, tag = 0;
    private String missingText = " proof is missing";
    /**
     * The row a capture was started from; setBitMap and setPDFbytes read its crop flag to pick the
     * stored width and height.
     */
    private StructUploadDocLayout currentDocument;
    private CustomProgressDialog progressDialog;
    /**
     * Index into docImgjsonArray of the image record being uploaded. It advances only after the
     * server confirms the current record, so a failed upload leaves it on the record to retry.
     */
    private int dc = 0;
    /**
     * Keys of the two arrays in the object built by formJSONArray: records that carry image data,
     * and records whose image string is empty.
     */
    private String JArrWithImage = "JArrWithImage", JArrWithNoImage = "JArrWithNoImage";
    private JSONObject docJsonObject;
    /**
     * Image records of the current submit, uploaded one per request in index order; kept between
     * submits so a resumed submit sends the same records.
     */
    private JSONArray docImgjsonArray;
    /**
     * Approval status from the server records, 0 when absent. With GlobalClass.alleditableafterrej
     * equal to 2, values 2 and 3 let setImageName lock or mark files, and 2 also changes which
     * form saveImages opens.
     */
    private int approvStatus = 0;
    /**
     * Shared by every ScaleListener; setScale replaces its contents on each gesture step.
     */
    private Matrix matrix=new Matrix();
    /**
     * Time in milliseconds when the current capture began; deleteLastPhotoTaken removes MediaStore
     * images taken after it.
     */
    private static long captureTime = 0;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Request codes are 1 camera, 2 crop, 3 gallery and 4 PDF. onActivityResult tells results
     * apart only by these values, so they must stay distinct.
     */
    private int GALLERY_REQ_CODE = 3;// Using this if user select from gallary.
    private final int CROP_PIC=2;
    /**
     * Built for each camera capture and kept so processPhoto can read the taken bitmap once the
     * result arrives.
     */
    private Camera camera;
    /**
     * Puts the section number in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static UploadMultipleDocs newInstance(int sectionNumber)
    {
        UploadMultipleDocs fragment = new UploadMultipleDocs();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_upload_multi_docs, container, false);
        dataLayout = rootView.findViewById(R.id.dataLayout);
        // Passed to SendDataToServer and closed at the start of every process call.
        progressDialog = new CustomProgressDialog();
        // With a master cached from an earlier visit the network request is skipped: tag is set by
        // hand and the cached string is fed to process as a 200 reply, which builds the rows and
        // then requests the stored files.
        if(ObjectHolder.documentTypes.isEmpty()){
            fetchData(fetchDocMasterTag);
        }
        else {
            tag = fetchDocMasterTag;
            process(ObjectHolder.documentTypes, 200);
        }
        savebtn = rootView.findViewById(R.id.save);
        savebtn.setOnClickListener(this);
        // Registers this fragment in MainActivity's static hooks. The gallery, PDF and crop
        // pickers are started on the activity rather than the fragment, so the activity can pass
        // their results and touch events here through these fields.
        MainActivity.activityResult = this;
        MainActivity.onTouchEvent = this;
        return rootView;
    }

    /**
     * Sends a request whose kind is the tag value itself and records it in the field so process
     * can route the reply. Tag 0 asks getDocumentMaster for the master, with imgid 0; any other
     * tag asks processDocument for this PAN's stored files and repeats the tag as catid, so
     * fetchDataTag sends tag 1 and catid 1.
     */
    private void fetchData(int tag)
    {
        this.tag = tag;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("tag", "" + tag));
        list.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
        list.add(new BasicNameValuePair("imagename", ""));
        if (tag == fetchDocMasterTag)
        {
            list.add(new BasicNameValuePair("imgid", "" + tag));
            new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
        }
        else
        {
            list.add(new BasicNameValuePair("catid", "" + tag));
            new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.processDocument);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Starts or resumes a save. Nothing is sent when a mandatory row has no files, and a
     * JSONException while building the arrays is logged with nothing sent.
     */
    private void submitDocs()
    {
        try
        {
            if (isImgsAvailable())
            {
                // dc is the index of the next image record to send. At 0 the submit starts from
                // scratch: the records without image data are posted first, and their response
                // (tag sendDataTag) begins the per-image uploads in saveImages. Above 0 a submit
                // that stopped resumes by sending record dc again.
                if (dc == 0)
                {
                    // tag must be sendDataTag before the first post so that its 200 reply leads
                    // process into saveImages.
                    tag = sendDataTag;
                    // The arrays are built only on a fresh submit; a resumed submit reuses
                    // docImgjsonArray from the earlier one, so files added in between are not part
                    // of it.
                    docJsonObject = formJSONArray();
                    docImgjsonArray = docJsonObject.getJSONArray(JArrWithImage);
                    sendData(dc,JArrWithNoImage, null);
                }
                else
                {
                    // Resuming goes straight to the image upload and re-sends record dc;
                    // saveImages sets tag again.
                    tag = sendDocTag;
                    saveImages(dc);
                }
            }
        }
        catch (JSONException e)
        {
            GlobalClass.error(e);
        }
    }


    /**
     * Posts one step of a submit. For JArrWithNoImage the whole no-image array of docJsonObject
     * goes as the jsonstring form field through ReadTaskPost to saveDocDetails, and its reply
     * arrives with code 200. For any other key the given single record is sent as a byte payload
     * through SendDataToServer with message code SAVE_SINGLE_IMAGE, the code process checks for
     * that reply. Both carry dc, and the image upload also carries imgcountud, the total number of
     * image records.
     */
    private void sendData(int dc, String key, JSONObject jsonObject)
    {


        try
        {
            ArrayList<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("tag", "" + sendDataTag));
            list.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            list.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
            list.add(new BasicNameValuePair("dc", dc + ""));
            // The key is compared without regard to case.
            if(key.equalsIgnoreCase(JArrWithNoImage))
            {
                list.add(new BasicNameValuePair("jsonstring", docJsonObject.getJSONArray(key).toString()));
                new ReadTaskPost(GlobalClass.mainContext, this, list, "Saving Data...").execute(Config.HTTP_URL + Servlets.saveDocDetails);
            }
            else {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add("tag", sendDataTag + "");
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add("dc", dc + "");
                formJsonData.add("jsonstring", jsonObject.toString());
                formJsonData.add("imgcountud", docImgjsonArray.length());
                formJsonData.getByteArr();
                // Points the shared client's netProcess at this fragment before the upload starts,
                // so its replies come here.
                ObjectHolder.client.netProcess=this;
                // Runs on AsyncTask's thread pool executor rather than the default serial one.
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_SINGLE_IMAGE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (JSONException e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns false at the first row marked mandatory (getManditory() equal to 1) whose file map
     * is null, after showing its category text followed by " proof is missing". Only a null map
     * counts as empty; resetFileCount sets the map to null when the last file is removed. An
     * exception during the scan is logged and the method returns true.
     */
    private boolean isImgsAvailable()
    {
        boolean flag = true;
        try
        {
            for (int i = 0; i < structUploadDocLayouts.length; i++)
            {
                StructUploadDocLayout structUploadDocLayout = structUploadDocLayouts[i];
                HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayout.getImageBitmapHM();
                if (imageBitmapHM == null && structUploadDocLayout.getManditory() == 1)
                {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, (structUploadDocLayout.getCategory().getText()).toString() + missingText);
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
        return flag;
    }

    /**
     * Refuses a new file only for rows with singleimage equal to 1 that already hold at least one
     * file; rows whose master record lacks singleimage get 2 in initLayout and take any number. An
     * exception is logged and the result is true.
     */
    private boolean canAddImage(StructUploadDocLayout structUploadDocLayout)
    {
        boolean flag = true;
        try
        {
            HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayout.getImageBitmapHM();
            if (imageBitmapHM!=null && imageBitmapHM.size() > 0 && structUploadDocLayout.getSingleImage() == 1)
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, ("You can select only one image for " + structUploadDocLayout.getCategory().getText().toString()));
                return false;
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
        return flag;
    }

    /**
     * Turns every file of every row into a JSON record and splits the records by whether they
     * carry image data. Captured files hold their base64 string and are re-encoded through
     * EncodeDecodeImage; server-loaded files keep the string the server sent, and an empty one
     * puts the record in the no-image array. An exception while reading rows is logged and the
     * arrays built so far are returned. Within a row the order follows the map's key set, not
     * capture order.
     */
    private JSONObject formJSONArray() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArrayWithImage = new JSONArray(), jsonArrayNoImage = new JSONArray();
        JSONObject childJSONObj;
        try
        {
            for (int i = 0; i < structUploadDocLayouts.length; i++)
            {
                StructUploadDocLayout structUploadDocLayout = structUploadDocLayouts[i];
                HashMap imageBitmapHM = structUploadDocLayout.getImageBitmapHM();
                if (imageBitmapHM != null && imageBitmapHM.size() > 0)
                {

                    // The keys are copied into a String array so entries can be read by position.
                    Object[] objs = imageBitmapHM.keySet().toArray();
                    String[] keySet = Arrays.copyOf(objs, objs.length, String[].class);
                    for (int j = 0; j < imageBitmapHM.size(); j++)
                    {
                        String hmKey = keySet[j];
                        StructImageDet structImageDet = (StructImageDet) imageBitmapHM.get(hmKey);
                        String imgBase64String = structImageDet.getImage();
                        // An empty string is left as it is so the check below routes the record to
                        // the no-image array.
                        if(!imgBase64String.equalsIgnoreCase(""))
                        imgBase64String = new EncodeDecodeImage(imgBase64String).encodeBase64String();

                        childJSONObj = new JSONObject();
                        childJSONObj.put("imagename", structImageDet.getImageName());
                        childJSONObj.put("image", imgBase64String);
                        childJSONObj.put("catid", structImageDet.getCatId() + "");
                        childJSONObj.put("width", structImageDet.getWidth() + "");
                        childJSONObj.put("height", structImageDet.getHeight() + "");

                        // getImageIndex returns one more than the entries of this category, and
                        // every entry of a row carries the row's category, so imgcount equals the
                        // row's file count: a row with 3 files gives 4 - 1 = 3, the same as
                        // proofcount.
                        childJSONObj.put("imgcount", (getImageIndex(imageBitmapHM, structImageDet.getProofId(), structImageDet.getCatId()) - 1) + "");
                        childJSONObj.put("proofcount", imageBitmapHM.size() + "");
                        childJSONObj.put("proofname", structImageDet.getProofName());
                        childJSONObj.put("proofid", structImageDet.getProofId() + "");
                        // Form number 12 is the same value sendDataToUpdateFormNo reports once the
                        // upload is done.
                        childJSONObj.put("formno", "12");
                        childJSONObj.put("typetag", structImageDet.getTypetag());

                        if(imgBase64String.isEmpty())
                            jsonArrayNoImage.put(childJSONObj);
                        else
                            jsonArrayWithImage.put(childJSONObj);
                    }
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }

        jsonObject.put(JArrWithImage, jsonArrayWithImage);
        jsonObject.put(JArrWithNoImage, jsonArrayNoImage);
        return jsonObject;
    }

    /**
     * Handles the save button and every row's capture button, since initLayout registers this
     * fragment on each capture button. A capture click is remembered in addBtn, which initCapture
     * later matches against the rows to find the one being filled.
     */
    @Override
    public void onClick(View v)
    {

        try
        {
            if (v instanceof Button)
            {
                if (v.getId() == savebtn.getId())
                {
                    submitDocs();
                }
                else
                {
                    addBtn = (Button) v;

                    PopupMenu popup = new PopupMenu(GlobalClass.mainContext, addBtn);

                    // A showGallary of 0 is treated as 1. With 1 the popup offers the capture menu
                    // and its choice goes to onOptionsItemSelected; with 2 the camera is started
                    // at once.
                    if(GlobalClass.showGallary==0)
                    {
                        GlobalClass.showGallary=1;
                    }
                    if(GlobalClass.showGallary==1)
                    {
                        popup.getMenuInflater().inflate(R.menu.menu_home_screen, popup.getMenu());
                    }
                    else if(GlobalClass.showGallary==2)
                    {
                          initCapture(R.id.camera);
                    }

                    // The PDF entry is hidden when showPdfUpload is 2; this applies only when the
                    // menu was inflated.
                    if(GlobalClass.showGallary==1 && GlobalClass.showPdfUpload==2)
                    {
                        popup.getMenu().findItem(R.id.pdf).setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            onOptionsItemSelected(item);
                            return true;
                        }
                    });
                    popup.show();

                }
            }
        }
        catch (NumberFormatException e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Base name of the current capture, PAN, category and proof joined by underscores with spaces
     * removed. performCrop and the PDF result reuse it, so it must not change between starting a
     * picker and handling its result.
     */
    private String path="";

    /**
     * Receives items from the capture popup and starts the chosen source; any exception is printed
     * and the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        try
        {
            initCapture(item.getItemId());

        }

        catch (Exception e)
        {
            e.printStackTrace();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Finds the row whose capture button is the one last clicked, compared by reference, and
     * passes its trimmed category text, trimmed selected proof name and category id to
     * openImageChooser. If addBtn matches no row nothing happens.
     */
    public void initCapture(int menuItemId)
    {
        try
        {
            for (int i = 0; i < structUploadDocLayouts.length; i++)
            {
                Button b = structUploadDocLayouts[i].getCaptureBtn();

                if (addBtn == b)
                {
                    String categoryName;
                    String proofName;
                    int tag;
                    // The category text keeps the asterisk of a mandatory category, since the
                    // view's text has lost only the colour markup.
                    categoryName = (structUploadDocLayouts[i].getCategory().getText().toString()).trim();
                    proofName = (structUploadDocLayouts[i].getProofTypeSpinner().getSelectedItem()).toString().trim();
                    tag = structUploadDocLayouts[i].getTag();

                    openImageChooser(proofName, categoryName, tag, structUploadDocLayouts[i],menuItemId);

                    break;
                }
            }
        }
        catch (Exception e)
        {
          e.printStackTrace();

        }
    }

    private int captureCatId = 1;
    private int CAMERA_REQ_CODE=1;
    private int PDF_REQ_CODE=4;
    /**
     * Starts one capture for a row: it checks the single-image limit, records the target file
     * name, row and start time, then launches the camera, gallery or PDF picker by menu id.
     * onActivityResult depends on path, imageUri, captureCatId, currentDocument and captureTime as
     * set here. Example: PAN "ABC", category "Address Proof *" and proof "Voter ID" give path
     * "ABC_AddressProof*_VoterID".
     */
    void openImageChooser(String proofName, String catName, int tag, StructUploadDocLayout sud, int menuItemId)
    {
        try
        {
            if (canAddImage(sud))
            {
                path = GlobalClass.Pan + "_" + stringWithNoSpaces(catName) + "_" + stringWithNoSpaces(proofName);
                File photoFile = new File(GlobalClass.dir, path + ".jpg");
                String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths, which ends the capture in the catch below.
                FileProvider.getUriForFile(GlobalClass.mainContext, authorities, photoFile);
                imageUri = Uri.fromFile(photoFile);
                // captureCatId holds the category tag of the row being filled, not a request
                // code. setBitMap and setPDFbytes find the target row by matching it
                // against each row's tag.
                captureCatId = tag;
                currentDocument = sud;

                // Get the current system time
                captureTime = new Date().getTime();

                if (menuItemId == R.id.camera)
                {
                        // The camera writes a JPEG named after path into an "ekyc" directory at
                        // compression 75 and height IMAGE_HEIGHT, corrected for orientation.
                        camera = new Camera.Builder()
                                .resetToCorrectOrientation(true)
                                .setTakePhotoRequestCode(CAMERA_REQ_CODE)
                                .setDirectory("ekyc")
                                .setName(path)
                                .setImageFormat("jpg")
                                .setCompression(75)
                                .setImageHeight(ImageCompression.IMAGE_HEIGHT)

                                .build(getActivity());
                        // imageUri now names the camera's own file, so a crop works on that file.
                        imageUri=Uri.fromFile(camera.getImageFile());

                    try {
                        // A failure to launch is only printed; no result arrives and the row stays
                        // as it was.
                        camera.takePicture();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (menuItemId == R.id.gallery)
                {

                    // The gallery result carries only a content URI; onActivityResult copies that
                    // image into the file at imageUri before processing.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getActivity().startActivityForResult(galleryIntent, GALLERY_REQ_CODE);

                }
                else if (menuItemId == R.id.pdf)
                {

                    // imageUri gets a .pdf name here, but the picked document is read from the URI
                    // in the result, not from this file.
                    File imageFile = new File(GlobalClass.dir, path + ".pdf");
                    imageUri =Uri.fromFile(imageFile);

                    Intent intent = new Intent();
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    getActivity().startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PDF_REQ_CODE);

                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }


    /**
     * Removes space characters only; other characters, such as an asterisk, stay in the file name.
     */
    private String stringWithNoSpaces(String str) {

        String formattedStr = "";
        formattedStr = str.replace(" ", "");
        return  formattedStr;
    }

    /**
     * Dispatches picker results by request code, each branch working on the capture set up by
     * openImageChooser. Camera and gallery images go to performCrop when the row's crop flag is 1
     * and otherwise straight to processPhoto; a successful crop then reaches processPhoto under
     * CROP_PIC. A gallery or PDF result with a null Intent throws, and every failure ends in the
     * outer catch with the row unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        try {


            if (requestCode == CAMERA_REQ_CODE && (resultCode == Activity.RESULT_OK )) {
                if(imageUri!=null) {
                    if (currentDocument.getCrop() == 1)
                        performCrop();
                    else
                        processPhoto(false, requestCode);
                }
            }

            if (requestCode == GALLERY_REQ_CODE) {

                 // This branch runs before resultCode is checked, so the copy below is attempted
                 // for a cancelled pick too.
                 Uri  uri = data.getData();
                Bitmap photo = MediaStore.Images.Media.getBitmap(GlobalClass.mainContext.getContentResolver(), uri);

                try {
                    // The picked image is saved at full JPEG quality over the file at imageUri, so
                    // cropping and compression read a local file just as for a camera capture.
                    OutputStream os = new FileOutputStream(getFilePath(imageUri));
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    GlobalClass.error(e);
                }

                if (resultCode == Activity.RESULT_OK && imageUri!=null) {


                    if (currentDocument.getCrop() == 1)
                        performCrop();
                    else
                        processPhoto(false, requestCode);
                }
            }


            // The crop activity wrote its output over the file at imageUri, so processPhoto reads
            // the cropped image from there.
            if (requestCode == CROP_PIC && resultCode == Activity.RESULT_OK) {

                processPhoto(true, requestCode);

            }

            if (requestCode == PDF_REQ_CODE) {

                Uri  uri=data.getData();

                // The whole PDF is read into memory in 8 KB chunks; its bytes are kept
                // base64-encoded with the row, not as a file.
                InputStream fis = getActivity().getContentResolver().openInputStream(uri);
                ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = fis.read(buffer)) != -1; )
                    pdfStream.write(buffer, 0, n);
                fis.close();
                processPDF(pdfStream.toByteArray(),path,uri);
            }

        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    private String getFilePath(Uri imageUri) {

        String
                s="";

        try {
            s = imageUri.toString().split("file://")[1];
        } catch (Exception e) {

        }
        return s;
    }


    /**
     * Attaches the PDF bytes to the row chosen by captureCatId; errors are logged.
     */
    private void processPDF(byte[] pdfBytes,String path,Uri uri) {

        try {

            setPDFbytes(captureCatId, pdfBytes,path,uri);

        } catch (Exception e) {
            GlobalClass.error(e);
        }


    }


    /**
     * Loads the captured image and attaches it to the row chosen by captureCatId. Camera results
     * take the bitmap from the Camera object and then delete MediaStore images taken since
     * captureTime; gallery and crop results are decoded and compressed from the file at imageUri
     * by Compressor.
     */
    private void processPhoto(boolean isCropped, int reqCode) {
        try {

            Bitmap loadedBitmap = null;

            if(reqCode == CAMERA_REQ_CODE) {
                loadedBitmap = camera.getCameraBitmap();

                setBitMap(captureCatId, loadedBitmap);
                deleteLastPhotoTaken();

            }else {

                Compressor imageCompression = new Compressor(GlobalClass.mainContext,imageUri);
                 loadedBitmap=  imageCompression.compressToBitmap();

                setBitMap(captureCatId, loadedBitmap);

            }




        } catch (Exception e) {
            GlobalClass.error(e);
        }


    }

    /**
     * Asks the system crop activity to cut the image at imageUri to 200 x 230 and write it back to
     * the same file, reached through a FileProvider URI; the result returns to onActivityResult as
     * CROP_PIC. When no activity handles the action a toast is shown and no crop result follows,
     * so the file is not attached. Other exceptions propagate to the catch in onActivityResult.
     */
    private void performCrop() {
        try {
            // The crop file's URI only receives the permission grants below; the crop input and
            // output both use imgUri.
            File cropFile = new File(GlobalClass.dir, path + "_crop.jpg");
            Uri uri = null;
            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(GlobalClass.mainContext, authorities, cropFile);
            File imageFile = new File(imageUri.getPath());
            Uri imgUri = FileProvider.getUriForFile(GlobalClass.mainContext, authorities, imageFile);

            // 200 x 230 is also the width and height setBitMap and setPDFbytes store for files
            // from rows with crop set.
            int cropWidth = 200;
            int cropHeight = 230;

            //call android default crop
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imgUri, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("aspectX", cropWidth)
                    .putExtra("aspectY", cropHeight)
                    .putExtra("outputX", cropWidth)
                    .putExtra("outputY", cropHeight)
                    .putExtra("scale", true)
                    .putExtra("scaleUpIfNeeded", true)
                    .putExtra("return-data", true)
                    .putExtra("output", imgUri)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // Each activity able to handle the crop is granted read and write on the crop file
            // URI.
            List<ResolveInfo> resInfoList = GlobalClass.mainContext.getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                GlobalClass.mainContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // These flags give the receiving activity read and write access to imgUri, the
            // intent's data, which it needs in order to overwrite the source image.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> list = GlobalClass.mainContext.getPackageManager().queryIntentActivities(cropIntent, 0);
            int size = list.size();
            if (size == 1)
            {
                Intent explicitIntent = new Intent(cropIntent);
                ResolveInfo res = list.get(0);

                explicitIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                ((Activity) GlobalClass.mainContext).startActivityForResult(cropIntent, CROP_PIC);
            }
            else
            {
                Intent chooserIntent = new Intent(cropIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new Parcelable[list.size()]));
                ((Activity) GlobalClass.mainContext).startActivityForResult(cropIntent, CROP_PIC);

            }
        }
        catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(GlobalClass.mainContext, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Adds a PDF as a new file of the row whose category id is catId, under the next free
     * generated name. The bytes are stored base64-encoded with typetag PDF and cached in
     * ObjectHolder.DOC_IMG, and the content URI in DOC_PDF, which is how the view control tells a
     * PDF from an image. With no row of that id nothing is added. Example: a row holding names
     * ending 1 and 3 gets index 3 from getImageIndex, finds it taken and uses 4.
     */
    private void setPDFbytes(int catId, byte[] pdfBytes,String path,Uri uri)
    {
    try
    {
        int cropWidth = 200;
        int cropHeight = 230;
        for (int m = 0; m < structUploadDocLayouts.length; m++)
        {
            if (catId == structUploadDocLayouts[m].getTag())
            {
                HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayouts[m].getImageBitmapHM();
                if (imageBitmapHM == null)
                    imageBitmapHM = new HashMap<>();

                String proofName = ((structUploadDocLayouts[m].getProofTypeSpinner().getSelectedItem()).toString()).trim();
                int imgIndex = getImageIndex(imageBitmapHM, proofNameIdHM.get(proofName), structUploadDocLayouts[m].getTag());
                while (imageBitmapHM.containsKey(getImageName(structUploadDocLayouts[m], imgIndex)))
                    imgIndex++;
                String imageName = getImageName(structUploadDocLayouts[m], imgIndex);
                StructImageDet structImageDet = new StructImageDet();
                structImageDet.setImage(new EncodeDecodeImage(pdfBytes).getBase64StringofImage());
                structImageDet.setCatId(structUploadDocLayouts[m].getTag());
                structImageDet.setProofId(proofNameIdHM.get(proofName));
                structImageDet.setProofName(proofName);
                structImageDet.setImageName(imageName);

                structImageDet.setTypetag("PDF");
                structImageDet.setChangeImage(true);
                // The stored size follows the crop flag of the row the capture started from: 200 x
                // 230 when set, otherwise IMAGE_HEIGHT high and 489 wide.
                if (currentDocument.getCrop() == 1)
                {
                    structImageDet.setHeight(cropHeight);
                    structImageDet.setWidth(cropWidth);
                }
                else
                {
                    structImageDet.setHeight(ImageCompression.IMAGE_HEIGHT);
                    structImageDet.setWidth(489);
                }
                ObjectHolder.DOC_IMG.put(imageName, structImageDet.getImage());
                ObjectHolder.DOC_PDF.put(imageName, uri);
                imageBitmapHM.put(imageName, structImageDet);

                // Writing the map back matters when it was just created because the row had none.
                structUploadDocLayouts[m].setImageBitmapHM(imageBitmapHM);
                setFileCount(structUploadDocLayouts[m]);
                // change 0 adds the file line without any approval locking.
                setImageName(structUploadDocLayouts[m], imageName,0);
                break;
            }
        }
    }
    catch (Exception e)
    {
        GlobalClass.error(e);
    }
    }

    /**
     * Adds a bitmap the same way setPDFbytes adds a PDF: the row whose tag equals catId gets a new
     * IMAGE entry with the bitmap encoded as base64, cached in ObjectHolder.DOC_IMG under its name
     * so viewing needs no request, listed in its file lines and counted in its label.
     */
    private void setBitMap(int catId, Bitmap loadedBitmap)
    {
        try
        {
            int cropWidth = 200;
            int cropHeight = 230;
            for (int m = 0; m < structUploadDocLayouts.length; m++)
            {
                if (catId == structUploadDocLayouts[m].getTag())
                {
                    HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayouts[m].getImageBitmapHM();
                    if (imageBitmapHM == null)
                        imageBitmapHM = new HashMap<>();

                    String proofName = ((structUploadDocLayouts[m].getProofTypeSpinner().getSelectedItem()).toString()).trim();
                    int imgIndex = getImageIndex(imageBitmapHM, proofNameIdHM.get(proofName), structUploadDocLayouts[m].getTag());
                    // The name is the PAN, the row's short file name and an index. A row already
                    // holding 2 files of this category gets index 3, or the next one whose name
                    // is free when an earlier file was removed.
                    while (imageBitmapHM.containsKey(getImageName(structUploadDocLayouts[m], imgIndex)))
                        imgIndex++;
                    String imageName = getImageName(structUploadDocLayouts[m], imgIndex);
                    StructImageDet structImageDet = new StructImageDet();
                    structImageDet.setImage(new EncodeDecodeImage(loadedBitmap).getBase64StringofImage());
                    structImageDet.setCatId(structUploadDocLayouts[m].getTag());
                    // Proof ids exist only for names from the master, which are the only names the
                    // spinner holds.
                    structImageDet.setProofId(proofNameIdHM.get(proofName));
                    structImageDet.setProofName(proofName);
                    structImageDet.setImageName(imageName);

                    structImageDet.setTypetag("IMAGE");
                    structImageDet.setChangeImage(true);
                    if (currentDocument.getCrop() == 1)
                    {
                        structImageDet.setHeight(cropHeight);
                        structImageDet.setWidth(cropWidth);
                    }
                    else
                    {
                        structImageDet.setHeight(ImageCompression.IMAGE_HEIGHT);
                        structImageDet.setWidth(489);
                    }
                    ObjectHolder.DOC_IMG.put(imageName, structImageDet.getImage());

                    imageBitmapHM.put(imageName, structImageDet);
                    structUploadDocLayouts[m].setImageBitmapHM(imageBitmapHM);
                    setFileCount(structUploadDocLayouts[m]);
                    setImageName(structUploadDocLayouts[m], imageName,0);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns one plus the number of map entries whose category id equals catId: an empty map
     * gives 1, a map with two entries of that category gives 3. An exception while counting is
     * logged and the count so far is returned. Callers still test the generated name for clashes,
     * since removals can leave gaps.
     */
    private int getImageIndex(HashMap<String, StructImageDet> imageBitmapHM, int proofId, int catId)
    {
        int imgCount = 1;
        try
        {
            if (imageBitmapHM.size() > 0)
            {
                Object[] objs = imageBitmapHM.keySet().toArray();
                String[] keySet = Arrays.copyOf(objs, objs.length, String[].class);
                for (int i = 0; i < imageBitmapHM.size(); i++)
                {
                    StructImageDet structImageDet = imageBitmapHM.get(keySet[i]);
                    if (structImageDet.getCatId() == catId)
                        imgCount++;
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
        return imgCount;
    }

    /**
     * Joins the PAN, the row's short file name and the index, then strips asterisks: with short
     * file name "AD*" and index 2 the result is the PAN followed by "AD2". The same inputs always
     * give the same name, which is what lets callers probe for a free index; on an exception the
     * result is empty.
     */
    private String getImageName(StructUploadDocLayout structUploadDocLayout, int imgCount)
    {
        String imageName = "";
        try
        {
            imageName = GlobalClass.Pan + (structUploadDocLayout.getShortFileName()) + imgCount;
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
        return imageName.replace("*", "");
    }

    /**
     * Adds a line for one file to the row's list and wires its remove and view controls. The views
     * carry lookup data in their tags: the name view holds the whole line, the remove control
     * holds the row, its parent holds the file name, and the view control holds the file's
     * StructImageDet, so the map entry must exist before this call. change comes from the server
     * record and is 0 for new captures.
     */
    private void setImageName(StructUploadDocLayout structUploadDocLayout, String imageName,int change)
    {
        try
        {
            LinearLayout imageListLayout = (LinearLayout) structUploadDocLayout.getImageLayout();
            View fileNameLayout = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.upload_file_name_layout, null);
            TextView imgName = fileNameLayout.findViewById(R.id.fileName);
            LinearLayout linearLayout = fileNameLayout.findViewById(R.id.imagedisplay);
            imgName.setText(imageName);
            imgName.setTag(fileNameLayout);
            TextView remove = fileNameLayout.findViewById(R.id.remove);
            remove.setTag(structUploadDocLayout);
            TextView viewbtn = fileNameLayout.findViewById(R.id.viewimage);
            viewbtn.setTag(structUploadDocLayout.getImageBitmapHM().get(imageName));
            View v = (View) remove.getParent();
            v.setTag(imageName);

            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1)
                {
                    showRemoveDialog(GlobalClass.mainContext, v1);
                }
            });

            viewbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    try {
                        StructImageDet structImageDet = (StructImageDet) v1.getTag();

                        // A name in both caches is a PDF and opens in whatever app handles its
                        // URI; a name only in DOC_IMG is an image decoded from its base64 string;
                        // a name in neither, as for files loaded by displayData, is fetched from
                        // the server and cached when it arrives.
                        if (ObjectHolder.DOC_IMG.containsKey(structImageDet.getImageName()) && ObjectHolder.DOC_PDF.containsKey(structImageDet.getImageName() )){


                            Uri pdf_url = ObjectHolder.DOC_PDF.get(structImageDet.getImageName());

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, pdf_url);
                            getActivity().startActivity(browserIntent);


                        }

                        else if (ObjectHolder.DOC_IMG.containsKey(structImageDet.getImageName()))
                        {
                            String imgBase64 = ObjectHolder.DOC_IMG.get(structImageDet.getImageName());
                            displayImage(imgBase64, structImageDet.getCatId());

                        }

                        else
                        {
                            sendRequestForImage(structImageDet);
                        }
                    }
                    catch (Exception e)
                    {
                        GlobalClass.error(e);
                    }
                }
            });


            if (structUploadDocLayout.getProofTypeSpinner().getSelectedItem().toString().equalsIgnoreCase("Passport")) {

            }
            else if(structUploadDocLayout.getProofTypeSpinner().getSelectedItem().toString().equalsIgnoreCase("Driving License")) {

            }
            imageListLayout.addView(fileNameLayout);

            // After a rejection, when all forms may be edited, change 2 locks the row's capture
            // button and this file's remove control, change 1 only colours remove red, and either
            // one disables the other tabs through MainActivity.
            if (GlobalClass.alleditableafterrej==2 && (approvStatus==2 || approvStatus==3)) {
                if(change ==2)
                {
                    structUploadDocLayout.getCaptureBtn().setEnabled(false);
                    remove.setEnabled(false);
                } else if (change == 1){

                    remove.setTextColor(getResources().getColor(R.color.red_color));
                }
                if(change == 1 || change == 2)
                {
                    ((MainActivity)GlobalClass.mainContext).enableDisableTabs_reject(false);
                }
            }



        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Asks processDocument for one stored file by name and category; setting tag to fetchImage
     * sends the 200 reply to displayDocImage.
     */
    private void sendRequestForImage(StructImageDet structImageDet)
    {
        try
        {
            tag = fetchImage;
            ArrayList<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("tag", "" + tag));
            list.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            list.add(new BasicNameValuePair("imagename", "" + structImageDet.getImageName()));
            list.add(new BasicNameValuePair("catid", "" + structImageDet.getCatId()));
            new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.processDocument);
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Asks for confirmation and, on yes, drops the file from the row's map, removes its line,
     * lowers the count and asks the server to delete it. The file name comes from the tag of the
     * remove control's parent and the line from the tag of the name view, both set in
     * setImageName.
     */
    private void showRemoveDialog(Context con, View v1)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setMessage("Are you sure you want to remove?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LinearLayout linearLayout = (LinearLayout) v1.getParent();

                        StructUploadDocLayout structUploadDocLayout = (StructUploadDocLayout) v1.getTag();
                        HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayout.getImageBitmapHM();
                        String key = String.valueOf(linearLayout.getTag());
                        StructImageDet structImageDet = imageBitmapHM.get(key);
                        String imgName = structImageDet.getImageName();
                        int catId = structImageDet.getCatId();
                        // The entry is removed before resetFileCount, which sets the whole map to
                        // null when this was the last file.
                        imageBitmapHM.remove(key);
                        View fileNameLayout = (View) linearLayout.findViewById(R.id.fileName).getTag();
                        ((LinearLayout) structUploadDocLayout.getImageLayout()).removeView(fileNameLayout);
                        resetFileCount(structUploadDocLayout);
                        SendReqToDeleteDoc(imgName, catId);

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Posts a delete for one file by name and category. process has no branch for deleteImage, so
     * the reply only closes the progress dialog and a failed delete is not shown.
     */
    private void SendReqToDeleteDoc(String docName, int catId)
    {
        try
        {
            tag = deleteImage;
            ArrayList<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("tag", "" + tag));
            list.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            list.add(new BasicNameValuePair("imagename", docName));
            list.add(new BasicNameValuePair("catid", "" + catId));
            new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.processDocument);
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }


    /**
     * Lowers the number in the count label by one after a removal. Example: "3 Images captured"
     * becomes "2 Images captured"; "1 Image captured" becomes "0 Images captured", is hidden, and
     * the row's map is set to null so isImgsAvailable treats the row as empty.
     */
    public void resetFileCount(StructUploadDocLayout structUploadDocLayout)
    {
        try
        {
            String fileCountStr = (structUploadDocLayout.getFileCountTV().getText().toString()).trim();
            if (fileCountStr.equalsIgnoreCase(""))
            {
                structUploadDocLayout.getFileCountTV().setText(fileCapturedText);
            }
            else
            {
                int count = Integer.parseInt(((fileCountStr.split(" "))[0]));
                structUploadDocLayout.getFileCountTV().setText((count - 1) + filesCapturedText);
                if (count == 0)
                    structUploadDocLayout.getFileCountTV().setText((count + 1) + fileCapturedText);
                if (count == 1)
                {
                    structUploadDocLayout.getFileCountTV().setVisibility(View.GONE);
                    structUploadDocLayout.setImageBitmapHM(null);
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Raises the label's number by one and shows the label. An empty label becomes "1 Image
     * captured"; "2 Images captured" becomes "3 Images captured"; a hidden "0 Images captured"
     * left by resetFileCount becomes "1 Image captured" through the count of 0 case.
     */
    private void setFileCount(StructUploadDocLayout structUploadDocLayout)
    {
        try
        {
            String fileCountStr = (structUploadDocLayout.getFileCountTV().getText().toString()).trim();
            if (fileCountStr.equalsIgnoreCase(""))
            {
                structUploadDocLayout.getFileCountTV().setText("1" + fileCapturedText);
            }
            else
            {
                int count = Integer.parseInt(((fileCountStr.split(" "))[0]));
                structUploadDocLayout.getFileCountTV().setText((count + 1) + filesCapturedText);
                if (count == 0)
                    structUploadDocLayout.getFileCountTV().setText((count + 1) + fileCapturedText);
            }
            structUploadDocLayout.getFileCountTV().setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Shows the file returned for sendRequestForImage, using only the first element of the reply
     * array. The base64 string is cached in ObjectHolder.DOC_IMG under its name, so the next view
     * of that file needs no request. A non-numeric catid or proofid throws NumberFormatException,
     * which this catch does not take, so it reaches the handler in process.
     */
    private void displayDocImage(String result)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(result);
            {
                JSONObject js = jsonArray.getJSONObject(0);

                int catId = Integer.parseInt(js.getString("catid"));
                Integer.parseInt(js.getString("proofid"));
                String imagename = js.getString("imagename");
                String imgBase64String = js.getString("image");
                ObjectHolder.DOC_IMG.put(imagename, imgBase64String);
                displayImage(imgBase64String, catId);
            }
        }
        catch (JSONException e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Shows a base64 image in a dialog with a plain ImageView and a Done button.
     */
    private void displayImage(String imgBase64String)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            View imageLayout = (((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null));
            ImageView imageView = imageLayout.findViewById(R.id.imageView);
            EncodeDecodeImage e = new EncodeDecodeImage(imgBase64String);
            imageView.setImageBitmap(e.getBitMapFromBase64String());
            dialog.setView(imageLayout);
            // The window feature is requested before show, while the dialog's content has not been
            // set up yet.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Builds the same dialog as the one-argument version; for the zoomable view,
     * sharedConstructing is called after its bitmap is set.
     */
    private void displayImage(String imgBase64String, int catId) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();

            View imageLayout = (((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null));
           // Categories 8 and 13 use a plain image view, the rest a zoomable one
           if(catId == 8  || catId == 13) {

               ImageView imageView = imageLayout.findViewById(R.id.imageView);
               EncodeDecodeImage e = new EncodeDecodeImage(imgBase64String);
               imageView.setImageBitmap(e.getBitMapFromBase64String());


           }else
            {
                CustomImageView imageView = imageLayout.findViewById(R.id.customImageView);
                EncodeDecodeImage e = new EncodeDecodeImage(imgBase64String);
                imageView.setImageBitmap(e.getBitMapFromBase64String());
                imageView.sharedConstructing(GlobalClass.mainContext);
            }
            dialog.setView(imageLayout);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Handles every reply, closing the progress dialog first whatever the outcome. Code 200 is
     * routed by tag; SAVE_SINGLE_IMAGE and SAVE_FORM_NO are the message codes given to
     * SendDataToServer and arrive in place of an HTTP status. Any other code, or any exception,
     * leaves the screen as it is.
     */
    @Override
    public void process(String result, int http_response_code)
    {
        try
        {
            if (progressDialog != null)
                progressDialog.closeProgressDialog();
            if (http_response_code == 200)
            {
                // The master must be handled before the stored files, since displayData fills rows
                // and proof ids that initDocumentTypes creates; fetchData moves tag to
                // fetchDataTag for the next reply.
                if (tag == fetchDocMasterTag)
                {
                    initDocumentTypes(result);
                    fetchData(fetchDataTag);
                }
                else if (tag == fetchDataTag)
                {
                    displayData(result);
                }
                else if (tag == fetchImage)
                {
                    displayDocImage(result);
                }
                else if (tag == sendDataTag)
                {
                    // Reply to the no-image post: the image upload starts at dc, which is 0 on a
                    // fresh submit.
                    saveImages(dc);
                }
                else if (tag == sendDocTag)
                {
                    // A server result of 1 confirms record dc. With 3 image records dc goes 0, 1,
                    // 2, and the success at dc 2, the last index, sends the form-number update
                    // instead of another image. Any other result shows the server's msg and leaves
                    // dc in place, so the next save resumes at that record.
                    JSONObject jsobj = new JSONObject(result);
                    int serverResp = jsobj.getInt(JSONKeys.RESULT);
                    if (serverResp == 1)
                    {
                        //send formno 12
                        if (dc == docImgjsonArray.length() - 1)
                        {
                            sendDataToUpdateFormNo();
                        }
                        else
                        {
                            dc++;
                            saveImages(dc);
                        }
                    }
                    else
                    {
                        JSONObject object = new JSONObject(result);
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, object.getString("msg"));
                    }
                }
            }
            else if (http_response_code == MsgConstants.SAVE_SINGLE_IMAGE)
            {
                // Replies to SendDataToServer uploads step through the records the same way.
                JSONObject jsobj = new JSONObject(result);
                int serverResp = jsobj.getInt(JSONKeys.RESULT);
                if (serverResp == 1)
                {
                    if (dc == docImgjsonArray.length() - 1)
                    {
                        sendDataToUpdateFormNo();
                    }
                    else
                    {
                        dc++;
                        saveImages(dc);
                    }
                }
                else
                {
                    JSONObject object = new JSONObject(result);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, object.getString("msg"));
                }
            }

            else if (http_response_code == MsgConstants.SAVE_FORM_NO)
            {
                // A result of 1 moves on to the form whose id the server returns under NEXT_FORM.
                JSONObject jsobj = new JSONObject(result);
                int serverResp = jsobj.getInt(JSONKeys.RESULT);
                if (serverResp == 1)
                {
                    int nextForm = jsobj.getInt(JSONKeys.NEXT_FORM);
                    GlobalClass.displayForm(nextForm, GlobalClass.mainContext);
                }
                else
                {
                    JSONObject object = new JSONObject(result);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, object.getString("msg"));
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Reports form 12 as done after the last image; the reply reaches process as SAVE_FORM_NO,
     * which opens the next form.
     */
    private void sendDataToUpdateFormNo()
    {
        try
        {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add("formno", "12");
            formJsonData.getByteArr();
            ObjectHolder.client.netProcess=this;
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_FORM_NO, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends image record dc through sendData; tag is set to sendDocTag first so that a 200 reply
     * advances the upload. A dc past the end of the array throws from getJSONObject and is logged.
     */
    private void saveImages(int dc)
    {
        try
        {
            tag = sendDocTag;
            // With no image records there is nothing to upload, so the next form is shown directly
            // and the form-number update is not sent. The target is the form that follows this one
            // (12) by sequence, or 14 when approvStatus is 2; form stays 0 when none does.
            if (docImgjsonArray.length() > 0)
            {
                JSONObject jsonObject = docImgjsonArray.getJSONObject(dc);
                sendData(dc, JArrWithImage, jsonObject);
            }
            else
            {
                int form=0;
                // Every entry is checked and a later match overwrites form, so the last entry with
                // the next sequence decides.
                for(int i=0;i<ObjectHolder.formInfoList.size();i++)
                {
                    if(ObjectHolder.formInfoList.get(i).getSequence() == GlobalClass.getSequence(Forms.uploadDocuments) + 1 && approvStatus!=2)
                    {
                        form=ObjectHolder.formInfoList.get(i).getId();
                    }
                    if(ObjectHolder.formInfoList.get(i).getSequence() == GlobalClass.getSequence(Forms.uploadDocuments) + 1  && approvStatus==2)
                    {
                      form=Forms.reviewScreen;
                    }
                }
                GlobalClass.displayForm(form, GlobalClass.mainContext);
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Loads the files already stored on the server into the rows. Each record goes to the row
     * whose category id equals its catid, and records with no such row are skipped. The image
     * string is kept as sent, so a record without image data lands in the no-image array on the
     * next submit. It is not put in ObjectHolder.DOC_IMG, so the first view of it fetches it.
     * approvStatus is replaced by each record before its line is drawn.
     */
    private void displayData(String result)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(result);
            JSONObject js;
            for (int i = 0; i < jsonArray.length(); i++)
            {
                js = jsonArray.getJSONObject(i);

                // A non-numeric catid or proofid throws and ends the loop, so later records are
                // not loaded; the error is logged.
                int catId = Integer.parseInt(js.getString("catid"));
                Integer.parseInt(js.getString("proofid"));
                String imageName = js.getString("imagename");
                String proofName = js.getString("proofname");
                String imgBase64String = js.getString("image");
                int change = js.getInt("change");

                if (js.has("approvstatus"))
                approvStatus= js.getInt("approvstatus");
                else
                approvStatus=0;

                for (int j = 0; j < structUploadDocLayouts.length; j++)
                {
                    if (catId == structUploadDocLayouts[j].getTag())
                    {
                        HashMap<String, StructImageDet> imageBitmapHM = structUploadDocLayouts[j].getImageBitmapHM();
                        if (imageBitmapHM == null)
                            imageBitmapHM = new HashMap<>();

                        String trimmedProofName = proofName.trim();
                        StructImageDet structImageDet = new StructImageDet();
                        structImageDet.setImage(imgBase64String);
                        structImageDet.setCatId(structUploadDocLayouts[j].getTag());
                        // proofNameIdHM is keyed by trimmed names, hence the trim; the stored
                        // proof name keeps the server's spacing.
                        structImageDet.setProofId(proofNameIdHM.get(trimmedProofName));
                        structImageDet.setProofName(proofName);
                        structImageDet.setImageName(imageName);
                        imageBitmapHM.put(imageName, structImageDet);
                        structUploadDocLayouts[j].setImageBitmapHM(imageBitmapHM);
                        setFileCount(structUploadDocLayouts[j]);
                        setImageName(structUploadDocLayouts[j], imageName,change);
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Builds the rows from the master. Each element is one proof type of a category, and several
     * elements can share a category. The row array is sized once, from the first element's
     * catcount, and count carries the next free slot through initLayout. The raw reply is cached
     * in ObjectHolder.documentTypes so later visits skip the master request; after a parse error
     * it is not cached.
     */
    private void initDocumentTypes(String result)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(result);
            catIdArr = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < jsonArray.length(); i++)
            {
                if (i == jsonArray.length() - 1)
                {
                    System.out.println("");
                }
                JSONObject js = jsonArray.getJSONObject(i);
                int catcount = js.getInt("catcount");
                if (structUploadDocLayouts == null)
                    structUploadDocLayouts = new StructUploadDocLayout[catcount];

                count = initLayout(js, count);
            }
            ObjectHolder.documentTypes = result;
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    /**
     * Adds one proof type from the master. The first time a category id is seen, a row is inflated
     * into dataLayout, stored at slot i, and i advances; the proof is then registered in
     * proofNameIdHM and appended to that row's spinner. Example: elements (cat 1, A), (cat 1, B),
     * (cat 2, C) fill slots 0 and 1, give row 0 the spinner A, B and row 1 the spinner C, and
     * return 2. catcount must cover the distinct categories, or storing the row throws; the error
     * is logged and i is returned unchanged.
     */
    private int initLayout(JSONObject js, int i)
    {
        try
        {
            int catId = Integer.parseInt(js.getString("catid"));
            String proofname = js.getString("proofname");
            String proofid = js.getString("proofid");
            String catName = js.getString("catname").trim();
            int mandatory = js.getInt("mandatory");
            int crop = js.getInt("crop");
            int singleImage = js.has("singleimage") ? js.getInt("singleimage") : 2;
            String shortFileName = js.getString("shortfilename");
            if (!catIdArr.contains(catId))
            {
                catIdArr.add(catId);
                View upload_doc_row = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.upload_doc_row, null);

                dataLayout.addView(upload_doc_row);

                Button captureBtn = upload_doc_row.findViewById(R.id.capture);
                    // Capture buttons share this fragment as listener; onClick tells them from the
                    // save button by id, and initCapture tells them apart by reference.
                    captureBtn.setOnClickListener(this);

                Spinner spinner = upload_doc_row.findViewById(R.id.spinner);
                TextView fileCount = upload_doc_row.findViewById(R.id.fileCount);
                TextView category = upload_doc_row.findViewById(R.id.category);
                category.setText(getMarkedImpText(catName));
                View imgNameLayout = upload_doc_row.findViewById(R.id.uploadImgLayout);
                structUploadDocLayouts[i] = new StructUploadDocLayout();
                structUploadDocLayouts[i].setProofLayout(upload_doc_row);
                structUploadDocLayouts[i].setCaptureBtn(captureBtn);
                structUploadDocLayouts[i].setProofTypeSpinner(spinner);
                structUploadDocLayouts[i].setFileCountTV(fileCount);
                structUploadDocLayouts[i].setCategory(category);
                structUploadDocLayouts[i].setImageLayout(imgNameLayout);
                structUploadDocLayouts[i].setParentView(upload_doc_row);
                structUploadDocLayouts[i].setManditory(mandatory);
                structUploadDocLayouts[i].setCrop(crop);
                // The row's tag is its category id, the key every later lookup by category uses.
                structUploadDocLayouts[i].setTag(catId);
                structUploadDocLayouts[i].setShortFileName(shortFileName);
                structUploadDocLayouts[i++].setSingleImage(singleImage);
            }
            proofNameIdHM.put(proofname.trim(), Integer.parseInt(proofid));
            StructUploadDocLayout structUploadDocLayout = getDocLayout(catId + "");
            setSpinnerContent(structUploadDocLayout, structUploadDocLayout.getProofTypeSpinner(), structUploadDocLayout.getSpinnerItems(), proofname, catId + "");
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
        return i;
    }

    /**
     * Appends a proof name to the row's list and rebuilds the adapter with it. The spinner is
     * tagged with the category id and made clickable only once it holds more than one name, so
     * with a single name the selection is fixed.
     */
    private void setSpinnerContent(StructUploadDocLayout structUploadDocLayout, Spinner spinner, ArrayList<String> spinnerItems, String proofname, String catId)
    {
        if ((spinnerItems) == null)
        {
            spinnerItems = new ArrayList<>();
        }
        spinnerItems.add(proofname);
        structUploadDocLayout.setSpinnerItems(spinnerItems);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(GlobalClass.mainContext, R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setTag(catId);
        if (spinnerItems.size() == 1)
        {
            spinner.setClickable(false);
        }
        else if (spinnerItems.size() > 1)
        {
            spinner.setClickable(true);
        }
    }

    /**
     * Returns the first row whose tag equals the parsed category id, or null. Rows are filled in
     * order, so when initLayout calls this the match is found before any unfilled slot is reached.
     */
    private StructUploadDocLayout getDocLayout(String tag)
    {
        for (int j = 0; j < structUploadDocLayouts.length; j++)
        {
            if (structUploadDocLayouts[j].getTag() == Integer.parseInt(tag))
            {
                return structUploadDocLayouts[j];
            }
        }
        return null;
    }

    private Spanned getMarkedImpText(String text)
    {
        final String delimiter = "*";
        if (text.contains(delimiter))
        {
            // Mandatory categories carry an asterisk in their name, shown here in red. The toasts
            // in isImgsAvailable and canAddImage use this marked text.
            text = text.replace(delimiter, "<font color='#FE0000'>" + delimiter + "</font>");
        }
        return Html.fromHtml(text);
    }

    /**
     * Passes touches to the scale detector when one is set and reports every touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (scaleGestureDetector != null)
            scaleGestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * Scales one ImageView by the gesture's current factor through the shared matrix.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ImageView imageView;

        public ScaleListener(ImageView imageView)
        {
            this.imageView=imageView;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float scale=detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));

            // setScale replaces the matrix, so each step applies only the current factor, clamped
            // first: a factor of 6 becomes 5.0 and 0.05 becomes 0.1.
            matrix.setScale(scale, scale);
            imageView.setImageMatrix(matrix);

            return true;
        }
    }

    /**
     * Deletes from storage every image MediaStore lists with DATE_TAKEN later than captureTime,
     * both in milliseconds since the epoch, reading each file's path from the DATA column. It runs
     * after the camera bitmap has been attached to its row.
     */
    private void deleteLastPhotoTaken() {

        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media.DATE_TAKEN + " > ?";
            String[] selectionArgs = {String.valueOf(captureTime)};

            //Returns null if the contentProvider is unavailable or if it crashes.
            Cursor c = GlobalClass.mainContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null);
            if (c!=null && c.getCount()>0) {
                while ( c.moveToNext()) {
                    String imagePath = c.getString(0);
                    System.out.println("Image path : "+imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
}
