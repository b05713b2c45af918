// Stand-in for the QQ sign-in SDK: no QQ app or server is reached. A sign-in is cancelled unless a
// test has given it the response to answer with.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextResponse;

    /** For a test's own call only: the response the next sign-in answers with. */
    public static void answerNextLogin(JSONObject response) {
        nextResponse = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = nextResponse;
        nextResponse = null;
        if (response == null) {
            listener.onCancel();
        } else {
            listener.onComplete(response);
        }
    }

    /** The sign-in answers at once in login(), so no activity result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // This is false for every request code, unlike the SDK, which returns true for a sign-in
        // result.
        return false;
    }
}
