package com.lornelia.dsrapp;

import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;

import org.junit.Test;

/**
 * Starts the app as its host here does: the stand-in web service, then the launcher screen under Robolectric,
 * and prints what the screen shows. Not a test (surefire skips it): run with `mvn -B test -Dtest=StartApp`.
 */
public class StartApp extends AppTestCase {

    @Test
    public void run() {
        LoginActivityDSR login = start(LoginActivityDSR.class);
        System.out.println("== " + login.getClass().getSimpleName() + " ==");
        for (String text : visibleTexts(login.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
