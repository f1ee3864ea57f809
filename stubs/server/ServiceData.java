// Replacement for the app's web service: the in-memory state and the /d/appservices/*.aspx endpoints.
// Starts from the class-path resource seed.txt (merchants, stores, deals, the seeded customer, ...);
// everything else is computed from the requests. Started through ReplacementService:
//   java -cp target/server-classes ReplacementService <port>
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class ServiceData {
    static final String EXISTS = "Deal already exists in your basket";
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    final Map<String, List<Map<String, String>>> t = new LinkedHashMap<>();
    /** What the jobs record, shown by /admin/state?what=... */
    final Map<String, List<Map<String, String>>> log = new LinkedHashMap<>();
    final Random rnd = new Random();

    ServiceData() throws IOException {
        for (String k : "merchant store category deal campaign game place customer subscription order".split(" ")) t.put(k, new ArrayList<>());
        for (String k : "enquiries referrals feedback extensions plays tokens outbox requests".split(" ")) log.put(k, new ArrayList<>());
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ServiceData.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                Map<String, String> m = new LinkedHashMap<>();
                for (int i = 1; i < f.length; i++) {
                    int e = f[i].indexOf('=');
                    m.put(f[i].substring(0, e).trim(), f[i].substring(e + 1).trim());
                }
                for (String k : new String[] {"start", "end", "at", "redeemed"})
                    if (m.containsKey(k)) m.put(k, LocalDate.now().plusDays(Integer.parseInt(m.get(k).replaceAll("[^0-9-]", ""))).toString());
                t.get(f[0].trim()).add(m);
            }
        }
    }

    // ---- small helpers ----
    static String g(Map<String, String> m, String k) {
        String s = m == null ? null : m.get(k);
        return s == null ? "" : s;
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return Double.NaN; }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<Object> res(String key, String text) {
        List<Object> l = new ArrayList<>();
        l.add(obj(key, text));
        return l;
    }

    static String now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String date(String iso) { return iso.isEmpty() ? "" : LocalDate.parse(iso).format(OUT); }

    static String img(String path) { return "http://deals.example/images/" + path + ".png"; }

    /** Mobile numbers: digits only, a leading 61 or 0 is the same number. */
    static String mobileKey(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.startsWith("61")) d = d.substring(2);
        return d.replaceFirst("^0+", "");
    }

    Map<String, String> find(String kind, String id) {
        for (Map<String, String> m : t.get(kind)) if (g(m, "id").equals(id) && !id.isEmpty()) return m;
        return null;
    }

    String nextId(String kind) {
        long max = 0;
        for (Map<String, String> m : t.get(kind)) max = Math.max(max, Long.parseLong(g(m, "id")));
        return String.valueOf(max + 1);
    }

    Map<String, String> record(String what, Object... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(log.get(what).size() + 1));
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], String.valueOf(kv[i + 1]));
        r.put("at", now());
        log.get(what).add(r);
        return r;
    }

    void sms(String mobile, String text) {
        record("outbox", "mobile", mobile, "text", text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    Map<String, String> customerByMobile(String mobile) {
        String k = mobileKey(mobile);
        for (Map<String, String> c : t.get("customer")) if (!k.isEmpty() && mobileKey(g(c, "mobile")).equals(k)) return c;
        return null;
    }

    boolean loyalty(Map<String, String> d) { return "3".equals(g(d, "program")); }

    boolean ended(Map<String, String> d) { return LocalDate.parse(g(d, "end")).isBefore(LocalDate.now()); }

    boolean active(Map<String, String> d) { return !LocalDate.parse(g(d, "start")).isAfter(LocalDate.now()) && !ended(d); }

    List<Map<String, String>> storesOf(Map<String, String> d) {
        List<Map<String, String>> l = new ArrayList<>();
        String ids = "," + g(d, "stores") + ",";
        for (Map<String, String> s : t.get("store"))
            if (g(d, "stores").isEmpty() ? g(s, "merchant").equals(g(d, "merchant")) : ids.contains("," + g(s, "id") + ",")) l.add(s);
        return l;
    }

    static double km(double[] p, Map<String, String> s) {
        double la1 = Math.toRadians(p[0]), la2 = Math.toRadians(dbl(g(s, "lat")));
        double dla = la2 - la1, dlo = Math.toRadians(dbl(g(s, "lon")) - p[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** lat/lon when both are numbers (swapped back when lat is out of range), else null. */
    static double[] point(Map<String, String> p) {
        double la = dbl(g(p, "lat")), lo = dbl(g(p, "lon"));
        if (Double.isNaN(la) || Double.isNaN(lo)) return null;
        return Math.abs(la) > 90 ? new double[] {lo, la} : new double[] {la, lo};
    }

    // ---- JSON shapes ----
    Map<String, Object> dealJson(Map<String, String> d, Map<String, String> s) {
        Map<String, String> m = find("merchant", g(d, "merchant"));
        if (s == null) s = m;
        String id = g(d, "id");
        List<Object> promos = new ArrayList<>(), attrs = new ArrayList<>();
        for (int i = 1; i <= num(g(d, "promos"), 1); i++) promos.add(obj("DealId", id, "image", img("deals/" + id + "-promo" + i)));
        int n = 0;
        for (String a : g(d, "attrs").split(";")) {
            if (!a.contains(":")) continue;
            List<Object> values = new ArrayList<>();
            for (String v : a.substring(a.indexOf(':') + 1).split("/"))
                values.add(obj("AttributeValue", v, "DealAttributeValueId", String.valueOf(Long.parseLong(id) * 100 + ++n)));
            attrs.add(obj("AttributeName", a.substring(0, a.indexOf(':')), "AttributesInnerValues", values));
        }
        return obj("DealId", id, "MerchantId", g(d, "merchant"), "MerchantName", g(m, "name"), "DealName", g(d, "name"),
                "DealDescription", g(d, "desc"), "Conditions", g(d, "cond"), "DealCatId", g(d, "cat"),
                "DealPrice", g(d, "price"), "SellingDealPrice", g(d, "sell"), "SavePrice", g(d, "save"), "Discount", g(d, "discount"),
                "DealType", g(d, "type"), "ProgramTypeId", g(d, "program"), "QuantityLimit", g(d, "qty"),
                "DealPerPerson", g(d, "perperson"), "PointsAwarded", g(d, "points"), "PointsRequired", "0", "UserGroupId", "1",
                "DealStartDate", date(g(d, "start")), "DealEndDate", date(g(d, "end")), "DealMSMExpiryDate", date(g(d, "end")),
                "website", g(m, "website"), "DestinationUrl", g(d, "url").isEmpty() ? g(m, "website") : g(d, "url"),
                "DealImage", img("deals/" + id), "DealDetailsImage", img("deals/" + id + "-detail"), "MerchantImg", img("merchants/" + g(d, "merchant")),
                "Address", g(s, "address"), "Location", g(s, "location"), "City", g(s, "city"),
                "Latitude", g(s, "lat"), "Longitude", g(s, "lon"), "PromotionalImages", promos, "AttributeValues", attrs);
    }

    /** Active promotion deals (not loyalty cards), nearest store first when a point is given. */
    List<Object> deals(String mi, String dc, String storeId, double[] pt, double maxKm) {
        List<Object[]> hits = new ArrayList<>();
        for (Map<String, String> d : t.get("deal")) {
            if (!active(d) || loyalty(d) || (!mi.isEmpty() && !g(d, "merchant").equals(mi))) continue;
            if (!dc.isEmpty() && !dc.equals("0") && !g(d, "cat").equals(dc)) continue;
            Map<String, String> best = null;
            double bd = Double.MAX_VALUE;
            for (Map<String, String> s : storesOf(d)) {
                if (!storeId.isEmpty() && !g(s, "id").equals(storeId)) continue;
                double k = pt == null ? 0 : km(pt, s);
                if (best == null || k < bd) { best = s; bd = k; }
            }
            if (best != null && bd <= maxKm) hits.add(new Object[] {bd, dealJson(d, best)});
        }
        hits.sort(Comparator.comparingDouble(h -> (Double) h[0]));
        List<Object> l = new ArrayList<>();
        for (Object[] h : hits) l.add(h[1]);
        return l;
    }

    String status(Map<String, String> o) {
        if ("Redeemed".equals(g(o, "status"))) return "Redeemed";
        return ended(find("deal", g(o, "deal"))) ? "Expired" : "Reserved";
    }

    Map<String, Object> orderJson(Map<String, String> o) {
        Map<String, String> d = find("deal", g(o, "deal"));
        List<Map<String, String>> st = storesOf(d);
        Map<String, Object> j = dealJson(d, st.isEmpty() ? null : st.get(0));
        String pt = g(o, "pt"), s = status(o);
        j.put("DealOrderId", g(o, "id"));
        j.put("ProgramTypeId", pt);
        j.put("ProgramType", pt.equals("3") ? "Loyalty" : pt.equals("2") ? "Campaign" : "Promotion");
        j.put("Status", s);
        j.put("DealOrderStatus", s);
        j.put("RedeemCode", g(o, "code"));
        j.put("Attributes", g(o, "av"));
        if (loyalty(d)) {
            int remain = Math.max(0, num(g(d, "qty"), 1) - num(g(o, "stamps"), 0));
            j.put("RemainQty", String.valueOf(remain));
            j.put("IsClosed", remain == 0 ? "1" : "0");
            j.put("mlat", j.get("Latitude"));
            j.put("mlong", j.get("Longitude"));
        } else {
            j.put("QuantityLimit", String.valueOf(Math.max(1, num(g(o, "qty"), 1) - num(g(o, "rqty"), 0))));
        }
        return j;
    }

    Map<String, String> newOrder(String ci, Map<String, String> d, String pt, String av) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("id", nextId("order"));
        o.put("customer", ci);
        o.put("deal", g(d, "id"));
        o.put("pt", pt);
        o.put("av", av);
        o.put("qty", String.valueOf(Math.max(1, num(g(d, "perperson"), 1))));
        o.put("at", LocalDate.now().toString());
        o.put("status", "Reserved");
        t.get("order").add(o);
        return o;
    }

    /** The latest order of a deal by customer ci not yet redeemed. */
    Map<String, String> openOrder(String ci, String dealId) {
        Map<String, String> best = null;
        for (Map<String, String> o : t.get("order"))
            if (g(o, "deal").equals(dealId) && g(o, "customer").equals(ci) && !"Redeemed".equals(g(o, "status"))) best = o;
        return best;
    }

    String newCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
            String c = b.toString();
            if (t.get("order").stream().noneMatch(o -> g(o, "code").equals(c))) return c;
        }
    }

    Map<String, Object> profileJson(Map<String, String> c) {
        return obj("firstname", g(c, "fn"), "lastname", g(c, "ln"), "mobile", g(c, "mobile"), "address", g(c, "address"),
                "location", g(c, "location"), "pin", g(c, "pin"), "email", g(c, "email"), "Gender", g(c, "gender"),
                "month", g(c, "month"), "date", g(c, "day"), "year", g(c, "year"), "postalcode", g(c, "pc"));
    }

    static Map<String, Object> storeJson(Map<String, String> s, String id, String name) {
        return obj("MerchantID", id, "MerchantName", name, "Address", g(s, "address"), "Location", g(s, "location"), "City", g(s, "city"));
    }

    // ---- endpoints ----
    /** One /d/appservices/ call; name is the lower-case file name without ".aspx"; null when unknown. */
    synchronized Object api(String name, Map<String, String> p) {
        switch (name) {
            case "applogin": {
                Map<String, String> c = customerByMobile(g(p, "mno"));
                if (c == null || !g(c, "pin").equals(g(p, "pin")) || g(p, "pin").isEmpty()) return obj();
                return obj("CustomerId", g(c, "id"), "Address", g(c, "address"), "Name", g(c, "fn") + " " + g(c, "ln"),
                        "UserGroupId", g(c, "group"), "MerchantId", g(c, "merchant"), "IsSalesPerson", g(c, "sales"),
                        "DetailPoints", g(c, "points"));
            }
            case "appforgotpwd": {
                Map<String, String> c = customerByMobile(g(p, "mno"));
                if (c == null) return res("result", "Mobile number is not registered");
                c.put("pin", String.format("%04d", rnd.nextInt(10000)));
                sms(g(c, "mobile"), "Your new PIN is " + g(c, "pin"));
                return res("result", "Your new PIN has been sent to your registered mobile number");
            }
            case "appresetpin": {
                Map<String, String> c = customerByMobile(g(p, "mno"));
                if (c == null || !g(c, "pin").equals(g(p, "opin")) || g(p, "npin").length() < 4)
                    return res("res", "Invalid pin or mobile number");
                c.put("pin", g(p, "npin"));
                return res("res", "Your PIN has been reset successfully");
            }
            case "appregister": {
                String key = mobileKey(g(p, "mo"));
                if (key.isEmpty() || g(p, "fn").isEmpty() || g(p, "pin").length() < 4)
                    return res("res", "Please enter your name, mobile number and PIN");
                if (customerByMobile(g(p, "mo")) != null) return res("res", "Mobile number already registered");
                Map<String, String> c = new LinkedHashMap<>();
                c.put("id", nextId("customer"));
                c.put("mobile", "0" + key);
                for (String[] f : new String[][] {{"pin", "pin"}, {"fn", "fn"}, {"ln", "ln"}, {"email", "em"}, {"address", "add"}, {"pc", "pc"}})
                    c.put(f[0], g(p, f[1]));
                c.put("location", g(p, "add"));
                c.put("group", "1");
                c.put("sales", "0");
                c.put("points", "0");
                c.put("merchant", "2687");
                t.get("customer").add(c);
                Map<String, String> s = new LinkedHashMap<>();
                s.put("id", nextId("subscription"));
                s.put("customer", g(c, "id"));
                s.put("merchant", "2687");
                s.put("email", "1");
                s.put("sms", "1");
                s.put("push", "1");
                t.get("subscription").add(s);
                return res("res", "Thanks for registering with us. Please login with your mobile number and PIN.");
            }
            case "appprofile": {
                Map<String, String> c = find("customer", g(p, "ci"));
                List<Object> l = new ArrayList<>();
                if (!g(p, "csid").isEmpty()) {
                    Map<String, String> s = find("subscription", g(p, "csid"));
                    if (c == null || s == null || !g(s, "customer").equals(g(c, "id"))) return res("res", "Subscription not found");
                    for (String[] f : new String[][] {{"email", "em"}, {"sms", "sm"}, {"push", "pu"}})
                        s.put(f[0], g(p, f[1]).equals("1") || g(p, f[1]).equalsIgnoreCase("true") ? "1" : "0");
                    return res("res", "Subscription updated successfully");
                }
                if (c == null) return l;
                if (!g(p, "panel").equalsIgnoreCase("sub")) { l.add(profileJson(c)); return l; }
                for (Map<String, String> s : t.get("subscription")) {
                    if (!g(s, "customer").equals(g(c, "id"))) continue;
                    Map<String, String> m = find("merchant", g(s, "merchant"));
                    l.add(obj("Logo", img("merchants/" + g(m, "id") + "-logo"), "MerchantName", g(m, "name"), "Email", g(s, "email"),
                            "MerchantId", g(m, "id"), "CustomerSubscriptionId", g(s, "id"), "Push", g(s, "push"),
                            "Location", g(m, "location"), "SMS", g(s, "sms")));
                }
                return l;
            }
            case "appeditprofile": {
                Map<String, String> c = find("customer", g(p, "cid"));
                List<Object> l = new ArrayList<>();
                if (c == null) return l;
                for (String[] f : new String[][] {{"email", "em"}, {"fn", "fn"}, {"ln", "ln"}, {"pin", "pw"}, {"address", "add"}, {"location", "add"}})
                    if (!g(p, f[1]).isEmpty()) c.put(f[0], g(p, f[1]));
                for (String[] f : new String[][] {{"month", "mon"}, {"year", "ye"}, {"gender", "g"}})
                    if (p.containsKey(f[1])) c.put(f[0], g(p, f[1]));
                l.add(profileJson(c));
                return l;
            }
            case "appcategories": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> k : t.get("category"))
                    for (Map<String, String> d : t.get("deal"))
                        if (g(d, "cat").equals(g(k, "id")) && !loyalty(d) && (g(p, "mi").isEmpty() || g(d, "merchant").equals(g(p, "mi")))) {
                            l.add(obj("DealCatId", g(k, "id"), "DealCatName", g(k, "name")));
                            break;
                        }
                return l;
            }
            case "apphotbuyznew":
                return deals(g(p, "mi"), g(p, "dc"), "", point(p), Double.MAX_VALUE);
            case "appfindbusiness": {
                if (!g(p, "mi").isEmpty()) return deals(g(p, "mi"), "", "", null, Double.MAX_VALUE);
                List<Object> l = new ArrayList<>();
                for (Map<String, String> m : t.get("merchant"))
                    l.add(obj("MerchantId", g(m, "id"), "Logo", img("merchants/" + g(m, "id") + "-logo"), "MerchantName", g(m, "name"),
                            "Location", g(m, "location"), "Country", g(m, "country"), "State", g(m, "state"), "City", g(m, "city"),
                            "Address", g(m, "address"), "Latitude", g(m, "lat"), "Longitude", g(m, "lon")));
                return l;
            }
            case "appstoregroups": {
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                for (Map<String, String> s : t.get("store"))
                    if (g(s, "merchant").equals(g(p, "mi")))
                        groups.computeIfAbsent(g(s, "type"), k -> new ArrayList<>()).add(storeJson(s, g(s, "id"), g(s, "name")));
                List<Object> l = new ArrayList<>();
                groups.forEach((k, v) -> l.add(obj("OperationTypes", k, "Store", v)));
                return l;
            }
            case "appstoredeals": {
                Map<String, String> s = find("store", g(p, "msid"));
                return s == null ? new ArrayList<>() : deals("", "", g(s, "id"), null, Double.MAX_VALUE);
            }
            case "appstores": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> s : t.get("store"))
                    if (g(s, "merchant").equals(g(p, "mi"))) l.add(storeJson(s, g(s, "id"), g(s, "name")));
                return l;
            }
            case "appmerchantstorefeedback": {
                Map<String, String> s = find("store", g(p, "msid"));
                if (s == null) return obj("Result", "Invalid store");
                record("feedback", "mid", g(p, "mid"), "msid", g(s, "id"), "store", g(s, "name"), "name", g(p, "name"),
                        "email", g(p, "email"), "title", g(p, "feedbacktitle"), "message", g(p, "feedbackmsg"));
                return obj("Result", "Success");
            }
            case "applocation": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> s : t.get("store")) {
                    Map<String, Object> j = storeJson(s, g(s, "merchant"), g(find("merchant", g(s, "merchant")), "name"));
                    j.put("Latitude", g(s, "lat"));
                    j.put("Longitude", g(s, "lon"));
                    l.add(j);
                }
                return l;
            }
            case "apphotfindz": {
                double[] pt = point(p);
                double dist = dbl(g(p, "dist").replaceAll("[^0-9.].*$", ""));
                if (pt == null) return new ArrayList<>();
                return deals("", g(p, "dc"), "", pt, Double.isNaN(dist) ? 10 : dist);
            }
            case "appdealservice": return dealService(p);
            case "apployaltycard": {
                if (g(p, "action").equalsIgnoreCase("redeem")) return redeemCard(find("order", g(p, "doid")));
                List<Object> l = new ArrayList<>();
                for (int i = t.get("order").size() - 1; i >= 0; i--) {
                    Map<String, String> o = t.get("order").get(i);
                    if (g(o, "customer").equals(g(p, "ci")) && loyalty(find("deal", g(o, "deal")))) l.add(orderJson(o));
                }
                return l;
            }
            case "getloyaltydeals": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> d : t.get("deal")) {
                    if (!loyalty(d) || !active(d) || !g(d, "merchant").equals(g(p, "mid"))) continue;
                    Map<String, String> card = null;
                    for (Map<String, String> o : t.get("order"))
                        if (g(o, "deal").equals(g(d, "id")) && g(o, "customer").equals(g(p, "cid"))) card = o;
                    List<Map<String, String>> st = storesOf(d);
                    Map<String, Object> j = dealJson(d, st.isEmpty() ? null : st.get(0));
                    j.put("RedeemCode", card != null && "Redeemed".equals(g(card, "status")) ? g(card, "code") : "");
                    if (card != null) j.put("DealId", g(card, "id"));   // a redeem names this customer's card
                    j.put("QuantityLimit", card != null ? "1" : "0");   // a card's one reward
                    l.add(j);
                }
                return l;
            }
            case "appmymerchantbasketdeals":
            case "appothermerchantbasketdeals": {
                boolean mine = name.equals("appmymerchantbasketdeals");
                List<Object> l = new ArrayList<>();
                for (int i = t.get("order").size() - 1; i >= 0; i--) {
                    Map<String, String> o = t.get("order").get(i);
                    Map<String, String> d = find("deal", g(o, "deal"));
                    if (g(o, "customer").equals(g(p, "ci")) && !loyalty(d) && g(d, "merchant").equals(g(p, "mi")) == mine) l.add(orderJson(o));
                }
                return l;
            }
            case "qrservices": {
                List<Object> l = new ArrayList<>();
                if (g(p, "mt").equalsIgnoreCase("promotion")) {
                    Map<String, String> d = find("deal", g(p, "id"));
                    if (d != null && active(d)) l.add(dealJson(d, storesOf(d).isEmpty() ? null : storesOf(d).get(0)));
                } else if (g(p, "mt").equalsIgnoreCase("campaign")) {
                    Map<String, String> c = find("campaign", g(p, "id"));
                    Map<String, String> d = c == null ? null : find("deal", g(c, "deal"));
                    if (d != null) {
                        Map<String, Object> j = dealJson(d, storesOf(d).isEmpty() ? null : storesOf(d).get(0));
                        j.putAll(obj("CampaignId", g(c, "id"), "CampaignTitle", g(c, "title"), "CampaignDealPrice", g(c, "price"),
                                "CampaignNormalPrice", g(c, "normal"), "Discount", g(c, "discount"), "SavePrice", g(c, "save"),
                                "CampaignImageUrl", img("campaigns/" + g(c, "id")), "CampaignConditions", g(c, "cond"),
                                "OtherInfo", g(c, "info"), "DestinationUrl", g(c, "url")));
                        l.add(j);
                    }
                }
                return l;
            }
            case "appreferafriend": {
                String key = mobileKey(g(p, "mno"));
                if (key.isEmpty() || g(p, "fn").isEmpty()) return obj("res", "Please enter your friend's name and mobile number");
                Map<String, String> c = find("customer", g(p, "ci")), d = find("deal", g(p, "di"));
                String from = c == null ? "A friend" : g(c, "fn") + " " + g(c, "ln");
                record("referrals", "ci", g(p, "ci"), "fn", g(p, "fn"), "ln", g(p, "ln"), "mobile", "0" + key, "di", g(p, "di"),
                        "mi", g(p, "mi"), "pt", g(p, "pt"), "message", g(p, "message"));
                sms("0" + key, "Hi " + g(p, "fn") + ", " + from + " thinks you will like "
                        + (d == null ? "our offers" : "\"" + g(d, "name") + "\"") + " at "
                        + g(find("merchant", g(p, "mi")), "name") + ". Get the app to see the deal.");
                return obj("res", "Referral sent successfully");
            }
            case "appgamesbymerchant": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> gm : t.get("game"))
                    if (g(gm, "merchant").equals(g(p, "mid")))
                        l.add(obj("GameId", g(gm, "id"), "coverimage", img("games/" + g(gm, "id") + "-cover"), "GameTitle", g(gm, "title"),
                                "GameConditions", g(gm, "cond"), "GameDescription", g(gm, "desc"), "GameImage", img("games/" + g(gm, "id"))));
                return l;
            }
            case "appdeviceregister": {
                if (find("customer", g(p, "ci")) == null || g(p, "dt").isEmpty()) return res("res", "Invalid device registration");
                log.get("tokens").removeIf(r -> g(r, "ci").equals(g(p, "ci")) && g(r, "mi").equals(g(p, "mi")));
                record("tokens", "ci", g(p, "ci"), "mi", g(p, "mi"), "dt", g(p, "dt"));
                return res("res", "Device registered successfully");
            }
            default:
                return null;
        }
    }

    Object dealService(Map<String, String> p) {
        String action = g(p, "action").toLowerCase(Locale.ROOT);
        if (action.equals("redeem")) {
            Map<String, String> o = find("order", g(p, "doid"));
            if (o == null || !"Reserved".equals(status(o))) return new ArrayList<>();
            Map<String, String> d = find("deal", g(o, "deal"));
            if (loyalty(d)) return num(g(p, "q"), 1) == 1 ? redeemCard(o) : new ArrayList<>();   // a card's one reward
            int q = Math.min(Math.max(1, num(g(p, "q"), 1)), num(g(o, "qty"), 1));
            o.put("status", "Redeemed");
            o.put("code", newCode());
            o.put("rqty", String.valueOf(q));
            o.put("redeemed", LocalDate.now().toString());
            Map<String, String> c = find("customer", g(o, "customer"));
            if (c != null) c.put("points", String.valueOf(num(g(c, "points"), 0) + num(g(d, "points"), 0)));
            for (Map<String, String> ld : t.get("deal")) {   // one stamp on each loyalty card of this merchant
                if (!loyalty(ld) || !active(ld) || !g(ld, "merchant").equals(g(d, "merchant"))) continue;
                Map<String, String> card = openOrder(g(o, "customer"), g(ld, "id"));
                if (card == null) card = newOrder(g(o, "customer"), ld, "3", "");
                int have = num(g(card, "stamps"), 0);
                if (have < num(g(ld, "qty"), 1)) card.put("stamps", String.valueOf(have + 1));
            }
            return res("res", g(o, "code"));
        }
        if (action.equals("rev")) {
            Map<String, String> o = find("order", g(p, "doid"));
            if (o == null) return res("res", "Deal order not found");
            String parsed = "";
            for (String f : new String[] {"d/M/yyyy", "d-M-yyyy", "yyyy-M-d", "d MMM yyyy", "d/M/yy"})
                try { parsed = LocalDate.parse(g(p, "ed"), DateTimeFormatter.ofPattern(f, Locale.ENGLISH)).toString(); break; }
                catch (RuntimeException e) { /* try the next form */ }
            record("extensions", "doid", g(o, "id"), "ci", g(o, "customer"), "di", g(o, "deal"), "ed", g(p, "ed"), "date", parsed);
            return res("res", "Your extension request has been sent to the merchant");
        }
        if (p.containsKey("st")) {
            Map<String, String> c = find("customer", g(p, "ci"));
            if (c == null) return res("result", "Please login to reserve the deal");
            Map<String, String> d = find("deal", g(p, "di"));
            if (g(p, "pt").equals("2")) {
                Map<String, String> cp = find("campaign", g(p, "di"));
                d = cp == null ? null : find("deal", g(cp, "deal"));
            }
            if (d == null) return res("result", "Deal not found");
            if (!active(d)) return res("result", "This deal is no longer available");
            if (openOrder(g(c, "id"), g(d, "id")) != null) return res("result", EXISTS);
            if (!loyalty(d)) {
                if (num(g(d, "qty"), 0) <= 0) return res("result", "Sorry, this deal is sold out");
                d.put("qty", String.valueOf(num(g(d, "qty"), 0) - 1));
            }
            newOrder(g(c, "id"), d, loyalty(d) ? "3" : g(p, "pt").equals("2") ? "2" : "1", g(p, "av"));
            return res("result", "Deal reserved successfully.");
        }
        if (p.containsKey("mi")) {
            Map<String, String> d = find("deal", g(p, "di")), c = find("customer", g(p, "ci"));
            if (d == null || c == null) return res("result", "Invalid enquiry");
            record("enquiries", "mi", g(p, "mi"), "di", g(d, "id"), "ci", g(c, "id"), "deal", g(d, "name"), "customer", g(c, "fn") + " " + g(c, "ln"));
            return res("result", "Your enquiry has been sent to the merchant");
        }
        return res("result", "Invalid request");
    }

    /** A full (closed) loyalty card not yet redeemed gets a code; else []. */
    List<Object> redeemCard(Map<String, String> o) {
        Map<String, String> d = o == null ? null : find("deal", g(o, "deal"));
        if (d == null || !loyalty(d) || "Redeemed".equals(g(o, "status")) || num(g(o, "stamps"), 0) < num(g(d, "qty"), 1))
            return new ArrayList<>();
        o.put("status", "Redeemed");
        o.put("code", newCode());
        o.put("rqty", "1");
        o.put("redeemed", LocalDate.now().toString());
        return res("res", g(o, "code"));
    }

    // ---- pages and helpers for the HTTP front ----
    synchronized List<Object> places(String input) {
        List<Object> l = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map<String, String> s : t.get("store")) names.add(g(s, "address"));
        for (Map<String, String> s : t.get("place")) names.add(g(s, "name"));
        String in = input.toLowerCase(Locale.ROOT);
        // Predictions come only from the seeded store addresses and place names, matched as a
        // case-insensitive substring anywhere in the text. The real autocomplete searches its own
        // place data.
        for (String n : names)
            if (l.size() < 5 && !in.isEmpty() && n.toLowerCase(Locale.ROOT).contains(in) && !l.contains(obj("description", n)))
                l.add(obj("description", n));
        return l;
    }

    static String esc(String s) { return ReplacementService.esc(s); }

    synchronized String[] cartPage(Map<String, String> p) {
        Map<String, String> d = find("deal", g(p, "di")), c = find("customer", g(p, "ci"));
        if (d == null) return new String[] {"Deal not found", "<p>This deal is not available.</p>"};
        return new String[] {"Buy " + g(d, "name"), "<p>" + esc(g(d, "name") + " from " + g(find("merchant", g(d, "merchant")), "name"))
                + "</p><p>Price: " + esc(g(d, "sell") + " (was " + g(d, "price") + ")") + "</p>"
                + (c == null ? "" : "<p>Customer: " + esc(g(c, "fn") + " " + g(c, "ln")) + "</p>")};
    }

    synchronized String[] gamePage(Map<String, String> p) {
        Map<String, String> gm = find("game", g(p, "bid"));
        if (gm == null) return new String[] {"Game not found", "<p>This game is not available.</p>"};
        record("plays", "cid", g(p, "cid"), "bid", g(gm, "id"), "app", g(p, "app"), "game", g(gm, "title"));
        return new String[] {g(gm, "title"), "<p>" + esc(g(gm, "desc")) + "</p><p>" + esc(g(gm, "cond")) + "</p><p>Thanks for playing!</p>"};
    }

    synchronized List<Object> state(String what) {
        return new ArrayList<>(log.getOrDefault(what, new ArrayList<>()));
    }
}
