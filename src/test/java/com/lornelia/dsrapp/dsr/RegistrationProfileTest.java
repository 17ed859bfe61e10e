/*
 * Tests staff registration from the login screen and the My Profile and Upload Photo screens,
 * including choosing a picture through the chooser, cropping it in the crop library's screen and
 * the storage-permission requests around that. Screens ask for results by starting activities.
 * requests drains what a screen has asked for, find picks one out by action or class, and
 * receiveResult hands the test's answer back, so answers must follow the order in which the screen
 * asks. pickAndCrop chains these steps for a granted permission, fillForm fills the form apart
 * from the branch and sponsor, and draw with waitForPictures lays a screen out and lets Picasso's
 * loads finish. Outcomes are read from toasts, views and the stub database.
 */
package com.lornelia.dsrapp.dsr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.dsr.activities.MyProfileActivity;
import com.lornelia.dsrapp.dsr.activities.RegistrationActivity;
import com.lornelia.dsrapp.dsr.activities.UploadPhotoActivity;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.stub.Db;
import com.lornelia.dsrapp.stub.Files;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Every test here shows pictures from file Uris, so FileImageDecoderShadow stands in for the
 * ImageDecoder shadow across the class.
 */
@Config(shadows = FileImageDecoderShadow.class)
public class RegistrationProfileTest extends AppTestCase {

    /** Picasso's provider, which the system creates when the app starts. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A 60x40 picture in a folder of the device outside the app's own. */
    static File picture() throws Exception {
        // createTempFile gives each call a new name in the temporary folder.
        File file = File.createTempFile("picked", ".jpg");
        // A fresh BufferedImage is filled with zeros, so the file is an all-black JPEG of that
        // size.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Picks the picture in the chooser the screen opened, then crops it on the crop screen the screen opens next. */
    static void pickAndCrop(Activity screen, File picture) {
        ShadowActivity shadow = shadowOf(screen);
        // requests drains every pending request, so the chooser must already have been asked for;
        // the crop request only appears once the chooser's answer is delivered, hence the second
        // drain.
        ShadowActivity.IntentForResult pick = find(requests(shadow), Intent.ACTION_CHOOSER);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = find(requests(shadow), CropImageActivity.class.getName());
        // The crop screen is built from the request's own intent, so it receives the picture and
        // options the screen under test passed, and its Crop button is found by its label.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        clickButton(cropper.getWindow().getDecorView(), "Crop");
        // The cropper's result code and intent go back as the answer to the crop request, standing
        // where the system's delivery would.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clears activities started along the way, so a later next() can't take one of them.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Depth-first search for the first Button whose label equals text; it returns true only when
     * that button's performClick does, so a matching button without a listener lets the search go
     * on.
     */
    static boolean clickButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types this suggestion's text into an autocomplete field once its list has come, and taps it in the drop-down. */
    static void pick(AutoCompleteTextView field, String suggestion) {
        // The adapter is set once the suggestions have loaded; setting text then filters them, and
        // idling the looper lets the filter's result be posted.
        waitUntil(() -> field.getAdapter() != null);
        field.setText(suggestion);
        shadowOf(Looper.getMainLooper()).idle();
        // The drop-down popup isn't shown under test, so on an exact toString match the field's
        // item listener is called directly, with a throwaway ListView as parent and i as both
        // position and id.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(suggestion)) {
                ListView list = new ListView(field.getContext());
                list.setAdapter(field.getAdapter());
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + suggestion);
    }

    /** Lays the screen out as a device would before it draws, so that images sized to their views load. */
    static void draw(Activity screen) {
        // Measures the window at exactly 1080 by 4000 pixels, lays it out and fires the pre-draw
        // listeners, which image requests that wait for a view's size depend on; without this
        // those views stay unmeasured.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        root.getViewTreeObserver().dispatchOnPreDraw();
    }

    /** Waits while time passes (Picasso delivers its pictures in batches, a moment after they come). */
    static void waitForPictures(BooleanSupplier loaded) {
        waitUntil(() -> {
            // Each check advances the main looper's clock by 250 ms and runs whatever falls due,
            // then tests the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return loaded.getAsBoolean();
        });
    }

    /**
     * Clicks the first entry of the list dialog the screen just showed; in these tests that entry
     * is the one that leads to the chooser request.
     */
    static void chooseFirstItem() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    /**
     * The action of the intent behind a runtime permission request, which Robolectric records as
     * an activity started for a result.
     */
    private static final String PERMISSION = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * getNextStartedActivityForResult removes each request it returns, so a later call sees only
     * requests made after this one.
     */
    private static List<ShadowActivity.IntentForResult> requests(ShadowActivity screen) {
        List<ShadowActivity.IntentForResult> out = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = screen.getNextStartedActivityForResult()) != null; ) {
            out.add(r);
        }
        return out;
    }

    /** The request for a result with this action or screen. */
    private static ShadowActivity.IntentForResult find(List<ShadowActivity.IntentForResult> requests, String action) {
        for (ShadowActivity.IntentForResult r : requests) {
            if (action.equals(r.intent.getAction())
                    || r.intent.getComponent() != null && action.equals(r.intent.getComponent().getClassName())) {
                return r;
            }
        }
        throw new AssertionError("not asked: " + action);
    }

    /** The system's answer to a request for the storage permission. */
    private static Intent permission(boolean granted) {
        // Builds the result the platform returns for a permission request, under its extra names:
        // one permission, READ_EXTERNAL_STORAGE, with one matching granted or denied result.
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    static void grantStorage() {
        // Grants the permission in the shadow application, so the screens' own permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String mobile() {
        // Adds nanoTime modulo 999999999 to 7000000000, so two calls almost never match; a
        // remainder of 123456789 gives 7123456789. The staff row is later found by this mobile
        // number.
        return String.valueOf(7000000000L + System.nanoTime() % 999999999L);
    }

    private static RegistrationActivity openRegistration() {
        // Starts the login screen and taps its registration button; the registration screen is the
        // activity that tap started.
        click(start(LoginActivityDSR.class), R.id.btn_registration);
        return next(RegistrationActivity.class);
    }

    private static void fillForm(RegistrationActivity reg, String mobile, String email) {
        // Fills every field but the branch and the sponsor ID, so each test sets or leaves those
        // itself.
        type(reg, R.id.edt_name, "Kavita");
        type(reg, R.id.edt_middle_name, "Sunil");
        type(reg, R.id.edt_surname, "Shinde");
        click(reg, R.id.dsr_detail_from_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May: the field shows 07/05/1995 and the
        // database gets 1995-05-07.
        date.updateDate(1995, 4, 7);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date listener's posted work before the next field is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(reg, R.id.edt_mobile, mobile);
        type(reg, R.id.edt_email, email);
        type(reg, R.id.edt_address, "Baner Road, Pune");
    }

    @Test
    public void registrationFromLoginStoresTheNewStaffMemberWithThreePhotos() throws Exception {
        // With storage already granted, pickAndCrop finds the chooser request without first
        // answering a permission request.
        grantStorage();
        RegistrationActivity reg = openRegistration();
        pick(reg.findViewById(R.id.auto_edt_branch_search), "Nashik Road");
        String mobile = mobile();
        fillForm(reg, mobile, "kavita@mail.example");
        assertEquals("07/05/1995", text(reg, R.id.dsr_detail_from_date));
        type(reg, R.id.edt_sponseor_id, "MLM1002");
        // Submitting before any photo is uploaded is refused with the profile-photo toast.
        click(reg, R.id.btn_registration);
        assertEquals("Please upload Profile photo", ShadowToast.getTextOfLatestToast());
        // Each upload button goes through the same dialog, chooser and crop, and each crop ends
        // with the success toast.
        for (int button : new int[]{R.id.btn_upload_profile_photo, R.id.btn_upload_id_photo, R.id.btn_upload_address_proof}) {
            click(reg, button);
            chooseFirstItem();
            pickAndCrop(reg, picture());
            assertEquals("Cropped successfully...", ShadowToast.getTextOfLatestToast());
        }
        assertNotNull(((ImageView) reg.findViewById(R.id.image_view_upload_address_proof)).getDrawable());
        // With all three photos in place, submitting posts the form, shows the insert toast and
        // returns to the login screen.
        click(reg, R.id.btn_registration);
        waitForToast("Data Inserted Succuss");
        assertNotNull(next(LoginActivityDSR.class).findViewById(R.id.btn_registration));

        // The new staff row is found by its mobile number and joined to its staff_registration
        // row.
        Map<String, Object> row = Db.rows("SELECT s.Name, s.BranchID, g.BirthDate, g.SponserID, g.ProfilePhoto, g.AddressProof"
                + " FROM staff s JOIN staff_registration g ON g.StaffID = s.ID WHERE s.Mobile = ?", mobile).get(0);
        // The three name fields are stored joined by single spaces.
        assertEquals("Kavita Sunil Shinde", row.get("Name"));
        assertEquals(2, row.get("BranchID"));
        assertEquals("1995-05-07", String.valueOf(row.get("BirthDate")));
        assertEquals("MLM1002", row.get("SponserID"));
        String photo = String.valueOf(row.get("AddressProof"));
        assertTrue(photo.startsWith("C:\\Inetpub\\vhosts\\company.example\\httpdocs\\AddressProof\\"));
        // The stored path is a Windows server path; substring(43) drops the 43-character folder
        // prefix checked above, leaving AddressProof\name, which becomes /AddressProof/name for
        // the Files lookup.
        assertNotNull(Files.get("/" + photo.substring(43).replace('\\', '/')));
        // the next registration starts without this one's pictures
        assertEquals("", SharedPrefManager.getmInstance(reg).getImageAddressProof());
    }

    @Test
    public void malformedEmailIsRefusedAndNothingIsPosted() throws Exception {
        RegistrationActivity reg = openRegistration();
        String mobile = mobile();
        // This address has no domain suffix and is refused before anything is posted, so no staff
        // row with this mobile exists afterwards.
        fillForm(reg, mobile, "kavita@mail");
        click(reg, R.id.btn_registration);
        assertEquals("Enter valid Email Id", ShadowToast.getTextOfLatestToast());
        assertNull(Db.value("SELECT ID FROM staff WHERE Mobile = ?", mobile));
    }

    @Test
    public void middleAndLastNamesAndTheBranchAreCheckedOnTheirOwnFields() {
        RegistrationActivity reg = openRegistration();
        fillForm(reg, mobile(), "kavita@mail.example");
        // fillForm leaves valid names, so each check below fails on the single field just changed;
        // the middle name is checked before the branch, which fillForm never picks.
        type(reg, R.id.edt_middle_name, "S");
        click(reg, R.id.btn_registration);
        assertEquals("Enter Middle Name", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edt_middle_name, "Sunil");
        type(reg, R.id.edt_surname, "Sh");
        click(reg, R.id.btn_registration);
        assertEquals("Enter Last Name", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edt_surname, "Shinde");
        // a branch typed by hand, not picked from the suggestions
        type(reg, R.id.auto_edt_branch_search, "Nashik Road");
        // Typed text alone does not count as a branch; only picking a suggestion sets one.
        click(reg, R.id.btn_registration);
        assertEquals("Select Branch Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myProfileShowsOwnRowWithItsThreePhotos() {
        DashBoardActivity dash = login("ravi", "ravi123", DashBoardActivity.class);
        click(dash, R.id.card_my_profile_dash);
        MyProfileActivity profile = next(MyProfileActivity.class);
        // The profile arrives after the screen opens, so the name is waited for before the other
        // fields are read.
        waitUntil(() -> text(profile, R.id.tv_name).equals("Ravi Patil"));
        assertEquals("15/08/1994", text(profile, R.id.tv_birthdate));
        assertEquals("Pune Central", text(profile, R.id.tv_branch_name));
        assertEquals("N/A", text(profile, R.id.tv_PAN));
        assertEquals("N/A", text(profile, R.id.tv_nominee_name));
        assertEquals("MLM1001", text(profile, R.id.tv_sponsor_id));
        // Showing the documents starts the three image loads; draw gives their views a size, and
        // each progress bar is gone once its load ends.
        click(profile, R.id.tv_show_documents);
        draw(profile);
        waitForPictures(() -> profile.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && profile.findViewById(R.id.progressbar_id_proof).getVisibility() == View.GONE
                && profile.findViewById(R.id.progressbar_address_proof).getVisibility() == View.GONE);
        for (int image : new int[]{R.id.iv_prof_photo, R.id.image_id_proof, R.id.image_address_proof}) {
            assertNotNull(((ImageView) profile.findViewById(image)).getDrawable());
        }
        profile.onBackPressed();
        clearsTask();
    }

    private static MyProfileActivity openProfileFromDrawer(DashBoardActivity dash) {
        // Opens My Profile by passing the drawer's menu item straight to the dashboard's listener,
        // then waits for asha's name so the profile has loaded.
        NavigationView nav = dash.findViewById(R.id.navigationView);
        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_my_profile));
        MyProfileActivity profile = next(MyProfileActivity.class);
        waitUntil(() -> text(profile, R.id.tv_name).equals("Asha Deshmukh"));
        return profile;
    }

    @Test
    public void newProfilePhotoIsUploadedAndShownNextTime() throws Exception {
        grantStorage();
        DashBoardActivity dash = login("asha", "asha123", DashBoardActivity.class);
        MyProfileActivity profile = openProfileFromDrawer(dash);
        // The test reads staff_registration row 3 as asha's and keeps the path from before the
        // edit, so it can show that the path changes.
        String before = String.valueOf(Db.value("SELECT ProfilePhoto FROM staff_registration WHERE StaffID = 3"));
        click(profile, R.id.cv_img_btn_edit);
        chooseFirstItem();
        pickAndCrop(profile, picture());
        waitForToast("Photo Updated Successfully");
        String after = String.valueOf(Db.value("SELECT ProfilePhoto FROM staff_registration WHERE StaffID = 3"));
        // The new path must differ from the old one and lie in the ProfileImage folder, under a
        // name starting with 3_.
        assertTrue(!after.equals(before) && after.contains("\\ProfileImage\\3_"));

        // Opening the profile again and drawing it must load the new photo into the image view.
        MyProfileActivity again = openProfileFromDrawer(dash);
        draw(again);
        waitForPictures(() -> ((ImageView) again.findViewById(R.id.iv_prof_photo)).getDrawable() != null);
    }

    @Test
    public void grantingStoragePermissionResumesTheCropAndCropErrorsAreShown() throws Exception {
        DashBoardActivity dash = login("ravi", "ravi123", DashBoardActivity.class);
        click(dash, R.id.card_my_profile_dash);
        MyProfileActivity profile = next(MyProfileActivity.class);
        click(profile, R.id.cv_img_btn_edit);
        // Storage isn't granted here, so choosing the first item asks for the permission as well
        // as for the chooser, and one drain finds both.
        chooseFirstItem();
        ShadowActivity shadow = shadowOf(profile);
        List<ShadowActivity.IntentForResult> asked = requests(shadow);
        // Denying shows the not-granted toast, and the chooser's answer is still delivered after
        // it.
        shadow.receiveResult(find(asked, PERMISSION).intent, Activity.RESULT_OK, permission(false));
        assertEquals("Permission not Granted...", ShadowToast.getTextOfLatestToast());
        // A name in the temporary folder that is never written, so the crop has no picture to
        // read.
        File gone = new File(picture().getParentFile(), "deleted-" + System.nanoTime() + ".jpg");
        shadow.receiveResult(find(asked, Intent.ACTION_CHOOSER).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        // the picture needs the permission: asked again, with the code whose answer resumes the crop
        asked = requests(shadow);
        ShadowActivity.IntentForResult ask = find(asked, PERMISSION);
        // The second request uses code 123, the code on whose answer the screen resumes the crop.
        assertEquals(123, ask.requestCode);
        grantStorage();
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, permission(true));
        ShadowActivity.IntentForResult crop = find(requests(shadow), CropImageActivity.class.getName());
        // The cropper is only set up, never clicked; whatever result it holds for the missing file
        // goes back, and the screen shows "Cropping Failed...".
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals("Cropping Failed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadPhotoCropsThePictureOnceStoragePermissionIsGranted() throws Exception {
        // The same permission flow on the upload screen with a real picture: denied first, the
        // chooser answered, asked again with code 123, then granted.
        UploadPhotoActivity upload = start(UploadPhotoActivity.class);
        click(upload, R.id.btn_upload_photo);
        chooseFirstItem();
        ShadowActivity shadow = shadowOf(upload);
        List<ShadowActivity.IntentForResult> asked = requests(shadow);
        shadow.receiveResult(find(asked, PERMISSION).intent, Activity.RESULT_OK, permission(false));
        shadow.receiveResult(find(asked, Intent.ACTION_CHOOSER).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        ShadowActivity.IntentForResult ask = find(requests(shadow), PERMISSION);
        assertEquals(123, ask.requestCode);
        grantStorage();
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, permission(true));
        // find throws unless the crop screen was requested after the grant.
        find(requests(shadow), CropImageActivity.class.getName());
    }
}
