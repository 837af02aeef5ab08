package com.obdenix.testsupport;

import com.obdenix.msirm.base.app.R;
import com.obdenix.msirm.base.app.util.ControlsUtils;
import com.obdenix.msirm.base.data.common.ApplicationParams;
import com.obdenix.msirm.base.data.model.user.UserLoginResult;
import com.obdenix.msirm.base.data.net.HttpReqBaseApi;
import com.obdenix.msirm.base.data.service.UserKtService;
import com.obdenix.toolkit.security.asymmetric.SM2AsymmetricEncryptionImpl;
import com.obdenix.toolkit.util.Utils;

import java.util.HashMap;

/** Test helper: a session at the server stand-in, opened with the app's own account-login call. */
public final class TestLogin {

    private TestLogin() {
    }

    /** Logs in at the stand-in (password SM2-encrypted as the app sends it) and stores the token as the app does. */
    public static String login(String phone, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", phone);
        // The password gets the same encryption and encoding as in the app's login request, with
        // the public key from the app's resources.
        map.put("salepwd", ControlsUtils.handleEncodeContent(new SM2AsymmetricEncryptionImpl()
                .encryptByPublicKey(password, Utils.getApp().getString(R.string.public_key))));
        UserLoginResult result = HttpReqBaseApi.getInstance().createService(UserKtService.class)
                .accountLogin(map).blockingFirst();
        String token = result.getData().getToken();
        // A refused login comes back without a token; its message goes into the exception.
        if (token == null) {
            throw new IllegalStateException("login refused: " + result.getData().getMsg());
        }
        ApplicationParams.setAccessToken(token);
        return token;
    }
}
