/*
 * Stand-in for the app's cloud: the account endpoints of the login SDK (verification codes,
 * register, password reset, change and bind, the user's profile and avatar, third-party bindings,
 * QR-code login, IP location), and stand-ins for the sign-in APIs of WeChat and Weibo (sign-in
 * services, not rebuilt: each has one user, who agrees to every sign-in).
 * Passwords are kept as the MD5 hash the client sends at register, reset, change and bind; login
 * sends that hash hashed again with the app secret (BasicEndpoints).
 */
package com.calsalio.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints implements Cloud.Module {
    public static final int REGISTERED = 100021000;
    public static final int NO_CODE = 100021300;
    public static final int WRONG_CODE = 100021301;
    /** The WeChat stand-in's one user. */
    public static final String WX_UNIONID = "wx-union-0001";

    /** A user: the profile /v1/user/get answers, and the accounts bound to it (type -> name). */
    public static final class User {
        public final Map<String, Object> profile = new HashMap<>();
        public final Map<Integer, String> binds = new TreeMap<>();

        User(String name) {
            profile.put("userId", String.valueOf(Math.abs(name.hashCode())));
            profile.put("userName", name);
            for (String key : new String[]{"avatar", "birthday", "city"}) {
                profile.put(key, "");
            }
            profile.put("sex", "1");
            profile.put("height", "0");
            profile.put("weight", "0");
        }
    }

    /** The users, by each name they log in with: phone, e-mail, or "type:thirdId". */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** The verification codes issued, by flow and account ("register:13800000001"). */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** QR login codes: uuid -> "" (shown), "?name" (scanned by the user), or the name logged in. */
    public static final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> randoms = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private static final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> wxRefreshTokens = new ConcurrentHashMap<>();
    private static final Set<String> wxCodes = ConcurrentHashMap.newKeySet();
    private static final Random random = new Random();

    /** The user of a name; a phone or e-mail account registered without a profile gets one. */
    public static User user(String name) {
        return users.computeIfAbsent(name, n -> {
            User user = new User(n);
            boolean email = n.contains("@");
            user.profile.put(email ? "email" : "phone", n);
            user.binds.put(email ? 7 : 6, n);
            return user;
        });
    }

    /** A QR code as a page elsewhere shows it; its text is the address the app scans. */
    public static String qrCode() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(uuid, "");
        Cloud.on("/v1/account/scanLogin/scanQrcode/" + uuid, request -> {
            qrCodes.put(uuid, "?" + request.account());
            return null;
        });
        return Cloud.host() + "/qr/" + uuid;
    }

    /** Issues a code for the flow and account; the last one issued is the one accepted. */
    private static String issue(String flow, String account) {
        codes.put(flow + account, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** Checks the code and answers a random the next step must send. */
    private static String check(String flow, Cloud.Request request) {
        String code = codes.get(flow + request.get("account"));
        if (code == null) {
            throw new Cloud.Refusal(NO_CODE, "No verification code was sent, or it has expired");
        }
        if (!code.equals(request.get("code"))) {
            throw new Cloud.Refusal(WRONG_CODE, "Wrong verification code");
        }
        codes.remove(flow + request.get("account"));
        String next = UUID.randomUUID().toString();
        randoms.put(flow + request.get("account"), next);
        return next;
    }

    private static void random(String flow, Cloud.Request request) {
        if (!String.valueOf(request.get("random")).equals(randoms.remove(flow + request.get("account")))) {
            throw new Cloud.Refusal(WRONG_CODE, "Verify the code first");
        }
    }

    private static void registered(String account, boolean expected) {
        if (BasicEndpoints.accounts.containsKey(account) != expected) {
            throw expected ? new Cloud.Refusal(BasicEndpoints.UNREGISTERED, "The account is not registered")
                    : new Cloud.Refusal(REGISTERED, "The account is already registered");
        }
    }

    /** Sets the password of every name of the user that logs in with one. */
    private static void password(User user, String hash) {
        for (Map.Entry<String, User> name : users.entrySet()) {
            if (name.getValue() == user && !name.getKey().contains(":")) {
                BasicEndpoints.accounts.put(name.getKey(), hash);
            }
        }
    }

    private static void checkPassword(String name, String hash) {
        if (!String.valueOf(hash).equals(BasicEndpoints.accounts.get(name))) {
            throw new Cloud.Refusal(BasicEndpoints.WRONG_PASSWORD, "Wrong password");
        }
    }

    private static Map<String, Object> auth(String name) {
        Map<String, Object> auth = new HashMap<>();
        auth.put("accessToken", Cloud.login(name));
        return auth;
    }

    /** Relates the third-party id, and the nickname there, to the user. */
    private static void relate(User user, Cloud.Request request) {
        users.put(request.get("type") + ":" + request.get("thirdId"), user);
        user.binds.put(Integer.valueOf(request.get("type")), request.get("userName"));
    }

    /** A new WeChat access token of the openid, with the refresh token that renews it. */
    private static Map<String, Object> wxToken(String openid, String refreshToken) {
        String token = UUID.randomUUID().toString();
        wxTokens.put(token, openid);
        wxRefreshTokens.put(refreshToken, openid);
        Map<String, Object> answer = new HashMap<>();
        answer.put("access_token", token);
        // The token is said to last 7200 seconds, as WeChat's does, but it never expires here, and
        // neither does its refresh token. WeChat puts a time limit on both.
        answer.put("expires_in", 7200);
        answer.put("refresh_token", refreshToken);
        answer.put("openid", openid);
        answer.put("scope", "snsapi_userinfo");
        return answer;
    }

    private static byte[] json(Object answer) {
        return new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void register() {
        Cloud.on("/v1/account/register/getVeriCode", request -> {
            registered(request.get("account"), false);
            return issue("register:", request.get("account"));
        });
        Cloud.on("/v1/account/register/checkVeriCode", request -> check("register:", request));
        Cloud.on("/v1/account/register/setAccount", request -> {
            random("register:", request);
            registered(request.get("account"), false);
            BasicEndpoints.accounts.put(request.get("account"), request.get("password"));
            user(request.get("account"));
            return auth(request.get("account"));
        });
        Cloud.on("/v1/account/password/getVeriCode", request -> {
            registered(request.get("account"), true);
            return issue("password:", request.get("account"));
        });
        Cloud.on("/v1/account/password/checkVeriCode", request -> check("password:", request));
        Cloud.on("/v1/account/password/setPassword", request -> {
            random("password:", request);
            password(user(request.get("account")), request.get("password"));
            return null;
        });
        Cloud.on("/v1/account/password/update", request -> {
            String name = request.account();
            checkPassword(name, request.get("oldPassword"));
            password(user(name), request.get("password"));
            return null;
        });
        Cloud.on("/v1/account/bind/checkPassword", request -> {
            checkPassword(request.account(), request.get("password"));
            return null;
        });
        Cloud.on("/v1/account/bind/getVeriCode", request -> {
            request.account();
            registered(request.get("account"), false);
            return issue("bind:", request.get("account"));
        });
        Cloud.on("/v1/account/bind/setAccount", request -> {
            String name = request.account();
            String account = request.get("account");
            if (!String.valueOf(request.get("code")).equals(codes.remove("bind:" + account))) {
                throw new Cloud.Refusal(WRONG_CODE, "Wrong verification code");
            }
            User user = user(name);
            boolean email = account.contains("@");
            user.profile.put(email ? "email" : "phone", account);
            user.binds.put(email ? 7 : 6, account);
            users.put(account, user);
            BasicEndpoints.accounts.put(account, request.get("password") != null ? request.get("password")
                    : BasicEndpoints.accounts.get(name));
            return null;
        });
        Cloud.on("/v1/user/get", request -> user(request.account()).profile);
        Cloud.on("/v1/user/update", request -> {
            Map<String, Object> profile = user(request.account()).profile;
            for (String key : new String[]{"userName", "sex", "birthday", "weight", "height", "city"}) {
                if (request.get(key) != null) {
                    profile.put(key, request.get(key));
                }
            }
            return null;
        });
        Cloud.on("/v1/user/uploadAvatar", request -> {
            User user = user(request.account());
            String name = user.profile.get("userId") + "-" + avatars.size() + ".jpg";
            avatars.put(name, request.uploads.get("avatar"));
            user.profile.put("avatar", Cloud.host() + "/avatars/" + name);
            return user.profile.get("avatar");
        });
        Cloud.serve("/avatars/*", request -> avatars.get(request.path.substring("/avatars/".length())));
        Cloud.on("/v1/user/third/query", request -> {
            Map<String, Object> result = new HashMap<>();
            result.put("first", users.containsKey(request.get("type") + ":" + request.get("thirdId")) ? 1 : 0);
            return result;
        });
        Cloud.on("/v1/user/third/bind", request -> {
            String name = request.get("type") + ":" + request.get("thirdId");
            User user = users.get(name);
            if (user == null) {
                user = new User(name);
                for (String key : new String[]{"userName", "avatar", "sex", "birthday", "weight", "height", "city"}) {
                    if (request.get(key) != null) {
                        user.profile.put(key, request.get(key));
                    }
                }
            }
            relate(user, request);
            return auth(name);
        });
        Cloud.on("/v1/user/third/account/relate", request -> {
            relate(user(request.account()), request);
            return null;
        });
        // A third-party id related to a registered account by its name and password (sent as typed).
        Cloud.on("/v1/user/third/relate", request -> {
            registered(request.get("account"), true);
            checkPassword(request.get("account"), Cloud.md5(String.valueOf(request.get("password"))));
            relate(user(request.get("account")), request);
            return null;
        });
        Cloud.on("/v1/user/third/unbind", request -> {
            User user = user(request.account());
            user.binds.remove(Integer.valueOf(request.get("type")));
            users.entrySet().removeIf(name -> name.getValue() == user && name.getKey().startsWith(request.get("type") + ":"));
            return null;
        });
        Cloud.on("/v1/user/third/listBind", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, String> bind : user(request.account()).binds.entrySet()) {
                Map<String, Object> item = new HashMap<>();
                item.put("type", bind.getKey());
                item.put("name", bind.getValue());
                list.add(item);
            }
            return list;
        });
        Cloud.on("/v1/account/scanLogin/login", request -> {
            String name = request.account();
            if (!("?" + name).equals(qrCodes.get(String.valueOf(request.get("uuid"))))) {
                throw new Cloud.Refusal(NO_CODE, "Scan the QR code first");
            }
            qrCodes.put(request.get("uuid"), name);
            return null;
        });
        // The place of the client's address, from the editor's table.
        Cloud.on("/v1/web/env/location/get", request -> {
            request.account();
            JsonObject place = Cloud.content().getAsJsonObject("locations").getAsJsonObject(request.client);
            return place == null ? null : new Gson().fromJson(place, Map.class);
        });

        // WeChat's sign-in API: a one-time code of the WeChat app for a token, the token for the user.
        Cloud.serve("/sns/oauth2/access_token", request -> {
            Map<String, Object> answer = new HashMap<>();
            // Any non-null secret passes here, and so does any code not seen before. WeChat checks
            // the secret against the appid and accepts only a code its own sign-in issued.
            if (request.get("secret") == null || request.get("code") == null || !wxCodes.add(request.get("code"))) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
                return json(answer);
            }
            answer = wxToken(Cloud.md5(request.get("appid") + WX_UNIONID), UUID.randomUUID().toString());
            answer.put("unionid", WX_UNIONID);
            return json(answer);
        });
        // A refresh token it issued, of the app's openid, for a new access token.
        Cloud.serve("/sns/oauth2/refresh_token", request -> {
            String openid = wxRefreshTokens.get(String.valueOf(request.get("refresh_token")));
            if (!"refresh_token".equals(request.get("grant_type")) || openid == null
                    || !openid.equals(Cloud.md5(request.get("appid") + WX_UNIONID))) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("errcode", 40030);
                answer.put("errmsg", "invalid refresh_token");
                return json(answer);
            }
            return json(wxToken(openid, request.get("refresh_token")));
        });
        // Whether a token is one it issued for the openid: errcode 0 "ok" if so.
        Cloud.serve("/sns/auth", request -> {
            boolean valid = String.valueOf(request.get("openid")).equals(wxTokens.get(String.valueOf(request.get("access_token"))));
            Map<String, Object> answer = new HashMap<>();
            answer.put("errcode", valid ? 0 : 40014);
            answer.put("errmsg", valid ? "ok" : "invalid access_token");
            return json(answer);
        });
        Cloud.serve("/sns/userinfo", request -> {
            Map<String, Object> answer = new HashMap<>();
            if (!String.valueOf(request.get("openid")).equals(wxTokens.get(String.valueOf(request.get("access_token"))))) {
                answer.put("errcode", 40014);
                answer.put("errmsg", "invalid access_token");
                return json(answer);
            }
            answer.put("openid", request.get("openid"));
            answer.put("unionid", WX_UNIONID);
            // Every openid gets this fixed profile. WeChat answers with the signed-in user's own
            // nickname, sex and avatar.
            answer.put("nickname", "WeChat user");
            answer.put("sex", 1);
            answer.put("headimgurl", "");
            return json(answer);
        });
        // Weibo's users/show: the user of the uid the Weibo app signed in.
        Cloud.serve("/2/users/show.json", request -> {
            Map<String, Object> answer = new HashMap<>();
            // Any non-empty token passes here, for any uid. Weibo accepts only a token it issued,
            // and answers with that uid's stored profile rather than a made-up name and a fixed
            // gender.
            if (request.get("access_token") == null || request.get("access_token").isEmpty()) {
                answer.put("error", "invalid_access_token");
                answer.put("error_code", 21332);
                return json(answer);
            }
            answer.put("idstr", request.get("uid"));
            answer.put("screen_name", "Weibo user " + request.get("uid"));
            answer.put("gender", "f");
            answer.put("profile_image_url", "");
            return json(answer);
        });
    }
}
