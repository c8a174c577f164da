package com.dranevio.messenger.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

/**
 * The signed-in session: access and refresh tokens kept in app preferences, so every instance
 * built from any context sees the same session. The newest instance is the one TokenRefresher uses.
 */
public final class TokenManager {
    private static final String PREFS = "dranevio_auth";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH = "refresh_token";

    private final SharedPreferences prefs;

    public TokenManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each new instance replaces the refresher's manager; all share the same preferences file.
        TokenRefresher.INSTANCE.setTokenManager(this);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public String getRefreshToken() {
        return prefs.getString(KEY_REFRESH, null);
    }

    public void saveTokens(String token, String refreshToken) {
        // commit writes to disk before returning, so tokens saved just before the process dies are
        // not lost.
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_REFRESH, refreshToken).commit();
    }

    /** Ends the session: both tokens are dropped, so the next start goes to the login screen. */
    public void clearTokens() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_REFRESH).commit();
    }

    /** The user id carried in the access token's payload (a JWT), or -1 without a readable token. */
    public int getCurrentUserId() {
        String token = getToken();
        if (token == null) return -1;
        // split takes a regex, so the dot is escaped; header, payload and signature are separated
        // by dots.
        String[] parts = token.split("\\.");
        if (parts.length < 2) return -1;
        try {
            // The JWT payload is unpadded base64url, hence these flags; a malformed segment throws
            // and gives -1.
            String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
            // A missing or non-numeric userId also gives -1.
            return new JSONObject(json).optInt("userId", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
