/*
 * Collects a profile photo and an ID-proof image during registration, stores each as Base64 JPEG
 * text through SharedPrefManager, and hands the registration fields it received back to
 * RegistrationActivity. onCreate copies the incoming extras into fields, and initialise restores
 * any stored images and wires the buttons. The upload buttons set the static REQCODE to 100 for
 * the photo or 200 for the ID proof before opening the picker. onActivityResult and storeImage
 * read REQCODE later to choose the target view and preference slot, so it must be set before a
 * pick starts. A picked image is sent through the crop activity, and the cropped bitmap overwrites
 * the stored one.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UploadPhotoActivity extends AppCompatActivity {

    /**
     * Selects which image a result belongs to: 100 means profile photo and 200 means ID proof.
     * Because it is static, it holds one value for the whole class rather than per instance, and
     * the result handlers trust whatever value was last written.
     */
    public static int REQCODE;
    private ImageView imageViewPhoto, imageViewIdProof;

    /**
     * Holds this activity as the Context for dialogs, toasts, intents and SharedPrefManager
     * lookups.
     */
    private UploadPhotoActivity mContext;

    /**
     * Registration values received as intent extras, kept only so they can be sent back under the
     * same keys when leaving this screen. The key strings, including "sposId", must match the ones
     * RegistrationActivity reads and writes.
     */
    private String intentName, intentMName, intentLName, intentMobile, intentAddress, intentBirthDate,
            intentEmail, intentBranchName, intentFeeAmt, intentPAN, intentNomiName, intentNomiRel,
            intentSponsName, intentSponsId, intentBranchId;

    private Button btnUploadPhoto, btnUploadIdProof, btnNext;

    //For Cropping image
    private Uri imageURI;


    /**
     * Set when the gallery option is picked and checked again after a permission answer, to decide
     * whether to resume the crop.
     */
    private String userChoosenTask;


    //Toolbars
    private Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialise and the toolbar lookup call findViewById,
        // or those lookups return null.
        setContentView(R.layout.activity_upload_photo);

        mContext = UploadPhotoActivity.this;

        // getStringExtra yields null for any key the caller did not supply, and such nulls are
        // passed on unchanged when the extras are forwarded.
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


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Upload Photo");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toolbar back navigation builds the same forwarding intent as the Next button and
                // onBackPressed, so all exits carry the same fields back.
                Intent intent = new Intent(mContext, RegistrationActivity.class);

                intent.putExtra("fName", intentName);
                intent.putExtra("mName", intentMName);
                intent.putExtra("lastName", intentLName);
                intent.putExtra("mobile", intentMobile);
                intent.putExtra("address", intentAddress);
                intent.putExtra("birthDate", intentBirthDate);
                intent.putExtra("email", intentEmail);
                intent.putExtra("branchName", intentBranchName);
                intent.putExtra("formFee", intentFeeAmt);
                intent.putExtra("PAN", intentPAN);
                intent.putExtra("nomiName", intentNomiName);
                intent.putExtra("nomiRel", intentNomiRel);
                intent.putExtra("sponsName", intentSponsName);
                intent.putExtra("sposId", intentSponsId);
                intent.putExtra("branchId", intentBranchId);

                // No finish call is made here.
                startActivity(intent);
            }
        });


        initialise();
    }

    /**
     * Binds the views, shows any images already saved in preferences and attaches the click
     * listeners.
     */
    private void initialise() {

        imageViewPhoto = findViewById(R.id.image_view_upload_photo);
        imageViewIdProof = findViewById(R.id.image_view_upload_id_prof_photo);

        btnUploadPhoto = findViewById(R.id.btn_upload_photo);
        btnUploadIdProof = findViewById(R.id.btn_upload_id_photo);
        btnNext = findViewById(R.id.btn_next);

        //Setting Image if available from shared Prefs
        if (!SharedPrefManager.getmInstance(mContext).getProfileImage().equalsIgnoreCase("")) {

            // A non-empty stored string means an image was saved earlier, so the button offers
            // editing instead of a first upload.
            btnUploadPhoto.setText("Edit");
            try {
                // Reverses storeImage: Base64 text back to JPEG bytes, then to a Bitmap. Malformed
                // Base64 throws and is caught, so the screen still opens without the image. Bytes
                // that are not an image make decodeByteArray return null, which leaves the view
                // blank.
                byte[] decodeString = Base64.decode(SharedPrefManager.getmInstance(mContext).getProfileImage(), Base64.DEFAULT);
                Bitmap decodedImage = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                imageViewPhoto.setImageBitmap(decodedImage);
            } catch (Exception e) {
                String msg = e.getMessage();

            }
        }
        if (!SharedPrefManager.getmInstance(mContext).getImageIdProof().equalsIgnoreCase("")) {
            // Same restore path as the profile photo, using the ID-proof preference slot and view.
            btnUploadIdProof.setText("Edit");
            try {
                byte[] decodeString = Base64.decode(SharedPrefManager.getmInstance(mContext).getImageIdProof(), Base64.DEFAULT);
                Bitmap decodedImage = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                imageViewIdProof.setImageBitmap(decodedImage);
            } catch (Exception e) {
                String msg = e.getMessage();
            }

        }


        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens, because onActivityResult uses it to route
                // the returned image to the photo slot.
                REQCODE = 100;
                uploadImages();
            }
        });

        btnUploadIdProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the next picked image to the ID-proof view and preference slot.
                REQCODE = 200;
                uploadImages();
            }
        });

        // Images are already saved in preferences when picked, so Next only forwards the text
        // fields.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, RegistrationActivity.class);

                intent.putExtra("fName", intentName);
                intent.putExtra("mName", intentMName);
                intent.putExtra("lastName", intentLName);
                intent.putExtra("mobile", intentMobile);
                intent.putExtra("address", intentAddress);
                intent.putExtra("birthDate", intentBirthDate);
                intent.putExtra("email", intentEmail);
                intent.putExtra("branchName", intentBranchName);
                intent.putExtra("formFee", intentFeeAmt);
                intent.putExtra("PAN", intentPAN);
                intent.putExtra("nomiName", intentNomiName);
                intent.putExtra("nomiRel", intentNomiRel);
                intent.putExtra("sponsName", intentSponsName);
                intent.putExtra("sposId", intentSponsId);
                intent.putExtra("branchId", intentBranchId);

                startActivity(intent);

            }
        });
    }


    /**
     * Shows a two-item chooser. Only the gallery item starts a pick, and whichever button opened
     * it has already set REQCODE.
     */
    private void uploadImages() {

        final CharSequence[] items = {"Choose from Gallary", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Choose one");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(mContext);

                // Items are matched by their label text, so renaming an entry in the array
                // requires changing this comparison too.
                if (items[item].equals("Choose from Gallary")) {
                    // onRequestPermissionsResult compares against this text.
                    userChoosenTask = "Choose from Library";
                    galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    // Closes the dialog without starting a pick. REQCODE keeps the value set by
                    // the button.
                    dialog.cancel();
                }
            }
        });
        builder.show();
    }


    /**
     * Launches the library's image chooser, whose result returns to onActivityResult with
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void galleryIntent() {

        CropImage.startPickImageActivity(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the read-storage request issued in onActivityResult is handled. Other request codes
        // fall through with no action.
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Cropping resumes only if a URI was picked before the request and the first grant
                // entry is a grant. An interrupted request can deliver an empty grantResults
                // array, which goes to the toast branch.
                if (imageURI != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //required permissions granted, start crop image activity
                    if (userChoosenTask.equalsIgnoreCase("Choose from Library")) {
                        galleryIntent();
                        // Crops the URI saved before the permission prompt, and its result arrives
                        // in onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        startImageCropActivity(imageURI);
                    }
                } else {
                    // Shown on denial, on an empty result, or when no image URI was saved.
                    Toast.makeText(mContext, "Permission not Granted...", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }


    /**
     * Handles two stages in order: the picker result, which starts cropping, and the crop result,
     * which replaces the stored image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        /**
         * Selecting an image to Crop before Storing it
         */

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {

            // Extracts the chosen image's URI from the chooser result and keeps it in a field so
            // the permission callback can reuse it.
            imageURI = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageURI)) {
                // request permissions
                imageViewPhoto.setImageURI(imageURI);//Set image Uri in ImageView
                // The user's answer is delivered to onRequestPermissionsResult under this request
                // code, and cropping starts from there.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // no permissions required or already granted, can start crop image activity
                startImageCropActivity(imageURI);
            }


            //Getting Bitmap from Uri

            try {
                // Loads the full picked image right away, so the uncropped bitmap is shown and
                // saved before any crop result arrives.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageURI);


                // Any REQCODE other than 100 or 200 leaves the loaded bitmap unused.
                if (REQCODE == 100) {
                    imageViewPhoto.setImageBitmap(bitmap);
                    storeImage(bitmap, REQCODE);
                } else if (REQCODE == 200) {
                    imageViewIdProof.setImageBitmap(bitmap);
                    storeImage(bitmap, REQCODE);
                }


            } catch (IOException e) {
                // On a read failure nothing is shown or stored, and the previously saved image
                // stays in place.
                e.printStackTrace();
            }


        }

        /**
         * Result of the crop image activity
         */

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Unpacks the library's result object, which carries the URI of the cropped image
            // file.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                try {
                    // Reads the cropped image back through the content resolver so it can be
                    // compressed and stored like the picked one.
                    Bitmap bitmapNew = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), result.getUri());
                    if (REQCODE == 100) {
                        imageViewPhoto.setImageURI(result.getUri());
                        // The bitmap set last is what the view finally displays.
                        imageViewPhoto.setImageBitmap(bitmapNew);

                        storeImage(bitmapNew, REQCODE);
                    } else if (REQCODE == 200) {
                        imageViewIdProof.setImageURI(result.getUri());
                        imageViewIdProof.setImageBitmap(bitmapNew);

                        storeImage(bitmapNew, REQCODE);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Sits after the try block, so it also appears when loading the cropped bitmap
                // failed.
                Toast.makeText(mContext, "Cropped successfully...", Toast.LENGTH_SHORT).show();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cancelled crop matches neither branch and shows no message.
                Toast.makeText(mContext, "Cropping Failed...", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Start crop image activity for the given image.
     */
    private void startImageCropActivity(Uri imageUri) {
        // Configures the crop screen with a fixed aspect ratio, auto zoom off, guidelines always
        // shown and multi-touch enabled, then delivers its result to this activity's
        // onActivityResult.
        CropImage.activity(imageUri)
                .setFixAspectRatio(true)
                .setAutoZoomEnabled(false)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }


    /**
     * The request code picks the preference slot. The old value is removed, the bitmap is written
     * as a quality-100 JPEG into memory, and the bytes are Base64-encoded. For example, 30,000
     * JPEG bytes become 40,000 Base64 characters plus the line breaks that DEFAULT inserts, which
     * the DEFAULT decoding in initialise accepts.
     */
    private void storeImage(Bitmap bitmap, int requestCode) {

        if (requestCode == 100) {
            SharedPrefManager.getmInstance(mContext).removeProfileImage();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encodeimage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            SharedPrefManager.getmInstance(mContext).setProfileImage(encodeimage);
            btnUploadPhoto.setText("EDIT");
        } else if (requestCode == 200) {
            // Same pipeline as the profile photo, written to the ID-proof slot and updating the
            // ID-proof button.
            SharedPrefManager.getmInstance(mContext).removeIDProofImage();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encodeimage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            SharedPrefManager.getmInstance(mContext).setImageIDProof(encodeimage);
            btnUploadIdProof.setText("EDIT");
        }
    }

    /**
     * The default back handling finishes this activity first, and the new intent then reopens
     * RegistrationActivity with the forwarded fields.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(mContext, RegistrationActivity.class);

        intent.putExtra("fName", intentName);
        intent.putExtra("mName", intentMName);
        intent.putExtra("lastName", intentLName);
        intent.putExtra("mobile", intentMobile);
        intent.putExtra("address", intentAddress);
        intent.putExtra("birthDate", intentBirthDate);
        intent.putExtra("email", intentEmail);
        intent.putExtra("branchName", intentBranchName);
        intent.putExtra("formFee", intentFeeAmt);
        intent.putExtra("PAN", intentPAN);
        intent.putExtra("nomiName", intentNomiName);
        intent.putExtra("nomiRel", intentNomiRel);
        intent.putExtra("sponsName", intentSponsName);
        intent.putExtra("sposId", intentSponsId);
        intent.putExtra("branchId", intentBranchId);

        startActivity(intent);

    }
}
