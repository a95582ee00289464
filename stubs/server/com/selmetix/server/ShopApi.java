// Stand-in for the shop app's backend, which can't be had here: the endpoints of ShopServer and the
// in-memory data behind them (accounts, stores, goods, stock, carts, orders, records, transfers, members,
// SMS). Every reply is computed from what is stored.
package com.selmetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.selmetix.server.ShopServer.Fail;
import static com.selmetix.server.ShopServer.Req;

class ShopApi {
    // ------------------------------------------------------------------ data
    static class User {
        String id, account, password, name, contactPerson = "", contactPhone = "", level, ownerId, storeId,
                remark = "", isSeniorvip = "false", openCode = "false";
        long endTime;
        int warnValue = 0, smsBalance;
        Set<String> modules = new LinkedHashSet<>();
    }

    static class Store { String id, ownerId, name, isEnable = "true"; }

    static class GClass { String id, ownerId, name; }

    static class Attr { String id, ownerId, type, name; }

    static class AttrVal { String id, attrId, type, name; }

    static class Goods {
        String id, ownerId, name, goodsCode, classId, resourceId = "", remark = "";
        double stockPrice, retailPrice;
        long createTime;
        boolean deleted;
    }

    static class Sku { String id, goodsId, style, spec, coding = ""; double price; boolean enabled = true; }

    static class CartLine { String id, userId, goodsId, skuId; int num; double price; }

    static class Line { String skuId; int num; double price, cost; }

    static class Order {
        String id, storeId, operatorId, saller = "", member = "", payType;
        long createTime;
        List<Line> lines = new ArrayList<>();
        List<String> goodsOrder = new ArrayList<>();
    }

    static class Record {
        String id, storeId, goodsId, operatorId, type, remark = "";
        boolean inbound;
        long createTime;
        List<Line> lines = new ArrayList<>();
    }

    static class Transfer {
        String id, from, to, goodsId, operatorId, remark = "", status = "0", operration = "0";
        long createTime;
        List<Line> lines = new ArrayList<>();
    }

    static class Member { String id, ownerId, storeId, name, mobile, remark = ""; }

    static class Sales { String id, ownerId, storeId, name; }

    static class PayLog { String trade, userId, type; String amount; boolean used; }

    final ShopServer server;
    final JsonObject cat;
    private long seq = 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Store> stores = new LinkedHashMap<>();
    final Map<String, GClass> classes = new LinkedHashMap<>();
    final Map<String, Attr> attrs = new LinkedHashMap<>();
    final Map<String, AttrVal> values = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Sku> skus = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>(); // storeId/skuId -> qty
    final Map<String, CartLine> cart = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final Map<String, Transfer> transfers = new LinkedHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Sales> sales = new LinkedHashMap<>();
    final Map<String, String> payCodes = new HashMap<>(); // storeId/payType -> resourceId
    final Map<String, PayLog> payLogs = new HashMap<>();
    /** Paid hardware orders: account, item title, consignee, phone, address, amount. */
    final List<String[]> hardwareOrders = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> verifiedPhones = new java.util.HashSet<>();

    interface H { Object run(Req r); }

    private final Map<String, H> routes = new HashMap<>();

    ShopApi(ShopServer server, JsonObject catalog) {
        this.server = server;
        this.cat = catalog;
        routes();
    }

    synchronized Object call(String path, Req r) {
        H h = routes.get(path);
        if (h == null) throw new Fail(404, "没有这个接口: " + path);
        return h.run(r);
    }

    // ------------------------------------------------------------------ helpers
    String nextId() { return String.valueOf(++seq); }

    static Map<String, Object> ok(Object data) { return ShopServer.envelope(200, "", data); }

    static final String TRUE = "true", FALSE = "false";

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(double d) { return String.format(java.util.Locale.ROOT, "%.2f", d); }

    static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    static JsonObject obj(Req r, String k) {
        try {
            return JsonParser.parseString(r.need(k)).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(400, "参数格式错误: " + k);
        }
    }

    static JsonArray arr(Req r, String k) {
        try {
            return JsonParser.parseString(r.need(k)).getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(400, "参数格式错误: " + k);
        }
    }

    static String js(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static int toInt(String v, String what) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, what + "必须是整数");
        }
    }

    static double toMoney(String v, String what) {
        try {
            double d = Double.parseDouble(v.trim());
            if (d < 0 || Double.isNaN(d)) throw new NumberFormatException();
            return d;
        } catch (RuntimeException e) {
            throw new Fail(400, what + "格式不正确");
        }
    }

    static void check(boolean cond, String msg) { if (!cond) throw new Fail(400, msg); }

    User me(Req r) {
        String uid = r.token == null ? null : tokens.get(r.token);
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw new Fail(403, "登录已过期，请重新登录");
        return u;
    }

    User owner(User u) { return "1".equals(u.level) ? u : users.get(u.ownerId); }

    String org(User u) { return owner(u).id; }

    User needOwner(Req r) {
        User u = me(r);
        if (!"1".equals(u.level)) throw new Fail(400, "只有店主可以操作");
        return u;
    }

    List<Store> storesOf(String org) {
        return stores.values().stream().filter(s -> s.ownerId.equals(org)).collect(Collectors.toList());
    }

    Store store(User u, String id) {
        Store s = stores.get(id);
        if (s == null || !s.ownerId.equals(org(u))) throw new Fail(400, "门店不存在");
        return s;
    }

    /** storeId filter: "" means every store of the org (staff: their own store). */
    Predicate<String> storeFilter(User u, String storeId) {
        if (!storeId.isEmpty()) {
            store(u, storeId);
            return id -> id.equals(storeId);
        }
        if (!"1".equals(u.level)) return id -> id.equals(u.storeId);
        String org = org(u);
        return id -> stores.containsKey(id) && stores.get(id).ownerId.equals(org);
    }

    Goods goods(User u, String id) {
        Goods g = goods.get(id);
        if (g == null || g.deleted || !g.ownerId.equals(org(u))) throw new Fail(400, "商品不存在");
        return g;
    }

    int stockOf(String storeId, String skuId) { return stock.getOrDefault(storeId + "/" + skuId, 0); }

    void addStock(String storeId, String skuId, int n) { stock.merge(storeId + "/" + skuId, n, Integer::sum); }

    int stockAll(User u, String skuId) {
        return storesOf(org(u)).stream().mapToInt(s -> stockOf(s.id, skuId)).sum();
    }

    List<Sku> skusOf(String goodsId) {
        return skus.values().stream().filter(k -> k.enabled && k.goodsId.equals(goodsId)).collect(Collectors.toList());
    }

    String valName(String id) { AttrVal v = values.get(id); return v == null ? "" : v.name; }

    Map<String, Object> userBrief(String uid) {
        User u = users.get(uid);
        if (u == null) return null;
        return m("id", u.id, "level", u.level, "name", u.name, "contactPerson", u.contactPerson, "account", u.account);
    }

    Map<String, Object> goodsBrief(Goods g) {
        return g == null ? null : m("id", g.id, "goodsCode", g.goodsCode, "resourceId", g.resourceId, "name", g.name,
                "retailPrice", money(g.retailPrice), "stockPrice", money(g.stockPrice));
    }

    static <T> List<T> page(List<T> all, Req r) {
        int n = Math.max(1, r.opt("pageNum").isEmpty() ? 1 : toInt(r.opt("pageNum"), "pageNum"));
        int size = Math.max(1, r.opt("pageSize").isEmpty() ? 20 : toInt(r.opt("pageSize"), "pageSize"));
        int from = (n - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static Map<String, Object> pageData(List<?> all, Req r) {
        return m("list", page(all, r), "total", String.valueOf(all.size()));
    }

    void log(String s) { System.out.println(s); }

    // ------------------------------------------------------------------ routes
    private void on(String path, H h) { routes.put(path, h); }

    private void routes() {
        // ---- accounts
        on("API/user/login", r -> {
            User u = users.values().stream().filter(x -> x.account.equals(r.opt("username"))).findFirst().orElse(null);
            if (u == null || !u.password.equals(r.opt("password"))) throw new Fail(400, "账号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
            Map<String, Object> out = ok(token);
            Store st = stores.get(u.storeId);
            User o = owner(u);
            out.putAll(m("id", u.id, "name", u.name, "level", u.level, "storeId", u.storeId, "storeName", st == null ? "" : st.name,
                    "remark", u.remark, "openCode", o.openCode, "isSeniorvip", o.isSeniorvip,
                    "saveTime", r.opt("saveTime").isEmpty() ? "30" : r.opt("saveTime"),
                    "timestamp", String.valueOf(System.currentTimeMillis()), "is_remark", FALSE));
            return out;
        });
        on("API/user/veridyPhone", r -> ok(accountFree(r.opt("mobilePhone"), null) ? TRUE : FALSE));
        on("API/user/register", r -> {
            JsonObject j = obj(r, "saasUser");
            String account = js(j, "account"), password = js(j, "password"), name = js(j, "name");
            check(account.matches("1\\d{10}"), "手机号格式不正确");
            check(!password.isEmpty(), "密码不能为空");
            check(!name.isEmpty(), "名称不能为空");
            check(accountFree(account, null), "该手机号已注册");
            User u = new User();
            u.id = nextId();
            u.account = account;
            u.password = password;
            u.name = name;
            if (r.token != null && !r.token.isEmpty()) { // staff added by the owner
                User boss = needOwner(r);
                u.level = "2";
                u.ownerId = boss.id;
                u.contactPerson = name;
                u.contactPhone = account;
                u.storeId = store(boss, js(j, "storeId")).id;
            } else { // a new owner after the SMS check
                check(verifiedPhones.contains(account), "请先完成短信验证");
                u.level = "1";
                u.ownerId = u.id;
                u.contactPerson = js(j, "contactPerson");
                u.contactPhone = js(j, "contactPhone").isEmpty() ? account : js(j, "contactPhone");
                u.remark = r.opt("code"); // the referral code given at registration, empty without one
                u.smsBalance = cat.get("smsInitialBalance").getAsInt();
                Store st = new Store();
                st.id = nextId();
                st.ownerId = u.id;
                st.name = cat.get("defaultStoreName").getAsString();
                stores.put(st.id, st);
                u.storeId = st.id;
                GClass c = new GClass();
                c.id = nextId();
                c.ownerId = u.id;
                c.name = cat.get("defaultClassName").getAsString();
                classes.put(c.id, c);
                verifiedPhones.remove(account);
            }
            users.put(u.id, u);
            return ok(TRUE);
        });
        on("API/user/updateUser", r -> {
            User boss = needOwner(r);
            JsonObject j = obj(r, "saasUser");
            User u = users.get(js(j, "id"));
            check(u != null && boss.id.equals(u.ownerId) && "2".equals(u.level), "员工不存在");
            String account = js(j, "account");
            check(account.matches("1\\d{10}"), "手机号格式不正确");
            check(accountFree(account, u.id), "该手机号已注册");
            check(!js(j, "name").isEmpty(), "名称不能为空");
            u.account = account;
            u.name = js(j, "name");
            u.contactPerson = u.name;
            u.contactPhone = account;
            if (!js(j, "password").isEmpty()) u.password = js(j, "password");
            if (!js(j, "storeId").isEmpty()) u.storeId = store(boss, js(j, "storeId")).id;
            return ok(TRUE);
        });
        on("API/user/checkCode", r -> {
            String phone = r.opt("mobilePhone"), code = r.opt("verifyCode");
            boolean good = !code.isEmpty() && code.equals(smsCodes.get(phone));
            if (good) verifiedPhones.add(phone);
            return ok(good ? TRUE : FALSE);
        });
        on("API/user/updateUserPassword", r -> {
            String phone = r.opt("mobile"), code = r.opt("verifyCode"), pw = r.opt("password");
            User u = users.values().stream().filter(x -> x.account.equals(phone)).findFirst().orElse(null);
            if (u == null || pw.isEmpty() || code.isEmpty() || !code.equals(smsCodes.get(phone))) return ok(FALSE);
            smsCodes.remove(phone);
            u.password = pw;
            tokens.values().removeIf(id -> id.equals(u.id));
            return ok(TRUE);
        });
        on("API/user/getUserInfon", r -> {
            User u = me(r), o = owner(u);
            Store st = stores.get(u.storeId);
            return ok(m("id", u.id, "account", u.account, "name", u.name, "contactPerson", u.contactPerson,
                    "contactPhone", u.contactPhone, "storeId", u.storeId, "storeName", st == null ? "" : st.name,
                    "level", u.level, "isSeniorvip", o.isSeniorvip, "endTime", String.valueOf(o.endTime),
                    "openCode", o.openCode, "remark", u.remark, "warnValue", String.valueOf(o.warnValue)));
        });
        on("API/user/selectStaffList", r -> {
            User u = me(r), o = owner(u);
            String sid = r.opt("storeId");
            if (!sid.isEmpty()) store(u, sid);
            List<Object> list = new ArrayList<>();
            for (User x : users.values()) {
                if (!x.id.equals(o.id) && !(o.id.equals(x.ownerId) && (sid.isEmpty() || sid.equals(x.storeId)))) continue;
                Map<String, Object> row = m("id", x.id, "name", x.name, "account", x.account, "storeId", x.storeId,
                        "storeName", stores.containsKey(x.storeId) ? stores.get(x.storeId).name : "",
                        "level", Integer.parseInt(x.level),
                        "remark", x == o ? cat.get("ownerBadge").getAsString() : x.remark); // the owner row's badge text
                if (x == o) list.add(0, row); else list.add(row);
            }
            return ok(m("list", list));
        });
        on("API/user/deleteUserById", r -> {
            User boss = needOwner(r);
            User u = users.get(r.need("id"));
            check(u != null && boss.id.equals(u.ownerId) && "2".equals(u.level), "不能删除该用户");
            users.remove(u.id);
            tokens.values().removeIf(id -> id.equals(u.id));
            cart.values().removeIf(c -> c.userId.equals(u.id));
            return ok(TRUE);
        });
        // the newest version name; the app compares it with its own
        on("version/checkUp", r -> ok(cat.getAsJsonObject("version").get("versionName").getAsString()));
        on("identify/verifyCode", r -> {
            JsonObject j = obj(r, "jsonObj");
            String phone = js(j, "phone");
            if (phone.isEmpty() || !server.checkCaptcha(js(j, "id"), js(j, "code"))) return ok(FALSE);
            String code = String.format("%06d", ShopServer.RND.nextInt(1000000));
            smsCodes.put(phone, code);
            // The code is only printed to standard output and no message reaches the phone, so
            // checkCode and updateUserPassword can only be passed with the value from this log
            // line.
            log("SMS to " + phone + ": " + code);
            return ok(TRUE);
        });

        // ---- modules and permissions
        on("API/moduleController/selectAll", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("modules"))
                list.add(m("id", js(e.getAsJsonObject(), "id"), "name", js(e.getAsJsonObject(), "name")));
            return ok(list);
        });
        on("API/userModuleController/queryUserModulesByUserId", r -> ok(new ArrayList<>(staff(r).modules)));
        on("API/userModuleController/sysAddOrEditUserModules", r -> {
            User u = staff(r);
            String raw = r.need("modules").trim().replaceAll("^\\[|]$", "");
            Set<String> valid = new LinkedHashSet<>();
            for (JsonElement e : cat.getAsJsonArray("modules")) valid.add(js(e.getAsJsonObject(), "id"));
            Set<String> next = new LinkedHashSet<>();
            for (String s : raw.split(",")) {
                s = s.trim().replace("\"", "");
                if (s.isEmpty()) continue;
                check(valid.contains(s), "模块不存在: " + s);
                next.add(s);
            }
            u.modules = next;
            return ok(TRUE);
        });
        on("API/passController/selectPageUrl", r -> {
            User u = me(r);
            Set<String> paths = new LinkedHashSet<>();
            for (JsonElement e : cat.getAsJsonArray("modules")) {
                JsonObject mo = e.getAsJsonObject();
                if ("1".equals(u.level) || u.modules.contains(js(mo, "id")))
                    for (JsonElement p : mo.getAsJsonArray("paths")) paths.add(p.getAsString());
            }
            for (JsonElement p : cat.getAsJsonArray("everyonePaths")) paths.add(p.getAsString());
            return ok(new ArrayList<>(paths));
        });

        // ---- stores
        on("API/storeController/selectStoreList", r -> {
            User u = me(r);
            List<Object> list = new ArrayList<>();
            for (Store s : storesOf(org(u))) {
                long n = users.values().stream().filter(x -> s.id.equals(x.storeId)).count();
                list.add(m("id", s.id, "name", s.name, "isEnable", s.isEnable, "remark", String.valueOf(n)));
            }
            return ok(list);
        });
        on("API/storeController/checkStoreName", r -> ok(storeNameFree(me(r), r.opt("name"), null) ? TRUE : FALSE));
        on("API/storeController/addOrEditStore", r -> {
            User boss = needOwner(r);
            JsonObject j = obj(r, "saasStore");
            String name = js(j, "name"), id = js(j, "id");
            check(!name.isEmpty(), "门店名称不能为空");
            check(storeNameFree(boss, name, id), "门店名称已存在");
            Store s;
            if (id.isEmpty()) {
                s = new Store();
                s.id = nextId();
                s.ownerId = boss.id;
                stores.put(s.id, s);
            } else {
                s = store(boss, id);
                check(!s.id.equals(boss.storeId), "默认门店不能修改");
            }
            s.name = name;
            if (!js(j, "isEnable").isEmpty()) s.isEnable = js(j, "isEnable");
            return ok(TRUE);
        });

        // ---- goods classes
        on("API/goodsClassController/selectGoodsClass", r -> {
            User u = me(r);
            List<Object> list = new ArrayList<>();
            for (GClass c : classes.values()) if (c.ownerId.equals(org(u))) list.add(m("id", c.id, "name", c.name));
            return ok(list);
        });
        on("API/goodsClassController/addGoodsClass", r -> {
            User u = me(r);
            String name = r.opt("className");
            check(!name.isEmpty(), "分类名称不能为空");
            check(classNameFree(u, name, null), "分类名称已存在");
            GClass c = new GClass();
            c.id = nextId();
            c.ownerId = org(u);
            c.name = name;
            classes.put(c.id, c);
            return ok(TRUE);
        });
        on("API/goodsClassController/verifyGoodsClassName", r -> {
            String name = r.opt("goodsClassName");
            return ok(!name.isEmpty() && classNameFree(me(r), name, null) ? TRUE : FALSE);
        });
        on("API/goodsClassController/updateGoodsClass", r -> {
            User u = me(r);
            GClass c = gclass(u, r.need("classNameId"));
            String name = r.opt("className");
            check(!name.isEmpty(), "分类名称不能为空");
            check(classNameFree(u, name, c.id), "分类名称已存在");
            c.name = name;
            return ok(TRUE);
        });
        on("API/goodsClassController/deleteGoodsClass", r -> {
            User u = me(r);
            GClass c = gclass(u, r.need("classNameId"));
            GClass first = classes.values().stream().filter(x -> x.ownerId.equals(org(u))).findFirst().get();
            check(c != first, "默认分类不能删除");
            for (Goods g : goods.values()) if (c.id.equals(g.classId)) g.classId = first.id;
            classes.remove(c.id);
            return ok(TRUE);
        });

        // ---- attributes (style / spec)
        on("API/goodsAttributeController/selectAttribute", r -> {
            User u = me(r);
            String type = r.need("type");
            List<Object> list = new ArrayList<>();
            for (Attr a : attrs.values()) {
                if (!a.ownerId.equals(org(u)) || !a.type.equals(type)) continue;
                List<Object> vl = new ArrayList<>();
                for (AttrVal v : values.values()) if (v.attrId.equals(a.id)) vl.add(m("id", v.id, "name", v.name, "type", v.type));
                list.add(m("id", a.id, "name", a.name, "type", a.type, "valueList", vl));
            }
            return ok(list);
        });
        on("API/goodsAttributeController/addOrEditAttribute", r -> {
            User u = me(r);
            JsonObject j = obj(r, "attribute");
            String name = js(j, "name"), type = js(j, "type").isEmpty() ? r.opt("type") : js(j, "type"), id = js(j, "id");
            check(type.equals("style") || type.equals("spec"), "属性类型不正确");
            check(!name.isEmpty(), "名称不能为空");
            check(attrs.values().stream().noneMatch(a -> a.ownerId.equals(org(u)) && a.type.equals(type)
                    && a.name.equals(name) && !a.id.equals(id)), "名称已存在");
            Attr a;
            if (id.isEmpty()) {
                a = new Attr();
                a.id = nextId();
                a.ownerId = org(u);
                a.type = type;
                attrs.put(a.id, a);
            } else {
                a = attrs.get(id);
                check(a != null && a.ownerId.equals(org(u)), "属性不存在");
            }
            a.name = name;
            return ok(TRUE);
        });
        on("API/goodsAttributeController/addOrEditAttributeValue", r -> {
            User u = me(r);
            JsonObject j = obj(r, "attributeValue");
            String name = js(j, "name"), id = js(j, "id");
            check(!name.isEmpty(), "名称不能为空");
            AttrVal v;
            if (id.isEmpty()) {
                Attr a = attrs.get(js(j, "attributeId"));
                check(a != null && a.ownerId.equals(org(u)), "属性不存在");
                v = new AttrVal();
                v.id = nextId();
                v.attrId = a.id;
                v.type = a.type;
            } else {
                v = values.get(id);
                check(v != null && attrs.get(v.attrId).ownerId.equals(org(u)), "属性值不存在");
            }
            String attrId = v.attrId;
            check(values.values().stream().noneMatch(x -> x.attrId.equals(attrId) && x.name.equals(name) && !x.id.equals(id)), "名称已存在");
            v.name = name;
            values.put(v.id, v);
            return ok(TRUE);
        });
        on("API/goodsAttributeController/deleteAttribute", r -> {
            User u = me(r);
            String id = r.need("id");
            List<AttrVal> gone = new ArrayList<>();
            if ("0".equals(r.opt("level"))) {
                Attr a = attrs.get(id);
                check(a != null && a.ownerId.equals(org(u)), "属性不存在");
                for (AttrVal v : values.values()) if (v.attrId.equals(a.id)) gone.add(v);
            } else {
                AttrVal v = values.get(id);
                check(v != null && attrs.get(v.attrId).ownerId.equals(org(u)), "属性值不存在");
                gone.add(v);
            }
            for (AttrVal v : gone) check(!valueInUse(v.id), "“" + v.name + "”已被商品使用，不能删除");
            gone.forEach(v -> values.remove(v.id));
            if ("0".equals(r.opt("level"))) attrs.remove(id);
            return ok(TRUE);
        });
        on("API/goodsAttributeController/checkAttribute", r -> {
            User u = me(r);
            String id = r.need("id"), gid = r.opt("goodsId");
            Set<String> ids = new LinkedHashSet<>();
            if (values.containsKey(id)) ids.add(id);
            for (AttrVal v : values.values()) if (v.attrId.equals(id)) ids.add(v.id);
            for (Sku k : skus.values()) {
                if (!k.enabled || !(ids.contains(k.style) || ids.contains(k.spec))) continue;
                if (!gid.isEmpty() && !gid.equals(k.goodsId)) continue;
                if (stockAll(u, k.id) > 0) return ok(FALSE);
            }
            return ok(TRUE);
        });

        // ---- goods
        on("API/goodsController/verifyGoodsName", r -> {
            String n = r.opt("goodsName");
            return ok(!n.isEmpty() && goodsFree(me(r), g -> g.name.equals(n)) ? TRUE : FALSE);
        });
        on("API/goodsController/verifyGoodsCode", r -> {
            String c = r.opt("goodsCode");
            return ok(!c.isEmpty() && goodsFree(me(r), g -> g.goodsCode.equals(c)) ? TRUE : FALSE);
        });
        on("API/goodsController/addSaasGoods", r -> saveGoods(r, false));
        on("API/goodsController/updateGoods", r -> saveGoods(r, true));
        on("API/goodsController/selectGoodsById", r -> {
            User u = me(r);
            Goods g = goods(u, r.need("goodsId"));
            String sid = r.opt("storeId");
            if (!sid.isEmpty()) store(u, sid);
            List<Object> sl = new ArrayList<>();
            Set<String> styles = new LinkedHashSet<>(), specs = new LinkedHashSet<>();
            int total = 0;
            for (Sku k : skusOf(g.id)) {
                int st = sid.isEmpty() ? stockAll(u, k.id) : stockOf(sid, k.id);
                total += st;
                styles.add(k.style);
                specs.add(k.spec);
                sl.add(m("id", k.id, "styleValue", k.style, "specValue", k.spec, "styleName", valName(k.style),
                        "specName", valName(k.spec), "price", money(k.price), "coding", k.coding, "stock", String.valueOf(st)));
            }
            Function<Set<String>, List<Object>> vals = set -> set.stream().filter(values::containsKey)
                    .map(v -> (Object) m("id", v, "name", valName(v), "attributeId", values.get(v).attrId)).collect(Collectors.toList());
            GClass c = classes.get(g.classId);
            Map<String, Object> d = goodsBrief(g);
            d.putAll(m("goodsClassId", g.classId, "className", c == null ? "" : c.name, "remark", g.remark,
                    "surplusNum", String.valueOf(total), "costNum", money(total * g.stockPrice),
                    "styleList", vals.apply(styles), "specList", vals.apply(specs), "standerList", sl));
            return ok(d);
        });
        on("API/goodsController/deleteGoods", r -> {
            Goods g = goods(me(r), r.need("goodsId"));
            g.deleted = true;
            skusOf(g.id).forEach(k -> k.enabled = false);
            cart.values().removeIf(c -> c.goodsId.equals(g.id));
            return ok(TRUE);
        });
        on("API/goodsController/selectGoodsList", r -> {
            User u = me(r), o = owner(u);
            String name = r.opt("goodsName"), code = r.opt("goodsCode"), cls = r.opt("goodsClass");
            Predicate<String> inStore = storeFilter(u, r.opt("storeId"));
            List<Object> list = new ArrayList<>();
            int units = 0, warn = 0;
            double cost = 0;
            List<Goods> all = new ArrayList<>(goods.values());
            java.util.Collections.reverse(all);
            for (Goods g : all) {
                if (g.deleted || !g.ownerId.equals(o.id)) continue;
                if (!name.isEmpty() && !g.name.contains(name)) continue;
                if (!cls.isEmpty() && !cls.equals(g.classId)) continue;
                if (!code.isEmpty() && !code.equals(g.goodsCode) && skusOf(g.id).stream().noneMatch(k -> code.equals(k.coding)))
                    continue;
                int st = 0;
                for (Sku k : skusOf(g.id))
                    for (Store s : storesOf(o.id)) if (inStore.test(s.id)) st += stockOf(s.id, k.id);
                int sold = 0;
                for (Order od : orders.values())
                    if (inStore.test(od.storeId))
                        for (Line l : od.lines) if (skus.get(l.skuId).goodsId.equals(g.id)) sold += l.num;
                boolean w = st <= o.warnValue;
                units += st;
                cost += st * g.stockPrice;
                if (w) warn++;
                GClass c = classes.get(g.classId);
                Map<String, Object> row = goodsBrief(g);
                row.putAll(m("goodsClassId", g.classId, "className", c == null ? "" : c.name, "remark", g.remark,
                        "isEnable", TRUE, "createTime", String.valueOf(g.createTime), "surplusNum", String.valueOf(st),
                        "costNum", money(st * g.stockPrice), "sold_number", String.valueOf(sold), "is_warning", w ? TRUE : FALSE));
                list.add(row);
            }
            return ok(m("surplusNumber", String.valueOf(units), "costNum", money(cost), "warning", String.valueOf(warn),
                    "returnCount", String.valueOf(list.size()), "returnList", list));
        });
        on("API/goodsWarnController/addGoodsWarn", r -> {
            User boss = needOwner(r);
            int v = toInt(r.need("warnValue"), "预警值");
            check(v >= 0, "预警值不能小于0");
            boss.warnValue = v;
            return ok(TRUE);
        });
        on("API/File/getToken", r -> {
            me(r);
            String key = "img-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            Map<String, Object> out = ok(null);
            out.put("paras", m("key", key, "token", server.issueUploadToken(key)));
            return out;
        });

        // ---- cart
        on("API/cart/selectCart", r -> {
            User u = me(r);
            Map<String, List<CartLine>> byGoods = new LinkedHashMap<>();
            for (CartLine c : cart.values()) if (c.userId.equals(u.id)) byGoods.computeIfAbsent(c.goodsId, k -> new ArrayList<>()).add(c);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<CartLine>> e : byGoods.entrySet()) {
                List<Object> lines = new ArrayList<>();
                for (CartLine c : e.getValue()) {
                    Sku k = skus.get(c.skuId);
                    lines.add(m("id", c.id, "goodsId", c.goodsId, "standerId", c.skuId, "styleName", valName(k.style),
                            "specName", valName(k.spec), "totalNum", String.valueOf(c.num), "realPrice", money(c.price),
                            "price", money(k.price), "stock", String.valueOf(stockOf(u.storeId, k.id))));
                }
                list.add(m("goods", goodsBrief(goods.get(e.getKey())), "list", lines));
            }
            return ok(list);
        });
        on("API/cart/addCart", r -> {
            User u = me(r);
            JsonArray a = arr(r, "cart");
            String gid = r.opt("goodsId");
            List<CartLine> next = new ArrayList<>();
            for (JsonElement e : a) {
                JsonObject j = e.getAsJsonObject();
                String skuId = js(j, "standerId");
                if (skuId.isEmpty() || "0".equals(skuId)) continue; // a style x spec pair with no SKU
                Sku k = skus.get(skuId);
                check(k != null && k.enabled, "规格不存在");
                Goods g = goods(u, k.goodsId);
                check(gid.isEmpty() || gid.equals(g.id), "商品与规格不符");
                int n = toInt(js(j, "totalNum"), "数量");
                check(n >= 0, "数量不能小于0");
                if (n == 0) continue;
                CartLine c = new CartLine();
                c.userId = u.id;
                c.goodsId = g.id;
                c.skuId = k.id;
                c.num = n;
                c.price = js(j, "realPrice").isEmpty() ? k.price : toMoney(js(j, "realPrice"), "价格");
                next.add(c);
            }
            Set<String> goodsIds = next.stream().map(c -> c.goodsId).collect(Collectors.toSet());
            if (!gid.isEmpty()) goodsIds.add(gid);
            // the lines given replace the user's lines of those goods; a line keeps its id
            Map<String, CartLine> old = new HashMap<>();
            cart.values().removeIf(c -> {
                boolean hit = c.userId.equals(u.id) && goodsIds.contains(c.goodsId);
                if (hit) old.put(c.skuId, c);
                return hit;
            });
            for (CartLine c : next) {
                c.id = old.containsKey(c.skuId) ? old.get(c.skuId).id : nextId();
                cart.put(c.id, c);
            }
            return ok(TRUE);
        });
        on("API/cart/updateCart", r -> {
            CartLine c = cartLine(me(r), r.need("cartId"));
            int n = toInt(r.need("num"), "数量");
            check(n >= 1, "数量不能小于1");
            c.num = n;
            c.price = toMoney(r.need("price"), "价格");
            return ok(TRUE);
        });
        on("API/cart/deleteCart", r -> {
            User u = me(r);
            if (!r.opt("cartId").isEmpty()) cart.remove(cartLine(u, r.opt("cartId")).id);
            else {
                String gid = r.need("goodsId");
                cart.values().removeIf(c -> c.userId.equals(u.id) && c.goodsId.equals(gid));
            }
            return ok(TRUE);
        });
        on("API/cart/clearCart", r -> {
            User u = me(r);
            cart.values().removeIf(c -> c.userId.equals(u.id));
            return ok(TRUE);
        });

        // ---- orders
        on("API/order/verfiyOrder", r -> {
            User u = me(r);
            for (JsonElement e : arr(r, "ids")) {
                CartLine c = cart.get(e.getAsString());
                // reson: "1" too little stock, anything else the goods or SKU is gone (the app's two messages)
                if (c == null || !c.userId.equals(u.id))
                    return ok(m("status", FALSE, "goodsName", "", "styleName", "", "specName", "", "reson", "2"));
                int st = stockOf(u.storeId, c.skuId);
                Sku k = skus.get(c.skuId);
                boolean gone = !k.enabled || goods.get(c.goodsId).deleted;
                if (gone || st < c.num) {
                    return ok(m("status", FALSE, "goodsName", goods.get(c.goodsId).name, "styleName", valName(k.style),
                            "specName", valName(k.spec), "reson", gone ? "2" : "1", "stock", String.valueOf(st)));
                }
            }
            return ok(m("status", TRUE));
        });
        on("API/order/createOrder", r -> {
            User u = me(r), o = owner(u);
            String pay = r.need("payType");
            check(java.util.Arrays.asList("alipay", "wxpay", "cardpay", "cash").contains(pay), "支付方式不正确");
            List<CartLine> lines = new ArrayList<>();
            for (JsonElement e : arr(r, "ids")) {
                CartLine c = cartLine(u, e.getAsString());
                if (!lines.contains(c)) lines.add(c);
            }
            check(!lines.isEmpty(), "请选择商品");
            for (CartLine c : lines) check(stockOf(u.storeId, c.skuId) >= c.num, goods.get(c.goodsId).name + " 库存不足");
            String saller = r.opt("saller"), member = r.opt("member");
            check(saller.isEmpty() || (sales.containsKey(saller) && sales.get(saller).ownerId.equals(o.id)), "业务员不存在");
            check(member.isEmpty() || (members.containsKey(member) && members.get(member).ownerId.equals(o.id)), "会员不存在");
            Order od = new Order();
            od.id = nextId();
            od.storeId = u.storeId;
            od.operatorId = u.id;
            od.saller = saller;
            od.member = member;
            od.payType = pay;
            od.createTime = System.currentTimeMillis();
            Map<String, Record> outs = new LinkedHashMap<>();
            for (CartLine c : lines) {
                Line l = new Line();
                l.skuId = c.skuId;
                l.num = c.num;
                l.price = c.price;
                l.cost = goods.get(c.goodsId).stockPrice;
                od.lines.add(l);
                if (!od.goodsOrder.contains(c.goodsId)) od.goodsOrder.add(c.goodsId);
                addStock(u.storeId, c.skuId, -c.num);
                Record rec = outs.computeIfAbsent(c.goodsId, g -> newRecord(false, u, u.storeId, g, "0", "销售单 " + od.id));
                Line rl = new Line();
                rl.skuId = c.skuId;
                rl.num = c.num;
                rl.price = c.price;
                rec.lines.add(rl);
                cart.remove(c.id);
            }
            orders.put(od.id, od);
            return ok(od.id);
        });
        on("API/order/selectOrderDetail", r -> {
            User u = me(r);
            Order od = order(u, r.need("orderId"));
            List<Object> pf = new ArrayList<>();
            for (String gid : od.goodsOrder) {
                List<Object> det = new ArrayList<>();
                for (Line l : od.lines) {
                    Sku k = skus.get(l.skuId);
                    if (!k.goodsId.equals(gid)) continue;
                    det.add(m("id", k.id, "standerId", k.id, "styleName", valName(k.style), "specName", valName(k.spec),
                            "totalNum", String.valueOf(l.num), "realPrice", money(l.price), "totalMoney", money(l.num * l.price)));
                }
                pf.add(m("saasGoods", goodsBrief(goods.get(gid)), "detailss", det));
            }
            Member mb = members.get(od.member);
            Sales sa = sales.get(od.saller);
            return ok(m("id", od.id, "createTime", String.valueOf(od.createTime), "totalNum", String.valueOf(orderNum(od)),
                    "totalMoney", money(orderMoney(od)), "payType", od.payType, "storeId", od.storeId,
                    "saasStore", m("id", od.storeId, "name", stores.get(od.storeId).name), "operationUser", userBrief(od.operatorId),
                    "saasSales", sa == null ? null : m("id", sa.id, "name", sa.name),
                    "saasMember", mb == null ? null : m("id", mb.id, "name", mb.name, "mobile", mb.mobile), "pfOrders", pf));
        });
        on("API/order/updateOrder", r -> {
            User u = me(r);
            Order od = order(u, r.need("orderId"));
            String name = r.opt("name"), phone = r.opt("phone");
            check(phone.matches("1\\d{10}"), "手机号格式不正确");
            Member mb = members.values().stream().filter(x -> x.ownerId.equals(org(u)) && x.storeId.equals(od.storeId)
                    && x.mobile.equals(phone)).findFirst().orElse(null);
            if (mb == null) {
                check(!name.isEmpty(), "姓名不能为空");
                check(memberMobileFree(u, phone, null), "该手机号已是其他门店的会员");
                mb = new Member();
                mb.id = nextId();
                mb.ownerId = org(u);
                mb.storeId = od.storeId;
                mb.name = name;
                mb.mobile = phone;
                members.put(mb.id, mb);
            }
            od.member = mb.id;
            return ok(TRUE);
        });
        on("API/order/selectOrder", r -> {
            User u = me(r);
            Predicate<String> in = storeFilter(u, r.opt("storeId"));
            List<Object> all = new ArrayList<>();
            List<Order> list = orders.values().stream().filter(o -> in.test(o.storeId)).collect(Collectors.toList());
            java.util.Collections.reverse(list);
            for (Order od : list)
                all.add(m("order", m("id", od.id, "createTime", String.valueOf(od.createTime), "storeId", stores.get(od.storeId).name, // the list shows it as the shop's name
                        "storeName", stores.get(od.storeId).name, "totalMoney", money(orderMoney(od)), "totalNum", String.valueOf(orderNum(od)),
                        "payType", od.payType), "goods", goodsBrief(goods.get(od.goodsOrder.get(0)))));
            return ok(pageData(all, r));
        });
        on("API/order/gethomeSale", r -> {
            User u = me(r);
            Predicate<String> in = storeFilter(u, "1".equals(u.level) ? "" : u.storeId);
            long today = dayStart(0), yesterday = dayStart(-1), tomorrow = dayStart(1);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(today);
            c.set(Calendar.DAY_OF_MONTH, 1);
            long month = c.getTimeInMillis();
            return ok(m("nowadayMoney", money(sum(in, today, tomorrow)), "yestdayMoney", money(sum(in, yesterday, today)),
                    "monthMoney", money(sum(in, month, tomorrow))));
        });
        on("API/order/getSaleTogether", r -> {
            User u = me(r);
            List<Order> list = period(u, r);
            Map<String, double[]> per = new LinkedHashMap<>(); // goodsId -> money, units
            double total = 0;
            int units = 0;
            for (Order od : list)
                for (Line l : od.lines) {
                    double[] a = per.computeIfAbsent(skus.get(l.skuId).goodsId, k -> new double[2]);
                    a[0] += l.num * l.price;
                    a[1] += l.num;
                    total += l.num * l.price;
                    units += l.num;
                }
            return ok(m("totalMoney", money(total), "orderNum", String.valueOf(list.size()), "goodsNum", String.valueOf(units),
                    "level", ranking(per, total)));
        });
        on("API/order/getprofit", r -> {
            User u = me(r);
            Map<String, double[]> per = new LinkedHashMap<>();
            double total = 0;
            for (Order od : period(u, r))
                for (Line l : od.lines) {
                    double p = l.num * (l.price - l.cost);
                    double[] a = per.computeIfAbsent(skus.get(l.skuId).goodsId, k -> new double[2]);
                    a[0] += p;
                    a[1] += l.num;
                    total += p;
                }
            return ok(m("profit", money(total), "level", ranking(per, total)));
        });

        // ---- stock in / out records
        on("API/inboundController/addInbound", r -> {
            User u = me(r);
            JsonArray a = arr(r, "saasInbound");
            check(a.size() > 0, "请添加入库商品");
            Record rec = null;
            List<Line> lines = new ArrayList<>();
            String gid = r.opt("goodsId");
            for (JsonElement e : a) {
                JsonObject j = e.getAsJsonObject();
                Sku k = skus.get(js(j, "goodsStanderId"));
                check(k != null && k.enabled, "规格不存在");
                Goods g = goods(u, k.goodsId);
                if (gid.isEmpty()) gid = g.id;
                check(gid.equals(g.id), "一次只能入库一个商品");
                int n = toInt(js(j, "totalNum"), "数量");
                check(n >= 1, "入库数量必须大于0");
                Line l = new Line();
                l.skuId = k.id;
                l.num = n;
                l.price = js(j, "purchasePrice").isEmpty() ? g.stockPrice : toMoney(js(j, "purchasePrice"), "进货价");
                lines.add(l);
            }
            rec = newRecord(true, u, u.storeId, gid, "0", r.opt("remark"));
            for (Line l : lines) {
                addStock(u.storeId, l.skuId, l.num);
                rec.lines.add(l);
            }
            return ok(TRUE);
        });
        on("API/inboundController/queryInList", r -> ok(pageData(recordList(me(r), r, true), r)));
        on("API/outboundController/queryOutList", r -> ok(pageData(recordList(me(r), r, false), r)));
        on("API/inboundController/selectInboundById", r -> ok(recordDetail(me(r), r.need("id"), true)));
        on("API/outboundController/selectOutboundById", r -> ok(recordDetail(me(r), r.need("id"), false)));

        // ---- transfers
        on("API/transfers/addTransfersOrder", r -> {
            User u = me(r);
            Store to = store(u, r.need("inStoreId"));
            check(!to.id.equals(u.storeId), "不能调拨到本门店");
            Goods g = goods(u, r.need("goodsId"));
            JsonArray a = arr(r, "transfers");
            check(a.size() > 0, "请添加调拨商品");
            Transfer t = new Transfer();
            for (JsonElement e : a) {
                JsonObject j = e.getAsJsonObject();
                Sku k = skus.get(js(j, "standerId"));
                check(k != null && k.enabled && k.goodsId.equals(g.id), "规格不存在");
                Line l = new Line();
                l.skuId = k.id;
                l.num = toInt(js(j, "total"), "数量");
                check(l.num >= 1, "调拨数量必须大于0");
                l.price = js(j, "outPrice").isEmpty() ? k.price : toMoney(js(j, "outPrice"), "价格");
                check(stockOf(u.storeId, k.id) >= l.num, g.name + " " + valName(k.style) + " " + valName(k.spec) + " 库存不足");
                t.lines.add(l);
            }
            t.id = nextId();
            t.from = u.storeId;
            t.to = to.id;
            t.goodsId = g.id;
            t.operatorId = u.id;
            t.remark = r.opt("remark");
            t.createTime = System.currentTimeMillis();
            Record out = newRecord(false, u, u.storeId, g.id, "1", "调拨至 " + to.name);
            for (Line l : t.lines) {
                addStock(u.storeId, l.skuId, -l.num);
                out.lines.add(l);
            }
            transfers.put(t.id, t);
            return ok(TRUE);
        });
        on("API/transfers/selectTransfers", r -> {
            User u = me(r);
            Predicate<String> in = storeFilter(u, r.opt("storeId"));
            List<Object> list = new ArrayList<>();
            List<Transfer> all = new ArrayList<>(transfers.values());
            java.util.Collections.reverse(all);
            for (Transfer t : all) if (in.test(t.from) || in.test(t.to)) list.add(transferMap(t, false));
            return ok(list);
        });
        on("API/transfers/selectTransfersDetail", r -> ok(transferMap(transfer(me(r), r.need("id")), true)));
        on("API/transfers/updateTransfersOrder", r -> {
            User u = me(r);
            Transfer t = transfer(u, r.need("transferId"));
            String status = r.need("status");
            check(status.equals("1") || status.equals("2"), "状态不正确");
            check(t.to.equals(u.storeId), "只有收货门店可以处理调拨单");
            check(t.status.equals("0"), "调拨单已处理");
            boolean accept = status.equals("1");
            String store = accept ? t.to : t.from;
            Record in = newRecord(true, u, store, t.goodsId, accept ? "1" : "2",
                    (accept ? "调拨入库，来自 " : "调拨被拒，退回 ") + stores.get(t.from).name);
            for (Line l : t.lines) {
                addStock(store, l.skuId, l.num);
                in.lines.add(l);
            }
            t.status = status;
            t.operration = "1";
            return ok(TRUE);
        });

        // ---- members and salesmen
        on("API/memberController/selectMemberList", r -> {
            User u = me(r);
            Predicate<String> in = storeFilter(u, r.opt("storeId"));
            List<Object> list = new ArrayList<>();
            for (Member mb : members.values())
                if (mb.ownerId.equals(org(u)) && in.test(mb.storeId))
                    list.add(m("id", mb.id, "name", mb.name, "mobile", mb.mobile, "storeId", mb.storeId,
                            "storeName", stores.get(mb.storeId).name, "remark", mb.remark));
            return ok(list);
        });
        on("API/memberController/addMember", r -> saveMember(r, false));
        on("API/memberController/updateMember", r -> saveMember(r, true));
        on("API/memberController/deleteMember", r -> {
            User u = me(r);
            Member mb = members.get(r.need("id"));
            check(mb != null && mb.ownerId.equals(org(u)), "会员不存在");
            members.remove(mb.id);
            return ok(TRUE);
        });
        on("API/sales/selectSales", r -> {
            User u = me(r);
            Predicate<String> in = storeFilter(u, r.opt("storeId"));
            List<Object> list = new ArrayList<>();
            for (Sales sa : sales.values())
                if (sa.ownerId.equals(org(u)) && in.test(sa.storeId)) list.add(m("id", sa.id, "name", sa.name, "storeId", sa.storeId));
            return ok(list);
        });
        on("API/sales/addSales", r -> {
            User u = me(r);
            String name = r.opt("name");
            check(!name.isEmpty(), "名称不能为空");
            check(sales.values().stream().noneMatch(x -> x.storeId.equals(u.storeId) && x.name.equals(name)), "业务员已存在");
            Sales sa = new Sales();
            sa.id = nextId();
            sa.ownerId = org(u);
            sa.storeId = u.storeId;
            sa.name = name;
            sales.put(sa.id, sa);
            return ok(TRUE);
        });

        // ---- pay codes
        on("API/payCodeController/editPayCodeStatus", r -> {
            User boss = needOwner(r);
            String st = r.need("status");
            check(st.equals(TRUE) || st.equals(FALSE), "状态不正确");
            boss.openCode = st;
            return ok(TRUE);
        });
        on("API/payCodeController/queryPayCode", r -> {
            User u = me(r), o = owner(u);
            String type = r.need("payCode");
            String res = TRUE.equals(o.openCode) ? payCodes.get(u.storeId + "/" + type) : null;
            if (res == null) res = payCodes.get(o.storeId + "/" + type);
            return ok(res == null ? null : m("resourceId", res, "payType", type));
        });
        on("API/payCodeController/addPayCode", r -> {
            User u = me(r), o = owner(u);
            JsonObject j = obj(r, "saasPayCode");
            String res = js(j, "resourceId"), type = js(j, "payType");
            check(type.equals("alipay") || type.equals("wxpay"), "收款码类型不正确");
            check(server.files.containsKey(res), "图片未上传");
            String sid = js(j, "storeId").isEmpty() ? u.storeId : store(u, js(j, "storeId")).id;
            check("1".equals(u.level) || (TRUE.equals(o.openCode) && sid.equals(u.storeId)), "没有设置收款码的权限");
            payCodes.put(sid + "/" + type, res);
            return ok(TRUE);
        });

        // ---- SMS
        on("API/msgController/queryModules", r -> {
            List<Object> all = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("smsTemplates"))
                all.add(m("id", js(e.getAsJsonObject(), "id"), "name", js(e.getAsJsonObject(), "name")));
            return ok(pageData(all, r));
        });
        on("API/msgController/selectByModuleId", r -> {
            List<Object> all = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("smsTemplates"))
                if (js(e.getAsJsonObject(), "id").equals(r.opt("moduleId")))
                    for (JsonElement t : e.getAsJsonObject().getAsJsonArray("templates"))
                        all.add(m("id", js(t.getAsJsonObject(), "id"), "name", js(t.getAsJsonObject(), "name"),
                                "detail", js(t.getAsJsonObject(), "detail")));
            return ok(pageData(all, r));
        });
        on("API/msgController/selectMsgNum", r -> ok(String.valueOf(owner(me(r)).smsBalance)));
        on("API/msgController/sendMsg", r -> {
            User u = me(r), o = owner(u);
            String msg = r.opt("msg"), sign = r.opt("msgSign");
            check(!msg.isEmpty(), "短信内容不能为空");
            check(!sign.isEmpty(), "签名不能为空");
            List<String> phones = new ArrayList<>();
            for (JsonElement e : arr(r, "phones")) phones.add(e.getAsString().trim());
            check(!phones.isEmpty(), "请选择会员");
            String text = "【" + sign + "】" + msg;
            int seg = cat.get("smsSegmentLength").getAsInt();
            int cost = phones.size() * ((text.length() + seg - 1) / seg);
            check(o.smsBalance >= cost, "短信余额不足（需要 " + cost + " 条，剩余 " + o.smsBalance + " 条）");
            o.smsBalance -= cost;
            // Each message is only printed and none is sent, yet the balance is still charged one
            // unit per started segment per phone.
            for (String p : phones) log("SMS to " + p + ": " + text);
            return ok(TRUE);
        });

        // ---- value-added: upgrades, payment, hardware, banner
        on("API/goodsUpgradeController/selectUserGoods", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("upgrades")) {
                JsonObject j = e.getAsJsonObject();
                list.add(m("id", js(j, "id"), "name", js(j, "name"), "price", js(j, "price"), "years", js(j, "years")));
            }
            return ok(list);
        });
        on("API/pay/getOrderNo", r -> {
            User u = me(r);
            String type = r.need("payType"), fee = r.need("totalFee");
            check(type.equals("ALI_APP") || type.equals("WX_APP"), "支付方式不正确");
            JsonObject hw = hardwareItem(r.opt("body")); // a hardware purchase names its item in body
            check(hw != null ? toMoney(fee, "金额") == toMoney(js(hw, "price"), "金额") : upgradeByPrice(fee) != null, "金额不正确");
            PayLog p = new PayLog();
            p.trade = "PL" + nextId() + System.currentTimeMillis();
            p.userId = u.id;
            p.type = type;
            p.amount = fee;
            payLogs.put(p.trade, p);
            Map<String, Object> out = ok(null);
            String nonce = Long.toHexString(ShopServer.RND.nextLong());
            if (type.equals("ALI_APP")) {
                // This order string is built locally, and its sign is a random hex value rather
                // than a signature that Alipay's SDK could verify.
                out.put("paras", m("trade", p.trade, "orderStr", "out_trade_no=" + p.trade + "&total_amount=" + fee
                        + "&subject=" + r.opt("title") + "&sign=" + nonce));
            } else {
                out.put("paras", m("trade", p.trade, "appid", "wxstandin", "partnerid", "standin", "prepayid", "prepay" + p.trade,
                        "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "paySign", ShopServer.hash((p.trade + nonce).getBytes())));
            }
            return out;
        });
        on("API/orderUpgradeController/addOrder", r -> {
            User u = me(r), o = owner(u);
            JsonObject j = obj(r, "saasOrderUpgrade");
            PayLog p = payLogs.get(js(j, "payLogId"));
            check(p != null && !p.used && p.userId.equals(u.id), "支付记录不存在");
            JsonObject hw = hardwareItem(js(j, "goodsid"));
            if (hw != null) { // a hardware order: paid in full, shipped to the consignee
                check(toMoney(js(j, "price"), "金额") == toMoney(js(hw, "price"), "金额")
                        && toMoney(p.amount, "金额") == toMoney(js(hw, "price"), "金额"), "金额与商品不符");
                check(!js(j, "contactPerson").isEmpty() && js(j, "contactPhone").matches("1\\d{10}")
                        && !js(j, "receivedAddress").isEmpty(), "请填写收货信息");
                p.used = true;
                hardwareOrders.add(new String[]{u.account, js(hw, "title"), js(j, "contactPerson"), js(j, "contactPhone"),
                        js(j, "receivedAddress"), p.amount});
                log("Hardware order " + p.trade + ": " + js(hw, "title") + " to " + js(j, "contactPerson") + " " + js(j, "receivedAddress"));
                return ok(TRUE);
            }
            JsonObject up = null;
            for (JsonElement e : cat.getAsJsonArray("upgrades")) if (js(e.getAsJsonObject(), "id").equals(js(j, "goodsid"))) up = e.getAsJsonObject();
            check(up != null, "套餐不存在");
            check(Double.parseDouble(js(up, "price")) == toMoney(js(j, "price"), "金额")
                    && Double.parseDouble(p.amount) == Double.parseDouble(js(up, "price")), "金额与套餐不符");
            p.used = true;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(System.currentTimeMillis(), o.endTime));
            c.add(Calendar.YEAR, up.get("years").getAsInt());
            o.endTime = c.getTimeInMillis();
            o.isSeniorvip = TRUE;
            return ok(TRUE);
        });
        on("API/goodsUpgradeController/selectUpList", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("hardware")) {
                JsonObject j = e.getAsJsonObject();
                List<Object> pics = new ArrayList<>();
                for (JsonElement p : j.getAsJsonArray("pictures")) pics.add(m("resourceId", p.getAsString()));
                list.add(m("id", js(j, "id"), "title", js(j, "title"), "subtitle", js(j, "subtitle"), "price", js(j, "price"),
                        "detail", js(j, "detail"), "pictures", pics));
            }
            return ok(m("list", list));
        });
        on("Advertising/selectAll", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : cat.getAsJsonArray("banners")) list.add(m("resourceId", e.getAsString()));
            return ok(list);
        });
    }

    // ------------------------------------------------------------------ endpoint helpers
    boolean accountFree(String account, String exceptId) {
        return users.values().stream().noneMatch(u -> u.account.equals(account) && !u.id.equals(exceptId));
    }

    boolean storeNameFree(User u, String name, String exceptId) {
        return !name.isEmpty() && storesOf(org(u)).stream().noneMatch(s -> s.name.equals(name) && !s.id.equals(exceptId));
    }

    boolean classNameFree(User u, String name, String exceptId) {
        return classes.values().stream().noneMatch(c -> c.ownerId.equals(org(u)) && c.name.equals(name) && !c.id.equals(exceptId));
    }

    GClass gclass(User u, String id) {
        GClass c = classes.get(id);
        if (c == null || !c.ownerId.equals(org(u))) throw new Fail(400, "分类不存在");
        return c;
    }

    boolean goodsFree(User u, Predicate<Goods> same) {
        return goods.values().stream().noneMatch(g -> !g.deleted && g.ownerId.equals(org(u)) && same.test(g));
    }

    boolean valueInUse(String valueId) {
        return skus.values().stream().anyMatch(k -> k.enabled && (valueId.equals(k.style) || valueId.equals(k.spec)));
    }

    User staff(Req r) {
        User boss = needOwner(r);
        User u = users.get(r.need("userId"));
        check(u != null && boss.id.equals(u.ownerId) && "2".equals(u.level), "员工不存在");
        return u;
    }

    CartLine cartLine(User u, String id) {
        CartLine c = cart.get(id);
        if (c == null || !c.userId.equals(u.id)) throw new Fail(400, "购物车中没有该商品");
        return c;
    }

    Order order(User u, String id) {
        Order o = orders.get(id);
        if (o == null || !stores.get(o.storeId).ownerId.equals(org(u))) throw new Fail(400, "订单不存在");
        return o;
    }

    Transfer transfer(User u, String id) {
        Transfer t = transfers.get(id);
        if (t == null || !stores.get(t.from).ownerId.equals(org(u))) throw new Fail(400, "调拨单不存在");
        return t;
    }

    static int orderNum(Order o) { return o.lines.stream().mapToInt(l -> l.num).sum(); }

    static double orderMoney(Order o) { return o.lines.stream().mapToDouble(l -> l.num * l.price).sum(); }

    static long dayStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    double sum(Predicate<String> in, long from, long to) {
        return orders.values().stream().filter(o -> in.test(o.storeId) && o.createTime >= from && o.createTime < to)
                .mapToDouble(ShopApi::orderMoney).sum();
    }

    /** Orders of the period: time nowaday|yesterday|week|month, or month 1..12 of this year; storeId "" = all. */
    List<Order> period(User u, Req r) {
        Predicate<String> in = storeFilter(u, r.opt("storeId"));
        String time = r.opt("time"), month = r.opt("month");
        long from, to;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        if (time.equals("nowaday")) { from = dayStart(0); to = dayStart(1); }
        else if (time.equals("yesterday")) { from = dayStart(-1); to = dayStart(0); }
        else if (time.equals("week")) {
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
            from = dayStart(-back);
            to = dayStart(7 - back);
        } else {
            if (time.isEmpty() && !month.isEmpty()) {
                int mo = toInt(month, "月份");
                check(mo >= 1 && mo <= 12, "月份不正确");
                if (mo - 1 > c.get(Calendar.MONTH)) c.add(Calendar.YEAR, -1); // a month after this one is last year's
                c.set(Calendar.MONTH, mo - 1);
            } else check(time.isEmpty() || time.equals("month"), "时间不正确");
            c.set(Calendar.DAY_OF_MONTH, 1);
            from = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            to = c.getTimeInMillis();
        }
        return orders.values().stream().filter(o -> in.test(o.storeId) && o.createTime >= from && o.createTime < to)
                .collect(Collectors.toList());
    }

    /** Per-goods ranking, largest first; tatal is the overall figure the app divides by. */
    List<Object> ranking(Map<String, double[]> per, double total) {
        double base = total > 0 ? total : per.values().stream().mapToDouble(a -> Math.abs(a[0])).sum();
        if (base <= 0) base = 1;
        List<Map.Entry<String, double[]>> es = new ArrayList<>(per.entrySet());
        es.sort((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, double[]> e : es) {
            Goods g = goods.get(e.getKey());
            list.add(m("id", g.id, "name", g.name, "resourceId", g.resourceId, "onlyMoney", money(e.getValue()[0]),
                    "num", String.valueOf((int) e.getValue()[1]), "tatal", Math.round(base * 100) / 100.0));
        }
        return list;
    }

    Record newRecord(boolean inbound, User u, String storeId, String goodsId, String type, String remark) {
        Record rec = new Record();
        rec.id = nextId();
        rec.inbound = inbound;
        rec.storeId = storeId;
        rec.goodsId = goodsId;
        rec.operatorId = u.id;
        rec.type = type;
        rec.remark = remark;
        rec.createTime = System.currentTimeMillis();
        records.put(rec.id, rec);
        return rec;
    }

    Map<String, Object> recordHead(Record rec) {
        Goods g = goods.get(rec.goodsId);
        int n = rec.lines.stream().mapToInt(l -> l.num).sum();
        double price = rec.lines.stream().mapToDouble(l -> l.num * l.price).sum();
        return m("id", rec.id, "goodsId", g.id, "resourceId", g.resourceId, "goodsCode", g.goodsCode, "goodsName", g.name,
                "storeId", rec.storeId, "storeName", stores.get(rec.storeId).name, "createTime", String.valueOf(rec.createTime),
                rec.inbound ? "operationType" : "outType", rec.type, "remark", rec.remark, "totalNum", String.valueOf(n),
                "totalPrice", money(price), "saasUser", userBrief(rec.operatorId));
    }

    List<Object> recordList(User u, Req r, boolean inbound) {
        Predicate<String> in = storeFilter(u, r.opt("storeId"));
        List<Object> list = new ArrayList<>();
        List<Record> all = new ArrayList<>(records.values());
        java.util.Collections.reverse(all);
        for (Record rec : all) if (rec.inbound == inbound && in.test(rec.storeId)) list.add(recordHead(rec));
        return list;
    }

    Map<String, Object> recordDetail(User u, String id, boolean inbound) {
        Record rec = records.get(id);
        check(rec != null && rec.inbound == inbound && stores.get(rec.storeId).ownerId.equals(org(u)), "记录不存在");
        Map<String, Object> d = recordHead(rec);
        List<Object> sl = new ArrayList<>();
        for (Line l : rec.lines) {
            Sku k = skus.get(l.skuId);
            sl.add(m("id", k.id, "styleName", valName(k.style), "specName", valName(k.spec), "totalNum", String.valueOf(l.num),
                    inbound ? "purchasePrice" : "actualUnitPrice", money(l.price)));
        }
        d.put("skuList", sl);
        return d;
    }

    Map<String, Object> transferMap(Transfer t, boolean lines) {
        Map<String, Object> d = m("id", t.id, "createTime", String.valueOf(t.createTime), "status", t.status,
                "operration", t.operration, "fromStore", t.from, "fromStoreName", stores.get(t.from).name, "toStore", t.to,
                "toStoreName", stores.get(t.to).name, "remark", t.remark,
                "totalNum", String.valueOf(t.lines.stream().mapToInt(l -> l.num).sum()),
                "goods", goodsBrief(goods.get(t.goodsId)), "operationUser", userBrief(t.operatorId));
        if (lines) {
            List<Object> list = new ArrayList<>();
            for (Line l : t.lines) {
                Sku k = skus.get(l.skuId);
                list.add(m("standerId", k.id, "style", valName(k.style), "spec", valName(k.spec), "total", String.valueOf(l.num),
                        "outPrice", money(l.price)));
            }
            d.put("list", list);
        }
        return d;
    }

    boolean memberMobileFree(User u, String mobile, String exceptId) {
        return members.values().stream().noneMatch(x -> x.ownerId.equals(org(u)) && x.mobile.equals(mobile) && !x.id.equals(exceptId));
    }

    Object saveMember(Req r, boolean update) {
        User u = me(r);
        JsonObject j = obj(r, "member");
        String name = js(j, "name"), mobile = js(j, "mobile");
        check(!name.isEmpty(), "姓名不能为空");
        check(mobile.matches("1\\d{10}"), "手机号格式不正确");
        Member mb;
        if (update) {
            mb = members.get(js(j, "id"));
            check(mb != null && mb.ownerId.equals(org(u)), "会员不存在");
        } else {
            mb = new Member();
            mb.id = nextId();
            mb.ownerId = org(u);
        }
        check(memberMobileFree(u, mobile, mb.id), "该手机号已是会员");
        String sid = js(j, "storeId").isEmpty() ? u.storeId : store(u, js(j, "storeId")).id;
        mb.storeId = sid;
        mb.name = name;
        mb.mobile = mobile;
        mb.remark = js(j, "remark");
        members.put(mb.id, mb);
        return ok(TRUE);
    }

    JsonObject hardwareItem(String id) {
        for (JsonElement e : cat.getAsJsonArray("hardware")) if (js(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject upgradeByPrice(String fee) {
        for (JsonElement e : cat.getAsJsonArray("upgrades"))
            if (js(e.getAsJsonObject(), "price").equals(fee.trim())) return e.getAsJsonObject();
        return null;
    }

    /** addSaasGoods / updateGoods: the goods fields and one SKU per goodStander element. */
    Object saveGoods(Req r, boolean update) {
        User u = me(r);
        JsonObject j = obj(r, "saasGoods");
        JsonArray st = arr(r, "goodStander");
        check(st.size() > 0, "请至少添加一个规格");
        String name = js(j, "name"), code = js(j, "goodsCode");
        check(!name.isEmpty(), "商品名称不能为空");
        Goods g;
        if (update) g = goods(u, js(j, "id"));
        else {
            g = new Goods();
            g.id = nextId();
            g.ownerId = org(u);
            g.createTime = System.currentTimeMillis();
        }
        String gid = g.id;
        check(goodsFree(u, x -> x.name.equals(name) && !x.id.equals(gid)), "商品名称已存在");
        check(code.isEmpty() || goodsFree(u, x -> x.goodsCode.equals(code) && !x.id.equals(gid)), "货号已存在");
        String cls = js(j, "goodsClassId");
        if (cls.isEmpty()) cls = classes.values().stream().filter(c -> c.ownerId.equals(org(u))).findFirst().map(c -> c.id).orElse("");
        else gclass(u, cls);
        double stockPrice = js(j, "stockPrice").isEmpty() ? 0 : toMoney(js(j, "stockPrice"), "进货价");
        double retail = js(j, "retailPrice").isEmpty() ? 0 : toMoney(js(j, "retailPrice"), "零售价");
        if (!js(j, "resourceId").isEmpty()) check(server.files.containsKey(js(j, "resourceId")), "图片未上传");
        // validate every SKU before changing anything
        List<Object[]> plan = new ArrayList<>();
        Set<String> pairs = new java.util.HashSet<>();
        for (JsonElement e : st) {
            JsonObject s = e.getAsJsonObject();
            String id = js(s, "id"), style = js(s, "styleValue"), spec = js(s, "specValue");
            check(style.isEmpty() || (values.containsKey(style) && "style".equals(values.get(style).type)), "款式不存在");
            check(spec.isEmpty() || (values.containsKey(spec) && "spec".equals(values.get(spec).type)), "规格不存在");
            check(pairs.add(style + "/" + spec), "规格重复");
            Sku k = id.isEmpty() ? null : skus.get(id);
            if (!id.isEmpty()) check(k != null && k.goodsId.equals(gid), "规格不存在");
            double price = js(s, "price").isEmpty() ? retail : toMoney(js(s, "price"), "价格");
            int init = js(s, "initStock").isEmpty() ? 0 : toInt(js(s, "initStock"), "库存");
            check(init >= 0, "库存不能小于0");
            plan.add(new Object[]{k, style, spec, price, js(s, "coding"), init});
        }
        g.name = name;
        g.goodsCode = code;
        g.classId = cls;
        g.stockPrice = stockPrice;
        g.retailPrice = retail;
        g.remark = js(j, "remark");
        g.resourceId = js(j, "resourceId");
        goods.put(g.id, g);
        Set<String> kept = new java.util.HashSet<>();
        for (Object[] p : plan) {
            Sku k = (Sku) p[0];
            if (k == null) { // a SKU the goods did not have: created with its opening stock in my store
                k = skus.values().stream().filter(x -> x.goodsId.equals(gid) && x.style.equals(p[1]) && x.spec.equals(p[2]))
                        .findFirst().orElse(null);
                if (k == null) {
                    k = new Sku();
                    k.id = nextId();
                    k.goodsId = g.id;
                    k.style = (String) p[1];
                    k.spec = (String) p[2];
                    skus.put(k.id, k);
                }
                if (!k.enabled || stockAll(u, k.id) == 0) addStock(u.storeId, k.id, (Integer) p[5]);
                k.enabled = true;
            }
            k.price = (Double) p[3];
            k.coding = (String) p[4];
            kept.add(k.id);
        }
        for (Sku k : skusOf(g.id)) if (!kept.contains(k.id)) {
            k.enabled = false;
            cart.values().removeIf(c -> c.skuId.equals(k.id));
        }
        return ok(TRUE);
    }
}
