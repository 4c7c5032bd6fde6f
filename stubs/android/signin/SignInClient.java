/* Stand-in for the sign-in service behind SocialManager.login: answers on the main looper with an account for the context. */
package signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SignInClient {

    public static final class Account {
        public final String id;
        public final String displayName;

        Account(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    public interface Callback {
        void onSuccess(Account account);
    }

    public static void signIn(final Context context, final Callback callback) {
        final String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onSuccess(new Account("user-" + Integer.toHexString(pkg.hashCode()), "Guest")));
    }
}
