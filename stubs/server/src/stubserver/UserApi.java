// Part of the backend stand-in (see BackendServer): sign-in by phone and SMS code, sign-out and the user's
// feather / equity / coupon counts.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class UserApi {

    /** ConstantsNet.LOGIN_VERIFICATION_CODE and PHONE_NUMBER_ERROR. */
    static final int WRONG_CODE = 304;
    static final int WRONG_PHONE = 305;

    private final Random random = new Random();

    void register(BackendServer server) {
        server.on("index.php/api/user/AppSendCode", this::sendCode);
        server.on("index.php/api/user/AppLogin", this::login);
        server.on("index.php/api/user/signOut", this::signOut);
        server.on("index.php/api/user/user_count", this::counts);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private Object sendCode(Request r) {
        String phone = r.get("user_phone");
        if (!isPhone(phone)) return fail(WRONG_PHONE, "手机号码有误");
        String code = String.format("%06d", random.nextInt(1000000));
        r.server.store().smsCodes.put(phone, code);
        // the stand-in sends no SMS: the code is printed for whoever tries the app by hand
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        return ok(obj());
    }

    private Object login(Request r) {
        Store store = r.server.store();
        String phone = r.get("user_phone");
        if (!isPhone(phone)) return fail(WRONG_PHONE, "手机号码有误");
        String code = r.get("sub_code");
        if (code == null || !code.equals(store.smsCodes.get(phone))) return fail(WRONG_CODE, "验证码错误");
        store.smsCodes.remove(phone);
        boolean isNew = store.userByPhone(phone) == null;
        Store.User u = store.userFor(phone);
        if (isNew) {
            JsonObject counts = store.seed("home").getAsJsonObject().getAsJsonObject("new_user");
            u.info.put("user_gold", counts.get("user_gold").getAsInt());
            u.info.put("user_active", counts.get("user_active").getAsInt());
            u.info.put("user_coupon", counts.get("user_coupon").getAsInt());
            u.info.put("user_type", 1);
            u.info.put("activate_scenic", "");
        }
        store.newToken(u);
        return ok(userEntity(u));
    }

    /** The UserEntity the app reads after sign-in. */
    static Map<String, Object> userEntity(Store.User u) {
        Map<String, Object> info = obj("user_name", u.info.getOrDefault("user_name", ""),
                "id_type", u.info.getOrDefault("id_type", 0),
                "id_number", u.info.getOrDefault("id_number", ""),
                "travel_agency", u.info.getOrDefault("travel_agency", ""),
                "activate_scenic", u.info.getOrDefault("activate_scenic", ""),
                "img", u.info.getOrDefault("img", ""),
                "sex", u.info.getOrDefault("sex", ""),
                "area_info", u.info.getOrDefault("area_info", ""),
                "real_name", u.info.getOrDefault("real_name", ""),
                "birth_date", u.info.getOrDefault("birth_date", ""),
                "provincial", u.info.getOrDefault("provincial", ""),
                "cities", u.info.getOrDefault("cities", ""),
                "counties", u.info.getOrDefault("counties", ""));
        return obj("accesstoken", u.token, "uid", u.id, "phone", u.phone,
                "user_gold", u.info.get("user_gold"), "user_active", u.info.get("user_active"),
                "user_coupon", u.info.get("user_coupon"), "vip_type", u.info.getOrDefault("vip_type", 0),
                "user_type", u.info.getOrDefault("user_type", 1), "login_type", "1", "user_info", info);
    }

    private Object signOut(Request r) {
        Store.User u = r.user();
        if (u != null) u.token = null;
        return ok(new Object[0]);
    }

    private Object counts(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        return ok(counts(u));
    }

    static Map<String, Object> counts(Store.User u) {
        return obj("user_gold", u.info.get("user_gold"), "user_active", u.info.get("user_active"),
                "user_coupon", u.info.get("user_coupon"));
    }
}
