// Stand-in for the Umeng share SDK (com.umeng.socialize.sso): a platform's sign-in handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
