package com.velsafen.pass;

import com.velsafen.pass.activity.FragmengActivity;
import com.velsafen.pass.activity.IActivity;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.activity.SplashActivity;
import com.velsafen.pass.fragment.Grid9Fragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsAskForThePassword() throws Exception {
        createAccount("abc123"); // a first start: SplashActivity opens GuideActivity
        // A later start is a new process: the app's statics are as a new process has them.
        IActivity.locked = false;
        IActivity.allActivity = null;
        IActivity.activieActivitys = null;
        IActivity.currentActivity = null;
        Grid9Fragment.passwordFlag = null;
        // Splash leads to the main screen, which then asks for the pattern password.
        FragmengActivity main = next(launch(SplashActivity.class), FragmengActivity.class);
        LockPassWordActivity lock = next(main, LockPassWordActivity.class);
        assertEquals("LockType_Check", lock.getIntent().getStringExtra("LockType"));
    }
}
