/*
 * Process-wide singleton that keeps the signed-in user in memory. login runs SignInClient; on
 * success it replaces the user and notifies the calling BaseMainActivity. isUserLogin and getUser
 * read that field, while isMotivateUser reads its flag from preferences.
 */
package top.videostatus.core.social;

import android.content.Context;

import signin.SignInClient;
import top.videostatus.common.utils.LogUtil;
import top.videostatus.core.App;
import top.videostatus.core.bean.UserInfo;
import top.videostatus.core.component.activity.BaseMainActivity;
import top.videostatus.status.util.SpConstants;

/**
 * Keeps the signed-in user. A user is "motivated" when the boolean sp_name_is_utm_user in the
 * preference file sp_name_status is true.
 */
public class SocialManager {

    private static final SocialManager INSTANCE = new SocialManager();

    private UserInfo user;

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    public boolean isUserLogin() {
        return user != null;
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * Read from preferences on every call, so a changed value shows on the next call; a missing
     * key counts as false.
     */
    public boolean isMotivateUser() {
        return App.getInstance().getSharedPreferences(SpConstants.SP_NAME_STATUS, Context.MODE_PRIVATE)
                .getBoolean(SpConstants.SP_KEY_IS_UTM_USER, false);
    }

    public void login(final Context context, int type) {
        // type is only logged; it plays no part in the sign-in call below.
        LogUtil.d("SocialManager, login type:" + type);
        SignInClient.signIn(context, new SignInClient.Callback() {
            @Override
            public void onSuccess(SignInClient.Account account) {
                // Each sign-in starts with 0 coins and replaces any earlier user along with its
                // coins.
                user = new UserInfo(account.id, account.displayName, 0);
                LogUtil.d("SocialManager, login success:" + user);
                // Only a BaseMainActivity context is told of success; for other contexts the user
                // is stored without a callback.
                if (context instanceof BaseMainActivity) {
                    ((BaseMainActivity) context).onSocialSuccess(user);
                }
            }
        });
    }
}
