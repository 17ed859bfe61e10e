/*
 * Shows a staff member's registration profile, fetched from a web service, and lets the staff
 * member replace their profile photo. onCreate decides which staff and branch to show. It takes
 * them from SharedPrefManager, or from the intent when the screen is opened with the
 * "fromManagerRegDetails" extra. It then looks up the views and, if the network is available,
 * posts the branch ID and fills the text fields and three images from the matching record. The
 * photo path runs from the edit button through a gallery picker, an optional storage-permission
 * request, a crop screen, JPEG compression and Base64 encoding into SharedPrefManager, and ends in
 * an upload POST. Back navigation restarts RegistrationDetails or DashBoardActivity in a cleared
 * task, depending on the same extra.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.activities.RegistrationDetails;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields except REQCODE, which is static and so shared by every
 * instance of this activity.
 */
public class MyProfileActivity extends AppCompatActivity {

    private static final String TAG = MyProfileActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used as the Context for preferences, dialogs, toasts and Volley
     * queues, so it is null until onCreate runs.
     */
    private MyProfileActivity mContext;
    private Toolbar mToolbar;
    /**
     * staffId and branchId start from the logged-in values in SharedPrefManager but are replaced
     * by the intent's staffId and branchId extras when fromManagerRegDetails is present; staffId
     * picks the record out of the branch list and is the ID sent with a photo upload.
     */
    private String branchId, staffId,strIntentStaffId,strIntentBranchId;
    private TextView tvName, tvEmail, tvContact, tvBirthDate, tvAddress, tvBranchName, tvFormFee;
    private TextView tvPAN, tvNomiName, tvNomiRel, tvSponName, tvSponID, tvShowDocuments;
    private ImageView cvImgBtnEdit;
    /**
     * Holds the stored Base64 image read in onCreate; getNewRegiDetails declares a local of the
     * same name, so the server's photo path is never written into this field.
     */
    private String strPhoto;
    /**
     * Set from the picker result and kept so onRequestPermissionsResult can start cropping the
     * same image once storage access is granted.
     */
    private Uri imageURI;
    private ImageView imageViewProfile, imageViewIDProof, imageViewAddProof;
    /**
     * Set to the gallery label when that dialog item is chosen; onRequestPermissionsResult
     * compares against it before cropping.
     */
    private String userChoosenTask;
    /**
     * Click counter for the documents toggle: odd values show the documents section, even values
     * hide it, so the first click shows it.
     */
    private int count=0;
    /**
     * The edit button sets this to 100, and only that value makes a crop result update the profile
     * photo and upload it.
     */
    public static int REQCODE;
    private ProgressBar progressBar,progressBarIDProof,progressBarAddProof;
    private LinearLayout linearLayoutMain;
    /**
     * Non-null only when the screen was opened with the fromManagerRegDetails extra; this one
     * value switches the IDs, toolbar title, edit button visibility and back target.
     */
    private String strIntentManagerRegDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        mContext = this;
        branchId = SharedPrefManager.getmInstance(MyProfileActivity.this).getBranchId();
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        strPhoto = SharedPrefManager.getmInstance(mContext).getProfileImage();
        strIntentStaffId=getIntent().getStringExtra("staffId");
        strIntentBranchId=getIntent().getStringExtra("branchId");
        strIntentManagerRegDetails=getIntent().getStringExtra("fromManagerRegDetails");
        // The override happens before initialise and the network call because the request
        // parameters and the edit button visibility depend on these IDs and the flag.
        if(strIntentManagerRegDetails!=null){
            staffId=strIntentStaffId;
            branchId=strIntentBranchId;
        }

        mToolbar = findViewById(R.id.toolbar);
        if(strIntentManagerRegDetails!=null) {
            mToolbar.setTitle("Profile");
        }else {
            mToolbar.setTitle("My Profile");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same targets and flags as onBackPressed: the clear-task flags leave the target
                // activity as the only one in a new task, so this screen is not kept behind it.
                if (strIntentManagerRegDetails!=null) {
                    Intent nextScrIntent = new Intent(mContext, RegistrationDetails.class);
                    nextScrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(nextScrIntent);
                }else{
                    Intent nextScrIntent = new Intent(mContext, DashBoardActivity.class);
                    nextScrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(nextScrIntent);
                }
            }
        });

        // initialise must run before getNewRegiDetails, since the response handler writes into the
        // views it looks up.
        initialise();

        // With no network no request is made and no message is shown, so the fields keep whatever
        // the layout defines.
        if (Utility.isNetworkAvailable(mContext)) {
            // Get NewRegister Staff Details
            getNewRegiDetails();
        }

    }

    /**
     * Looks up every view that the response handler and the image flow write to, and wires the
     * edit button and the documents toggle.
     */
    private void initialise() {
        tvName = findViewById(R.id.tv_name);
        tvContact = findViewById(R.id.tv_contact);
        tvBirthDate = findViewById(R.id.tv_birthdate);
        tvEmail = findViewById(R.id.tv_email);
        tvAddress = findViewById(R.id.tv_address);
        tvBranchName = findViewById(R.id.tv_branch_name);
        tvFormFee = findViewById(R.id.tv_form_fee);
        tvPAN = findViewById(R.id.tv_PAN);
        tvNomiName = findViewById(R.id.tv_nominee_name);
        tvNomiRel = findViewById(R.id.tv_nominee_rel);
        tvSponName = findViewById(R.id.tv_sponsor_name);
        tvSponID = findViewById(R.id.tv_sponsor_id);
        tvShowDocuments = findViewById(R.id.tv_show_documents);
        imageViewProfile = findViewById(R.id.iv_prof_photo);
        imageViewIDProof = findViewById(R.id.image_id_proof);
        imageViewAddProof = findViewById(R.id.image_address_proof);
        cvImgBtnEdit = findViewById(R.id.cv_img_btn_edit);
        progressBar=findViewById(R.id.progressbar);
        progressBarIDProof=findViewById(R.id.progressbar_id_proof);
        progressBarAddProof=findViewById(R.id.progressbar_address_proof);

        linearLayoutMain = findViewById(R.id.linear_main);

        // With the edit button gone, a manager viewing another staff member's profile has no way
        // to open the photo picker from this screen.
        if(strIntentManagerRegDetails!=null) {
            cvImgBtnEdit.setVisibility(View.GONE);
        }

        cvImgBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting REQCODE before opening the picker is what lets onActivityResult
                // recognise the later crop result as a profile photo.
                REQCODE = 100;
                uploadImages();
            }
        });

        tvShowDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                // Example: the first click makes count 1, shows linearLayoutMain and relabels the
                // link "Hide Documents"; the second makes it 2 and hides the section again.
                if (count % 2 == 1) {
                    linearLayoutMain.setVisibility(View.VISIBLE);
                    tvShowDocuments.setText("Hide Documents");
                } else {
                    tvShowDocuments.setText("Show Documents");
                    linearLayoutMain.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Offers a two-item dialog; only the gallery item leads on, to the CropImage picker whose
     * result arrives in onActivityResult.
     */
    private void uploadImages() {
        final CharSequence[] items = {"Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(mContext);
                // Items are matched by their label text, so renaming a label in items needs the
                // same change here and in onRequestPermissionsResult.
                if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Gallery";
                    galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.cancel();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        // Starts the library's pick-image chooser; its result returns with
        // CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(MyProfileActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code is used when onActivityResult asks for READ_EXTERNAL_STORAGE for a
        // picked image; cropping resumes from the saved imageURI when the first grant is positive.
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // A denial, an empty grant array and a null imageURI all lead to the same toast.
            if (imageURI != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (userChoosenTask.equalsIgnoreCase("Choose from Gallery")) {
                    startImageCropActivity(imageURI);
                }
            } else {
                Toast.makeText(mContext, "Permission not Granted...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result kinds are handled: the picker's result in this branch and, in the else
        // branch, the crop screen's result.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            imageURI = CropImage.getPickImageResultUri(this, data);
            // getFileExtensionFromUrl yields an empty string when the URI text has no recognisable
            // extension, which is why "" is accepted alongside the listed image types; a picked
            // ".pdf", for example, gets the toast.
            String imageExt = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(imageURI));
            if (imageExt.equalsIgnoreCase("") || imageExt.equalsIgnoreCase("jpg") || imageExt.equalsIgnoreCase("png") || imageExt.equalsIgnoreCase("jpeg") || imageExt.equalsIgnoreCase("webp")) {
                // When the picked URI needs storage permission, a preview is set at once and
                // cropping waits for onRequestPermissionsResult; otherwise cropping starts
                // immediately.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageURI)) {
                    imageViewProfile.setImageURI(imageURI);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    // Request permissions and handle the result in onRequestPermissionsResult()
                } else {
                    startImageCropActivity(imageURI);
                }
            } else {
                Toast.makeText(mContext, "Please Select Image...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code is treated as a crop result; resultCode decides between
            // success and the library's crop error code, and a cancelled crop matches neither, so
            // nothing is shown.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Reads the cropped file back as a full bitmap; an IOException is only
                    // printed, and the success toast below still appears.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), result.getUri());
                    // Only when the edit button set REQCODE to 100 is the cropped bitmap shown and
                    // passed on for storage and upload.
                    if (REQCODE == 100) {
                        imageViewProfile.setImageURI(result.getUri());
                        imageViewProfile.setImageBitmap(bitmap);
                        storeImage(bitmap, REQCODE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(mContext, "Cropped successfully...", Toast.LENGTH_SHORT).show();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(mContext, "Cropping Failed...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG, Base64-encodes it into SharedPrefManager and then uploads it;
     * any reqCode other than 100 does nothing.
     */
    private void storeImage(Bitmap image, int reqCode) {
        int maxImageSize = 700 * 1024;
        int quality = 100;
        if (reqCode == 100) {
            // The previous stored image is removed before the new one is built and saved.
            SharedPrefManager.getmInstance(mContext).removeProfileImage();
            String encodedImage;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int currentsize = maxImageSize;
            // The outer loop lowers quality by 5 from 100, so the first try is 95, while the last
            // quality-based JPEG was at least 716,800 bytes and quality is above 5. The inner loop
            // recompresses at 90, 80, 70 and so on until length/1024 is at most 400, i.e. under
            // 410,624 bytes. Example: 95 gives 900,000 bytes, so the inner loop tries 90 at
            // 600,000 and 80 at 350,000 and stops, and the outer loop runs again at 90.
            while (currentsize >= maxImageSize && quality > 5) {
                try {
                    // reset empties the buffer so each pass measures only its own compression
                    // rather than bytes appended to the previous attempt.
                    stream.flush();
                    stream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save/resize image due to: " + e.toString());
                    Toast.makeText(mContext, "Failed to save/resize image due to: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                quality -= 5;
                image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                // currentsize is taken before the inner loop, so the outer condition judges the
                // quality-stepped size, not the smaller size finally left in the stream.
                currentsize = stream.toByteArray().length;
                int compressQuality = 90;
                while ((stream.toByteArray().length / 1024) > 400) {
                    stream.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
                    compressQuality -= 10;
                }
            }
            // Base64.DEFAULT inserts line breaks into the encoded text, and this exact string is
            // what the upload later reads back from preferences.
            encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            // Saving must come before the call, because insertUpdateProfileImage takes its payload
            // from SharedPrefManager rather than from a parameter.
            SharedPrefManager.getmInstance(mContext).setProfileImage(encodedImage);

            //Update Image in WebService..
            insertUpdateProfileImage();

        }
    }

    /**
     * Posts staffId and the stored Base64 photo, showing a progress dialog that the response and
     * error handlers close.
     */
    private void insertUpdateProfileImage() {
        // Read once when the request is built, so getParams sends the image exactly as storeImage
        // saved it.
        final String strProfileImg = SharedPrefManager.getmInstance(mContext).getProfileImage();
        final String strUrl = "https://www.company.example/webservice.asmx/" + "UpdateProfilePhoto_ByStaffID";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The service returns a bracketed value, and stripping the brackets and wrapping
                // the rest lets org.json read it as a field. Example: ["Photo Updated
                // Successfully"] becomes {"ReturnValue":"Photo Updated Successfully"}.
                String str = response.replace("[", "").replace("]", "");
                String quote = Character.toString('"');
                String wrappedResponse = "{" + quote + "ReturnValue" + quote + ":" + str + "}";
                Log.e(TAG, "ResponseReg: " + wrappedResponse);
                // The empty check is on the raw response, so a body of just [] becomes
                // {"ReturnValue":} and lands in the JSONException branch, which toasts the
                // parser's message.
                if (!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(wrappedResponse);
                        String ReturnValue = jsonObject.getString("ReturnValue");
                        ProgressDialog.stopProgressDialog();
                        // Both outcomes toast the server's text; the success text is matched
                        // ignoring case.
                        if (ReturnValue.equalsIgnoreCase("Photo Updated Successfully")) {
                            Toast.makeText(mContext, "" + ReturnValue, Toast.LENGTH_SHORT).show();
                        } else {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(mContext, "" + ReturnValue, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the dialog, and the new image stays saved
                // locally in preferences.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID", staffId);
                // With no stored image, the literal "N/A" is sent in place of Base64 data.
                if (strProfileImg == null) {
                    params.put("ProfilePhoto", "N/A");
                } else {
                    params.put("ProfilePhoto", strProfileImg);
                }
                return params;
            }
        };
        // 10 s timeout, one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the crop screen with a fixed aspect ratio, guidelines on and multi-touch; its result
     * comes back to onActivityResult under a request code other than the picker's.
     */
    private void startImageCropActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setFixAspectRatio(true)
                .setAutoZoomEnabled(false)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Posts the branch ID and walks the returned array of staff records, filling the views only
     * from the record whose ID equals staffId; other records are read and ignored.
     */
    private void getNewRegiDetails() {
        String strUrl = "https://www.company.example/webservice.asmx/" + "NewRegisterStaffDetails";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // A parse error or a missing key in any record ends the loop; the
                        // exception is only printed, so views already filled keep their text and
                        // the rest stay unset.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("ID");
                            String name = jsonObject.getString("Name");
                            String contact = jsonObject.getString("Contact");
                            String birthDate = jsonObject.getString("BirthDate");
                            String email = jsonObject.getString("Email");
                            String address = jsonObject.getString("Address");
                            String batchName = jsonObject.getString("BatchName");
                            String formFee = jsonObject.getString("Formfee");
                            String pan = jsonObject.getString("PAN");
                            String nomName = jsonObject.getString("NomineeName");
                            String nomRel = jsonObject.getString("NomineeRelation");
                            String sponName = jsonObject.getString("SponsersName");
                            String sponID = jsonObject.getString("SponserID");
                            // org.json's getString turns a JSON null into the text "null", which
                            // is why the optional fields below are compared against "null" while
                            // Email and Formfee are compared against an empty string.
                            String strPhoto = jsonObject.getString("ProfilePhoto");
                            String strIDPhoto = jsonObject.getString("IDProof");
                            String strAddProof = jsonObject.getString("AddressProof");

                            // Because this runs inside the loop, the dialog closes as soon as the
                            // first record parses, whether or not it is the matching one.
                            ProgressDialog.stopProgressDialog();

                            // IDs are compared as exact strings, so a record ID formatted
                            // differently from the stored staffId does not match and nothing is
                            // filled.
                            if (staffId.equals(id)) {
                                tvName.setText(name);
                                tvContact.setText(contact);
                                tvBirthDate.setText(birthDate);
                                tvAddress.setText(address);
                                tvBranchName.setText(batchName);
                                // An empty fee shows as "0" and an empty email as "N/A", while a
                                // "null" text in either of these two is displayed as it is.
                                if (formFee.equalsIgnoreCase("")) {
                                    tvFormFee.setText("0");
                                } else {
                                    tvFormFee.setText(formFee);
                                }
                                if (email.equalsIgnoreCase("")) {
                                    tvEmail.setText("N/A");
                                } else {
                                    tvEmail.setText(email);
                                }

                                if (pan.equalsIgnoreCase("null")) {
                                    tvPAN.setText("N/A");
                                } else {
                                    tvPAN.setText(pan);
                                }

                                if (nomName.equalsIgnoreCase("null")) {
                                    tvNomiName.setText("N/A");
                                } else {
                                    tvNomiName.setText(nomName);
                                }

                                if (nomRel.equalsIgnoreCase("null")) {
                                    tvNomiRel.setText("N/A");
                                } else {
                                    tvNomiRel.setText(nomRel);
                                }

                                if (sponName.equalsIgnoreCase("null")) {
                                    tvSponName.setText("N/A");
                                } else {
                                    tvSponName.setText(sponName);
                                }

                                if (sponID.equalsIgnoreCase("null")) {
                                    tvSponID.setText("N/A");
                                } else {
                                    tvSponID.setText(sponID);
                                }

                                // Each of the three images follows one pattern: an empty value or
                                // the server's no-image path only hides its progress bar;
                                // otherwise the first 43 characters are dropped and the rest is
                                // appended to the site base to form the load URL.
                                if (strPhoto != null) {
                                    if (strPhoto.equalsIgnoreCase("") || strPhoto.equalsIgnoreCase("C:\\Inetpub\\vhosts\\company.example\\httpdocs\\ProfileImage\\NoImage.jpg")) {
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        // Strip the server's local path prefix to get the relative image path
                                        strPhoto = strPhoto.substring(43);
                                        Log.e(TAG, "strPhoto: " + strPhoto);
                                        // Memory and network caches are both bypassed so a newly
                                        // uploaded photo is fetched again instead of a stale copy,
                                        // and fit() sizes the image to the view's measured bounds.
                                        Picasso.get().load("https://company.example/" + strPhoto)
                                                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                                .fit()
                                                .into(imageViewProfile, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressBar.setVisibility(View.GONE);
                                                    }

                                                    // A failed load does nothing here, so the progress
                                                    // bar stays visible over the empty view.
                                                    @Override
                                                    public void onError(Exception e) {

                                                    }
                                                });
                                    }
                                }else{
                                    progressBar.setVisibility(View.GONE);
                                }

                                // Same handling as the profile photo, applied to the ID proof
                                // image and its own progress bar.
                                if (strIDPhoto != null) {
                                    if (strIDPhoto.equalsIgnoreCase("")||strIDPhoto.equalsIgnoreCase("C:\\Inetpub\\vhosts\\company.example\\httpdocs\\IDProof\\NoImage.jpg")) {
                                        progressBarIDProof.setVisibility(View.GONE);
                                    } else {
                                        strIDPhoto = strIDPhoto.substring(43);
                                        Log.e(TAG, "strIDProofPhoto: " + strIDPhoto);
                                        Picasso.get().load("https://company.example/" + strIDPhoto)
                                                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                                .fit()
                                                .into(imageViewIDProof, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressBarIDProof.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {

                                                    }
                                                });
                                    }
                                }else{
                                    progressBarIDProof.setVisibility(View.GONE);
                                }

                                // Same handling again, applied to the address proof image.
                                if (strAddProof != null) {
                                    if (strAddProof.equalsIgnoreCase("") || strAddProof.equalsIgnoreCase("C:\\Inetpub\\vhosts\\company.example\\httpdocs\\AddressProof\\NoImage.jpg")) {
                                        progressBarAddProof.setVisibility(View.GONE);
                                    } else {
                                        strAddProof = strAddProof.substring(43);
                                        Log.e(TAG, "strAddressProofPhoto: " + strAddProof);
                                        Picasso.get().load("https://company.example/" + strAddProof)
                                                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                                .fit()
                                                .into(imageViewAddProof, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressBarAddProof.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {

                                                    }
                                                });
                                    }
                                }else{
                                    progressBarAddProof.setVisibility(View.GONE);
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Only the branch ID is sent; the staff member is picked out on the client by
                // comparing IDs in the response.
                params.put("BranchID", branchId);
                Log.e(TAG, "Params:" + params);
                return params;
            }
        };
        // 10 s timeout, one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the intent below then opens the target
        // in a fresh task, matching the toolbar's navigation handler.
        super.onBackPressed();
        if (strIntentManagerRegDetails!=null) {
            Intent nextScrIntent = new Intent(mContext, RegistrationDetails.class);
            nextScrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextScrIntent);
        }else {
            Intent nextScrIntent = new Intent(mContext, DashBoardActivity.class);
            nextScrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextScrIntent);
        }
    }
}
