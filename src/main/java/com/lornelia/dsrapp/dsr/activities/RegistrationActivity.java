/*
 * Registers a new member: the screen collects personal details, a birth date from a picker, a
 * branch chosen from a remotely loaded autocomplete list, and three images (profile photo, ID
 * proof, address proof). Each image is picked from the gallery, cropped, shrunk by repeated JPEG
 * compression, and saved as Base64 through SharedPrefManager. Tapping register validates the
 * fields in a fixed order, then posts everything to the NewRegistration_V1 service. The static
 * REQCODE records which upload button started the pick, and it is read back when the crop result
 * returns. branchId is set only by tapping a branch suggestion, so the branch list request must
 * finish and a suggestion must be picked before registration can pass. The stored images are
 * cleared when the screen opens, on back navigation and after a successful registration.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.BranchListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.activities.RegistrationDetails;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    private EditText mEdtFname, mEdtMname, mELname, mEdtMob, mEdtAddress, mEdtEmail, mEdtBranchName, mEdtFeeAmt, mEdtPAN, mEdtNomineeName, mEdtNomineeRelation, mEdtSponsorName, mEdtSponsorId, mEdtConfirmPass;
    private Button btnRegistration, btnUploadPhoto, btnUploadIdProof, btnUploadAddrProof, btnUploadProfPhoto;
    private TextView mTxtDate, mTxtCurrDate, mTxtBirthDateTitle, mTxtBranchNameTitle;
    private Toolbar mToolbar;
    private CheckBox checkBoxMLM, checkBoxTrad;
    private ImageView imageViewIdProof, imageViewAddressProof, imageViewPhoto;
    private TextInputLayout mLayout1, mLayout2, mLayout3, mLayout4, mLayout5, mLayout6;
    private String mBranchName, userChoosenTask, strIntentOnBack,
            mMLM, ID, BranchName, mSpinnerBranchName, mConfirmPass, mAddress, mFName, mMiddleName, mLName, mDate, mEmail, mMobile, mFeeAmt, mPAN, mNomineeName, mNomineeRel, mSponsorName, mSponsorId, mTradition, mCurrentDate, mSpinnerPosiName, mFullName;
    private RegistrationActivity mContext;
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<BranchListModel> mArrayList = new ArrayList<>();
    //Intent String
    private String intentName, intentMName, intentLName, intentMobile, intentAddress, intentPAN, intentBirthDate, intentEmail, intentBranchName, intentFeeAmt, intentNomiName, intentNomiRel, intentSponsName, intentSponsId, intentBranchId;

    private static final String TAG = RegistrationActivity.class.getSimpleName();
    /**
     * Set to 100, 200 or 300 by the profile, ID-proof and address-proof buttons. The value
     * survives the gallery and crop round trip and decides which preview and which preference slot
     * receive the cropped image. Being static, it is shared by every instance of this activity.
     */
    public static int REQCODE;
    /**
     * Stays null until a branch suggestion is tapped, and registration is refused while it is
     * null. Editing the branch text afterwards does not clear it.
     */
    private String branchId;
    /**
     * Keeps the last picked image URI so that onRequestPermissionsResult can start cropping once
     * storage permission has been granted.
     */
    private Uri imageURI;
    private AutoCompleteTextView mAutoBranchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mContext = RegistrationActivity.this;
        intentName = getIntent().getStringExtra("fName");
        intentMName = getIntent().getStringExtra("mName");
        intentLName = getIntent().getStringExtra("lastName");
        intentMobile = getIntent().getStringExtra("mobile");
        intentAddress = getIntent().getStringExtra("address");
        intentBirthDate = getIntent().getStringExtra("birthDate");
        intentEmail = getIntent().getStringExtra("email");
        intentBranchName = getIntent().getStringExtra("branchName");
        intentFeeAmt = getIntent().getStringExtra("formFee");
        intentPAN = getIntent().getStringExtra("PAN");
        intentNomiName = getIntent().getStringExtra("nomiName");
        intentNomiRel = getIntent().getStringExtra("nomiRel");
        intentSponsName = getIntent().getStringExtra("sponsName");
        intentSponsId = getIntent().getStringExtra("sposId");
        intentBranchId = getIntent().getStringExtra("branchId");
        // Non-null only when the launching intent carried "fromManagerDash". It decides whether
        // back navigation goes to RegistrationDetails or to LoginActivityDSR.
        strIntentOnBack = getIntent().getStringExtra("fromManagerDash");

        // Clearing the three stored images before initialise runs keeps images left over from an
        // earlier, unfinished registration from being previewed or submitted with this one.
        SharedPrefManager.getmInstance(mContext).removeProfileImage();

        SharedPrefManager.getmInstance(mContext).removeIDProofImage();
        SharedPrefManager.getmInstance(mContext).removeAddressProofImage();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Registration");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Toolbar back does the same work as onBackPressed: it clears the stored images, then
        // starts the destination screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefManager.getmInstance(mContext).removeProfileImage();
                SharedPrefManager.getmInstance(mContext).removeIDProofImage();
                SharedPrefManager.getmInstance(mContext).removeAddressProofImage();
                if (strIntentOnBack != null) {
                    Intent mIntent = new Intent(mContext, RegistrationDetails.class);
                    // NEW_TASK together with CLEAR_TASK wipes the existing task, so this screen
                    // cannot be returned to from the destination.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, LoginActivityDSR.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                }
            }
        });

        // Runs after the toolbar is set up. It wires every field, preview and listener, and queues
        // the branch list request.
        initialise();

    }

    private void initialise() {
        mEdtFname = findViewById(R.id.edt_name);
        mEdtMname = findViewById(R.id.edt_middle_name);
        mELname = findViewById(R.id.edt_surname);
        mEdtMob = findViewById(R.id.edt_mobile);
        mEdtAddress = findViewById(R.id.edt_address);
        mEdtEmail = findViewById(R.id.edt_email);
        mEdtFeeAmt = findViewById(R.id.edt_fee_amount);
        mEdtPAN = findViewById(R.id.edt_PAN_no);
        mEdtNomineeName = findViewById(R.id.edt_nominee_name);
        mEdtNomineeRelation = findViewById(R.id.edt_nominee_relation);
        mEdtSponsorName = findViewById(R.id.edt_sponseor_name);
        mEdtSponsorId = findViewById(R.id.edt_sponseor_id);
        btnRegistration = findViewById(R.id.btn_registration);
        mTxtDate = findViewById(R.id.dsr_detail_from_date);
        mTxtCurrDate = findViewById(R.id.txt_current_date);
        mAutoBranchName = findViewById(R.id.auto_edt_branch_search);
        mTxtBirthDateTitle = findViewById(R.id.title_birth_date);
        mTxtBranchNameTitle = findViewById(R.id.title_branch_name);
        imageViewPhoto = findViewById(R.id.image_view_upload_photo);
        imageViewIdProof = findViewById(R.id.image_view_upload_id_prof_photo);
        imageViewAddressProof = findViewById(R.id.image_view_upload_address_proof);
        btnUploadPhoto = findViewById(R.id.btn_upload_profile_photo);
        btnUploadIdProof = findViewById(R.id.btn_upload_id_photo);
        btnUploadAddrProof = findViewById(R.id.btn_upload_address_proof);
        mLayout1 = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mLayout3 = findViewById(R.id.layout3);
        mLayout4 = findViewById(R.id.layout4);
        mLayout5 = findViewById(R.id.layout5);
        mLayout6 = findViewById(R.id.layout6);


        // Each label is built as text followed by an asterisk, with a black color span on the
        // asterisk alone to mark a required field. For example, "Birth Date" has length 10, so
        // start is 10 and end is 11, and the span covers only index 10.
        SpannableStringBuilder builderBirthDataTitle = new SpannableStringBuilder();
        SpannableStringBuilder builderBranchNameTitle = new SpannableStringBuilder();
        SpannableStringBuilder builderUploadPhoto = new SpannableStringBuilder();
        SpannableStringBuilder builderUploadIdProof = new SpannableStringBuilder();
        SpannableStringBuilder builderUploadAddrProof = new SpannableStringBuilder();
        builderBirthDataTitle.append("Birth Date");
        int start = builderBirthDataTitle.length();
        builderBirthDataTitle.append("*");
        int end = builderBirthDataTitle.length();
        builderBirthDataTitle.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtBirthDateTitle.setText(builderBirthDataTitle);

        builderBranchNameTitle.append("Branch Name");
        int startOne = builderBranchNameTitle.length();
        builderBranchNameTitle.append("*");
        int endTwo = builderBranchNameTitle.length();
        builderBranchNameTitle.setSpan(new ForegroundColorSpan(Color.BLACK), startOne, endTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtBranchNameTitle.setText(builderBranchNameTitle);

        builderUploadPhoto.append("Upload Photo");
        int startTwo = builderUploadPhoto.length();
        builderUploadPhoto.append("*");
        int endThree = builderUploadPhoto.length();
        builderUploadPhoto.setSpan(new ForegroundColorSpan(Color.BLACK), startTwo, endThree, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnUploadPhoto.setText(builderUploadPhoto);

        builderUploadIdProof.append("Upload Id Proof");
        int startThree = builderUploadIdProof.length();
        builderUploadIdProof.append("*");
        int endFour = builderUploadIdProof.length();
        builderUploadIdProof.setSpan(new ForegroundColorSpan(Color.BLACK), startThree, endFour, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnUploadIdProof.setText(builderUploadIdProof);

        builderUploadAddrProof.append("Upload Address Proof");
        int startFour = builderUploadAddrProof.length();
        builderUploadAddrProof.append("*");
        int endFive = builderUploadAddrProof.length();
        builderUploadAddrProof.setSpan(new ForegroundColorSpan(Color.BLACK), startFour, endFive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnUploadAddrProof.setText(builderUploadAddrProof);

        // Adds " *" to whatever hint each layout already has, so running this a second time would
        // add a second asterisk.
        mLayout1.setHint(mLayout1.getHint() + " *");
        mLayout2.setHint(mLayout2.getHint() + " *");
        mLayout3.setHint(mLayout3.getHint() + " *");
        mLayout4.setHint(mLayout4.getHint() + " *");
        mLayout5.setHint(mLayout5.getHint() + " *");
        mLayout6.setHint(mLayout6.getHint() + " *");

        // Show stored profile photo
        String mProfileImage = SharedPrefManager.getmInstance(mContext).getProfileImage();
        if (!mProfileImage.equalsIgnoreCase("")) {
            btnUploadPhoto.setText("Edit");
            try {
                byte[] decodedString = Base64.decode(SharedPrefManager.getmInstance(mContext).getProfileImage(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageViewPhoto.setImageBitmap(decodedByte);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Show stored ID proof image
        String mImageIdProof = SharedPrefManager.getmInstance(mContext).getImageIdProof();
        if (!mImageIdProof.equalsIgnoreCase("")) {
            btnUploadIdProof.setText("Edit");
            try {
                byte[] decodedString = Base64.decode(SharedPrefManager.getmInstance(mContext).getImageIdProof(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageViewIdProof.setImageBitmap(decodedByte);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Show stored address proof image
        String mImageAddressProof = SharedPrefManager.getmInstance(mContext).getImageAddressProof();
        if (!mImageAddressProof.equals("")) {
            btnUploadAddrProof.setText("Edit");
            try {
                byte[] decodedString = Base64.decode(SharedPrefManager.getmInstance(mContext).getImageAddressProof(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageViewAddressProof.setImageBitmap(decodedByte);
            } catch (Exception e) {
                e.getMessage();
            }
        }


        // Upload Profile Photo
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 100 marks the profile-photo slot for onActivityResult and storeImage.
                REQCODE = 100;
                uploadImages();
            }
        });

        // Upload ID Photo Proof
        btnUploadIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 200 marks the ID-proof slot.
                REQCODE = 200;
                uploadImages();
            }
        });

        // Upload Address Photo Proof
        btnUploadAddrProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 300 marks the address-proof slot. storeImage sends any code other than 100 and
                // 200 to this slot.
                REQCODE = 300;
                uploadImages();
            }
        });

        // Current Date
        Calendar c = Calendar.getInstance();
        // Uses the default locale and pads day and month to two digits; for example, day 5 of
        // March gives "05/03/" followed by the four-digit year. The value is captured once, when
        // the screen is created, and is sent as RegistrationDate.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        mCurrentDate = df.format(c.getTime());
        mTxtCurrDate.setText(mCurrentDate);

        // BirthDate From Date Picker
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });


        // Reads the three stored images and every field, then checks them in order. The first
        // failing check shows a centered toast and stops. The request is sent only if every check
        // passes and a network is available.
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strProfilePhoto = SharedPrefManager.getmInstance(mContext).getProfileImage();
                String strIdProofPhoto = SharedPrefManager.getmInstance(mContext).getImageIdProof();
                String strAddressProofPhoto = SharedPrefManager.getmInstance(mContext).getImageAddressProof();

                mFName = mEdtFname.getText().toString().trim();
                mMiddleName = mEdtMname.getText().toString().trim();
                mLName = mELname.getText().toString().trim();
                // Joins the three trimmed name parts with single spaces. The result is sent as the
                // Name parameter, because first, middle and last names are not sent separately.
                mFullName = mFName + " " + mMiddleName + " " + mLName;

                mMobile = mEdtMob.getText().toString().trim();
                mDate = mTxtDate.getText().toString();
                mAddress = mEdtAddress.getText().toString().trim();
                // The email is not trimmed, unlike the other fields, so a trailing space makes it
                // fail the pattern check below.
                mEmail = mEdtEmail.getText().toString();
                mFeeAmt = mEdtFeeAmt.getText().toString().trim();
                mPAN = mEdtPAN.getText().toString().trim();
                mNomineeName = mEdtNomineeName.getText().toString().trim();
                mNomineeRel = mEdtNomineeRelation.getText().toString().trim();
                mSponsorName = mEdtSponsorName.getText().toString().trim();
                mSponsorId = mEdtSponsorId.getText().toString().trim();

                // Emptiness is tested on the trimmed text, but the minimum of 3 characters is
                // measured on the raw text. The same split applies to the middle and last names.
                if (mFName.equalsIgnoreCase("") || mEdtFname.getText().toString().length() < 3) {
                    Toast toast = Toast.makeText(mContext, "Enter First Name", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mMiddleName.equalsIgnoreCase("") || mEdtMname.getText().toString().length() < 3) {
                    Toast toast = Toast.makeText(mContext, "Enter Middle Name", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mLName.equalsIgnoreCase("") || mELname.getText().toString().length() < 3) {
                    Toast toast = Toast.makeText(mContext, "Enter Last Name", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mDate.equalsIgnoreCase("")) {
                    Toast toast = Toast.makeText(mContext, "Enter Birth Date", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mMobile.equalsIgnoreCase("") || mEdtMob.getText().toString().length() < 10) {
                    Toast toast = Toast.makeText(mContext, "Enter mobile number", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!isValidEmail(mEmail) || mEmail.equalsIgnoreCase("")) {
                    Toast toast = Toast.makeText(mContext, "Enter valid Email Id", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if (mAddress.equalsIgnoreCase("")) {
                    Toast toast = Toast.makeText(mContext, "Enter addrress", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if (branchId == null) {
                    Toast toast = Toast.makeText(mContext, "Select Branch Name", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (strProfilePhoto == null || strProfilePhoto.equals("")) {
                    Toast toast = Toast.makeText(mContext, "Please upload Profile photo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (strIdProofPhoto == null || strIdProofPhoto.equals("")) {
                    Toast toast = Toast.makeText(mContext, "Please upload ID Proof photo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (strAddressProofPhoto == null || strAddressProofPhoto.equals("")) {
                    Toast toast = Toast.makeText(mContext, "Please upload Address Proof photo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {


                    if (Utility.isNetworkAvailable(mContext)) {
                        // The image strings are passed in, and the text fields are read later by
                        // getParams, from the fields this click just filled.
                        getRegistration(strProfilePhoto, strIdProofPhoto, strAddressProofPhoto);
                    } else {
                        MessageDialog.showNetworkConnectionDialog(mContext);
                    }
                }
            }
        });

        getBranchList();
        // Suggestions appear after the first typed character. The adapter itself is attached only
        // when the branch list response arrives.
        mAutoBranchName.setThreshold(1);
    }

    private boolean isValidEmail(String email) {

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // Method to open chooser to choose image
    private void uploadImages() {
        // The chooser offers two items. Choosing the gallery records userChoosenTask, which
        // onRequestPermissionsResult later checks, and opens the image picker. Cancel only closes
        // the dialog.
        final CharSequence items[] = new CharSequence[2];
        items[0] = "Choose from Gallary";
        items[1] = "Cancel";

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Choose one");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(mContext);
                if (items[item].equals("Choose from Gallary")) {
                    userChoosenTask = "Choose from Gallary";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.cancel();
                }
            }
        });
        builder.show();
    }

    // Method to open gallery and select image
    private void galleryIntent() {
        // The cropper library opens its image chooser. The result returns to onActivityResult with
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(RegistrationActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cropping resumes here only when a URI was saved, the first grant result is
        // PERMISSION_GRANTED, and the gallery option was the one chosen. Any other outcome for
        // this request code shows "Permission not Granted...".
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (imageURI != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (userChoosenTask.equalsIgnoreCase("Choose from Gallary")) {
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


        // Handles two results: the picked image, and then the cropped image that the picked image
        // leads to.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE
                && resultCode == RESULT_OK) {

            imageURI = CropImage.getPickImageResultUri(this, data);
            // MimeTypeMap gives an empty extension when the URI has none, and an empty extension
            // is accepted. Any other extension must be jpg, jpeg, png or webp, case-insensitively,
            // so for example "pdf" is rejected with a toast.
            String imageExt = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(imageURI));
            if (!imageExt.equalsIgnoreCase("") && !imageExt.equalsIgnoreCase("jpg") && !imageExt.equalsIgnoreCase("png")
                    && !imageExt.equalsIgnoreCase("jpeg") && !imageExt.equalsIgnoreCase("webp")) {
                Toast.makeText(mContext, "Please Select Image...", Toast.LENGTH_SHORT).show();
            } else {
                // When the library reports that reading this URI needs storage permission, the
                // permission is requested and cropping continues in onRequestPermissionsResult.
                // Otherwise cropping starts at once.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageURI)) {
                    imageViewPhoto.setImageURI(imageURI);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startImageCropActivity(imageURI);
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped file is loaded as a bitmap, shown in the preview chosen by REQCODE, and
            // stored. An IOException while loading it is only printed.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), result.getUri());
                    if (REQCODE == 100) {
                        imageViewPhoto.setImageURI(result.getUri());
                        imageViewPhoto.setImageBitmap(bitmap);
                        storeImage(bitmap, REQCODE);


                    } else if (REQCODE == 200) {
                        imageViewIdProof.setImageURI(result.getUri());
                        imageViewIdProof.setImageBitmap(bitmap);
                        storeImage(bitmap, REQCODE);

                    } else if (REQCODE == 300) {
                        imageViewAddressProof.setImageURI(result.getUri());
                        imageViewAddressProof.setImageBitmap(bitmap);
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

    // Method to store captured image in shared preference
    private void storeImage(Bitmap imageToStore, int reqCode) {
        if (reqCode == 100) {
            SharedPrefManager.getmInstance(mContext).removeProfileImage();

            final int IMAGE_MAX_SIZE = 716800; // 700 KB...
            int quality = 100;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int streamLength = IMAGE_MAX_SIZE;
            // Example: a first pass at 95 giving 900,000 bytes triggers a pass at 90. If that pass
            // gives 600,000 bytes, which is under 716,800, the loop ends.
            while (streamLength >= IMAGE_MAX_SIZE && quality > 5) {
                try {
                    outputStream.flush();
                    outputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save/resize image due to: " + e.toString());
                    Toast.makeText(mContext, "Failed to save/resize image due to: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                quality -= 5;
                imageToStore.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                streamLength = outputStream.toByteArray().length;
                int compressQuality = 90;
                // In the profile slot, this 400 KB loop sits inside the outer loop and runs after
                // every outer pass, so the outer size check sees the already capped size. The
                // other two slots run it once, after their outer loop.
                while ((outputStream.toByteArray().length / 1024) > 400) { // Condition to check stream size
                    // 0.4 MB...
                    outputStream.reset();
                    imageToStore.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream);
                    compressQuality = compressQuality - 10; // Lower the quality and compress again
                }
            }

            // Base64.DEFAULT wraps its output in lines. initialise decodes with the same flag.
            String profileImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            SharedPrefManager.getmInstance(mContext).setProfileImage(profileImage);
            Log.e(TAG, "ProfilePhotoLength: " + profileImage.length());
            btnUploadPhoto.setText("EDIT");
        } else if (reqCode == 200) {
            SharedPrefManager.getmInstance(mContext).removeIDProofImage();

            final int IMAGE_MAX_SIZE = 716800; // 700 KB...
            int quality = 100;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int streamLength = IMAGE_MAX_SIZE;
            while (streamLength >= IMAGE_MAX_SIZE && quality > 5) {
                try {
                    outputStream.flush();
                    outputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save/resize image due to: " + e.toString());
                    Toast.makeText(mContext, "Failed to save/resize image due to: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                quality -= 5;
                imageToStore.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                streamLength = outputStream.toByteArray().length;
            }
            int compressQuality = 90;
            while ((outputStream.toByteArray().length / 1024) > 400) { // Condition to check stream size
                // 0.4 MB...
                outputStream.reset();
                imageToStore.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream);
                compressQuality = compressQuality - 10; // Lower the quality and compress again
            }

            String imageIdProof = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            Log.e(TAG, "IDProofPhotoLength: " + imageIdProof.length());
            SharedPrefManager.getmInstance(mContext).setImageIDProof(imageIdProof);
            btnUploadIdProof.setText("EDIT");

        } else {
            SharedPrefManager.getmInstance(mContext).removeAddressProofImage();

            final int IMAGE_MAX_SIZE = 716800; // 700 KB...
            int quality = 100;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int streamLength = IMAGE_MAX_SIZE;
            while (streamLength >= IMAGE_MAX_SIZE && quality > 5) {
                try {
                    outputStream.flush();
                    outputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save/resize image due to: " + e.toString());
                    Toast.makeText(mContext, "Failed to save/resize image due to: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                quality -= 5;
                imageToStore.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                streamLength = outputStream.toByteArray().length;
            }
            int compressQuality = 90;
            while ((outputStream.toByteArray().length / 1024) > 400) { // Condition to check stream size
                // 0.4 MB...
                outputStream.reset();
                imageToStore.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream);
                compressQuality = compressQuality - 10; // Lower the quality and compress again
            }

            String addressProof = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            Log.e(TAG, "AddressProofPhotoLength: " + addressProof.length());
            SharedPrefManager.getmInstance(mContext).setImageAddressProof(addressProof);
            btnUploadAddrProof.setText("EDIT");
        }

    }

    /**
     * Opens the library's crop screen with a fixed aspect ratio, guidelines shown, multi-touch on
     * and auto-zoom off. The result returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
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
     * Posts to Branch_List and expects a JSON array of objects, each with ID and Name. Names fill
     * the autocomplete list, and a map from name to ID resolves the picked name into branchId. An
     * empty body adds nothing, and request errors are ignored.
     */
    private void getBranchList() {

        String Url = "https://www.dsr-service.example/webservice.asmx/" + "Branch_List";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final HashMap<String, String> hashmap = new HashMap<>();
                        if (!response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // ID and BranchName are overwritten on each iteration, so
                                    // after the loop they hold the last branch in the array.
                                    ID = jsonObject.getString("ID");
                                    BranchName = jsonObject.getString("Name");
                                    BranchListModel pojo = new BranchListModel(ID);
                                    mArrayList.add(pojo);
                                    // If two branches share a name, the later ID overwrites the
                                    // earlier one, and picking either suggestion yields that later
                                    // ID.
                                    hashmap.put(jsonObject.getString("Name"), jsonObject.getString("ID"));
                                    arrayList.add(BranchName);

                                }

                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.search_branch_name, arrayList);
                                mAutoBranchName.setAdapter(spinnerAdapter);
                                mAutoBranchName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The ID is looked up by the text now in the field, not by
                                        // the tapped position. This works because the adapter
                                        // shows the names exactly as they are stored as map keys.
                                        String strName = mAutoBranchName.getText().toString();
                                        branchId = hashmap.get(strName);
                                        Log.e(TAG, "AutoComplete : " + branchId);

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
        };
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }


    /**
     * Shows a progress dialog and posts the registration form. The reply is turned into a single
     * JSON object whose ReturnValue is compared with the service's success message. On success,
     * the stored images are cleared and the login screen is started as a fresh task. Any other
     * value, a parse failure or a network error stops the dialog and shows the message as a toast.
     */
    private void getRegistration(final String strProfilePhoto, final String strIdProofPhoto, final String strAdddressProofPhoto) {
        String strURL = "https://www.dsr-service.example/webservice.asmx/" + "NewRegistration_V1";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, strURL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Every square bracket in the body is removed, and the rest is wrapped as the
                // value of ReturnValue. For example, ["Data Inserted Succuss"] becomes
                // {"ReturnValue":"Data Inserted Succuss"}, so the reply must be a single JSON
                // value once the brackets are gone.
                String ResponseReg = s.replace("[", "").replace("]", "");
                String quote = Character.toString('"');
                String wrappedResponse = "{" + quote + "ReturnValue" + quote + ":" + ResponseReg + "}";

                Log.e(TAG, "ResponseReg: " + wrappedResponse);
                // An empty body is not parsed at all.
                if (!s.isEmpty()) {
                    try {

                        JSONObject jsonObject = new JSONObject(wrappedResponse);
                        String mRegValue = jsonObject.getString("ReturnValue");
                        ProgressDialog.stopProgressDialog();
                        // The comparison ignores case but must otherwise match the service's text
                        // exactly, including its spelling.
                        if (mRegValue.equalsIgnoreCase("Data Inserted Succuss")) {

                            SharedPrefManager.getmInstance(mContext).removeProfileImage();

                            SharedPrefManager.getmInstance(mContext).removeIDProofImage();
                            SharedPrefManager.getmInstance(mContext).removeAddressProofImage();

                            Intent intent = new Intent(mContext, LoginActivityDSR.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // finish closes this screen after the login screen is started, so back
                            // navigation cannot return to the submitted form.
                            finish();
                            Toast.makeText(mContext, mRegValue + "", Toast.LENGTH_SHORT).show();
                        } else {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(mContext, mRegValue + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        Toast.makeText(mContext, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "RegiExceptionMsg: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialog.stopProgressDialog();
                Log.e(TAG, "RegiError: " + volleyError);
                Toast.makeText(mContext, volleyError.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }) {


            // Volley calls this when it builds the request body, so the values are read from the
            // fields that the last register click filled. UserID, ID, status and Type are always
            // sent as "0", and the four bank fields are always sent as empty strings.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //here we pass params
                Map<String, String> params = new HashMap<>();

                params.put("UserID", "0");
                params.put("ID", "0");
                params.put("BranchID", branchId);
                params.put("Name", mFullName);
                params.put("Address", mAddress);
                params.put("Contact", mMobile);
                params.put("Email", mEmail);
                params.put("BirthDate", mDate);
                params.put("RegistrationDate", mCurrentDate);
                params.put("status", "0");
                params.put("FormFee", mFeeAmt);
                params.put("Type", "0");
                // The photo strings are the Base64 JPEG text produced by storeImage.
                params.put("ProfilePhoto", strProfilePhoto);
                params.put("IDProof", strIdProofPhoto);
                params.put("SponserID", mSponsorId);
                params.put("PAN", mPAN);
                params.put("NomineeName", mNomineeName);
                params.put("NomineeRelation", mNomineeRel);
                params.put("SponsersName", mSponsorName);
                params.put("BankName", "");
                params.put("BankBranchName", "");
                params.put("IFSCODE", "");
                params.put("AccountNo", "");
                params.put("AddressProof", strAdddressProofPhoto);


                Log.e(TAG, "RegiParams:" + params);
                return params;
            }

        };
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }


    // Method to show Date picker and get the date selected by user
    private void getDate() {
        // The picker opens at today's date, and no minimum or maximum date is set on it.
        int ageNeeded = 0;

        final Calendar minAdultAge = Calendar.getInstance();
        minAdultAge.add(Calendar.DATE, ageNeeded);
        minAdultAge.getTime();

        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);

        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(RegistrationActivity.this,
                android.app.AlertDialog.THEME_HOLO_DARK,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        if (dayOfMonth < 10) {
                            dayOfMonth = Integer.parseInt("0" + dayOfMonth);
                        } else if (month < 10) {
                            month = Integer.parseInt("0" + month);
                        }

                        // The picker's month is zero-based, so 1 is added. For example, day 7 with
                        // month index 2 produces "7/3/" followed by the year.
                        month = month + 1;

                        String day = dayOfMonth + "/" + month + "/" + year;

                        Date date = null;
                        // The text is parsed with single-letter day and month fields, so unpadded
                        // input such as "7/3/" plus the year is read correctly.
                        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
                        try {
                            date = format.parse(day);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Reformatting pads day and month to two digits, so the example becomes
                        // "07/03/" plus the year, the same layout used for the registration date.
                        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        String mdate = format1.format(date);

                        mTxtDate.setText(mdate);
                    }
                }, year, month, day);
        datePickerDialog.show();
    }


    /**
     * super.onBackPressed finishes this screen first. The stored images are then cleared, and the
     * same destination as the toolbar back button is started with the task cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPrefManager.getmInstance(mContext).removeProfileImage();
        SharedPrefManager.getmInstance(mContext).removeIDProofImage();
        SharedPrefManager.getmInstance(mContext).removeAddressProofImage();
        if (strIntentOnBack != null) {
            Intent mIntent = new Intent(mContext, RegistrationDetails.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(mContext, LoginActivityDSR.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    }
}
