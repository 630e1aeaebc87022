package com.velralio.base;

import com.fenvadex.tct.hegui.HeGuiService;

/**
 * The Application of the tests (Robolectric takes Test&lt;name&gt; of the manifest's Application): each
 * test is a new app process, so the process-wide consent state starts as in a new process.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        HeGuiService.setIsGuest(true);
        super.onCreate();
    }
}
