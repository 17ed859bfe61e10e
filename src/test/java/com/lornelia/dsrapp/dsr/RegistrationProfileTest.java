package com.lornelia.dsrapp.dsr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DashBoardActivity;
import com.lornelia.dsrapp.dsr.activities.MyProfileActivity;

import org.junit.Test;

public class RegistrationProfileTest extends AppTestCase {

    @Test
    public void myProfileShowsOwnRowWithPhotos() {
        DashBoardActivity dash = login("ravi", "ravi123", DashBoardActivity.class);
        click(dash, R.id.card_my_profile_dash);
        MyProfileActivity profile = next(MyProfileActivity.class);
        waitUntil(() -> text(profile, R.id.tv_name).equals("Ravi Patil"));
        assertEquals("15/08/1994", text(profile, R.id.tv_birthdate));
        assertEquals("Pune Central", text(profile, R.id.tv_branch_name));
        assertEquals("N/A", text(profile, R.id.tv_PAN));
        assertEquals("MLM1001", text(profile, R.id.tv_sponsor_id));
        waitUntil(() -> profile.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && profile.findViewById(R.id.progressbar_id_proof).getVisibility() == View.GONE
                && profile.findViewById(R.id.progressbar_address_proof).getVisibility() == View.GONE);
    }
}
