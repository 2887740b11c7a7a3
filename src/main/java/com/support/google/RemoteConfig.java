/*
 * Keeps one shared, app-wide copy of the remote settings: ad placements, analytics, payment,
 * social, privacy, recommended apps, referral links and free-form data. init derives cache file
 * names from the package name and version code. It picks a group by the device country, reads the
 * cached settings and checks them against a token, and falls back to readSecureText data before
 * handing the result to apply. apply turns the JSON into the public fields, and the nested types
 * each parse one section. syncConfig takes a fresh group list, caches it and reports whether the
 * chosen group differs from the last successful sync. Parsing records every platform name it meets
 * in the static knownKeys map.
 */
package com.support.google;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared instance is built eagerly when the class loads. The public constructor still allows
 * other instances, each with its own lists, but all of them share the static knownKeys.
 */
public final class RemoteConfig {

    public RemoteConfig() {
        initIdLists();
    }

    private final static RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Replaced on every apply with non-null JSON, even when the "gdpr" key is missing, so after
     * such an apply it is never null.
     */
    public GdprConfig gdpr;

    public String stats;
    public int pubVersion;
    public int apiVersion;
    public int appId;
    public String share;
    public String uid;

    /**
     * Stays null when the "ads" object lacks "backHomeAd", because optString is given null as its
     * fallback.
     */
    public String backHomeAd = null;

    // sns
    public SnsConfig sns;

    // payment
    public PaymentConfig payment;

    // extra data
    public String data;

    /**
     * Keyed by type id. Only the ids 1, 2 and 3 get a list, created in initIdLists.
     */
    public SparseArray<ArrayList<Integer>> idsByType = new SparseArray<>();
    /**
     * Holds only ids from the "more" list that also have an entry in apps, so every entry refers
     * to an app that was not installed when apply ran.
     */
    public ArrayList<Integer> moreIds = new ArrayList<>();
    public ArrayList<AnalyseConfig> analyses = new ArrayList<>();

    public ConcurrentHashMap<String, AdPlacement> bannerPlacements = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, AdPlacement> videoPlacements = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, AdPlacement> fullPlacements = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, NativeAdPlacement> nativePlacements = new ConcurrentHashMap<>();

    /**
     * Filled in reverse of the comma-separated "domain" string.
     */
    public ArrayList<String> domains = new ArrayList<>();

    /**
     * Keyed by the numeric key of each entry in the "apps" object.
     */
    public SparseArray<AppRecommendation> apps = new SparseArray<>();

    public ArrayList<ReferLink> refers = new ArrayList<>();

    /**
     * Set as a side effect of every chooseGroup call. It is null when neither a country match nor
     * a default group is found.
     */
    ConfigGroup chosenGroup;

    /**
     * Also serves as the run-once flag for init, because init sets it before doing any other work.
     */
    String configFileName;

    private String groupFileName;
    /**
     * Holds the "data" object of the chosen group once its token has checked out. It is null when
     * the token check fails or nothing could be read.
     */
    private JSONObject configJson;

    public MoreLink more;

    /**
     * 工程中已知使用的第三方SDK（广告/支付/分析/社交）
     */
    public static HashMap<String, Integer> knownKeys = new HashMap<>();

    /**
     * 同步数据
     * @return 是否有变化
     */
    public final boolean syncConfig(InputStream input) {
        // Stays false when the text is null or when anything in the parsing throws.
        boolean changed = false;
        // 同步的数据
        String text = SdkCache.readText(input);

        // parse data
        try {
            SdkLog.log("SdkConfig#sync group " + text);
            if (text != null) {
                // A key other than "default" whose value is not an object makes chooseGroup throw,
                // so the method returns false and nothing is cached.
                JSONObject json = new JSONObject(text);

                // chosenGroup is normally set by init; when it is null, any chosen group counts as a
                // change.
                int oldVersion = chosenGroup == null ? 0 : chosenGroup.version;
                // Names are compared with equals, so an empty old name counts as different from
                // any real group name.
                String oldGroupName = chosenGroup == null ? "" : chosenGroup.name;

                // 选取应该使用的数据组
                chooseGroup(json);

                // 缓存最新的数据组
                SdkCache.cache().cache(groupFileName, json.toString().getBytes(), false);

                // 如果版本变了，或数据组名称变了，或同步成功的版本变了 才视为有变化
                if (oldVersion < chosenGroup.version || !oldGroupName.equals(chosenGroup.name)
                        || chosenGroup.version != SdkCache.cache().getInt("SYNC_SUCCESS_VERSION", 0)) {

                    // Example: old group "eu" with v 3, new group "eu" with v 3, stored
                    // SYNC_SUCCESS_VERSION 2. Neither the version nor the name changed, but 3 !=
                    // 2, so the result is true. If no group was chosen, reading
                    // chosenGroup.version throws and the catch returns false, even though the new
                    // list was already cached above.
                    changed = true;
                }

            }
        } catch (Exception e) {
            // Exceptions are only printed, so a caller sees a failed parse the same way as "no
            // change".
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Walks arrays and objects depth first and appends every leaf value to one shared list. Key
     * names are never added, only values. A null out starts a new list, and the recursive calls
     * pass that same list down.
     */
    private static ArrayList<String> collectValues(Object object, ArrayList<String> out) {
        if (out == null) {
            out = new ArrayList<>();
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            for (int i = 0, count = array.length(); i < count; ++i) {
                try {
                    collectValues(array.get(i), out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (object instanceof JSONObject) {
            Iterator<String> iter = ((JSONObject)object).keys();
            while (iter.hasNext()) {
                try {
                    collectValues(((JSONObject)object).get(iter.next()), out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any non-container value ends up here as its string form, numbers and booleans
            // included.
            out.add(object.toString());
        }
        return out;
    }

    /**
     * Builds a token that depends on the leaf values but not on their keys or order. Example:
     * {"b":["y","x"],"a":1} gives the values 1, y and x, sorted to 1, x, y. The hash input is then
     * packageName + "_1xy", and its md5 is the result. The same data saved under another package
     * gives a different token.
     */
    public static String computeToken(JSONObject jsonData) {
        // get all values
        ArrayList<String> values = collectValues(jsonData, null);
        // Sorting makes the token independent of key iteration order and array order.
        Collections.sort(values, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuffer buffer = new StringBuffer();
        buffer.append(SdkEnv.env().packageName);
        buffer.append("_");
        for (String s : values) {
            buffer.append(s);
        }
        return SdkEnv.md5(buffer.toString());
    }

    /**
     * Only type ids that initIdLists set up have a list to add to. The lock covers this method
     * alone, not getIds or any direct use of idsByType.
     */
    public final synchronized void addId(int sdkId, int id) {
        idsByType.get(sdkId).add(id);
    }

    /**
     * Must run before addId. The constructor calls it, so each instance starts with three empty
     * lists.
     */
    public final void initIdLists() {
        // 为每一种类型增加一个默认的空id列表
        idsByType.put(2, new ArrayList<Integer>());
        idsByType.put(1, new ArrayList<Integer>());
        idsByType.put(3, new ArrayList<Integer>());
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here as well.
     */
    public final ArrayList<Integer> getIds(int sdkId) {
        return idsByType.get(sdkId);
    }

    /**
     * Runs only while configFileName is null. Later calls return at once, even if the first call
     * ended with no usable config.
     */
    public final void init(Context context) {
        if (configFileName == null) {

            // Because versionCode is part of the hash, a new app version looks for fresh cache
            // files and does not read the old version's files.
            String flag = SdkEnv.env().packageName + SdkEnv.env().versionCode;
            configFileName = SdkEnv.md5("config" + "_" + flag);
            groupFileName = SdkEnv.md5("group" + "_" + flag);

            SdkLog.log("config file: " + configFileName);
            SdkLog.log("group file: " + groupFileName);

            // With no cached group list, the readSecureText path below both chooses a group and
            // writes the caches.
            if (SdkCache.cache().has(groupFileName, false)) {
                String group = SdkCache.cache().readText(groupFileName, false, false);

                // A cached group list that cannot be parsed leaves chosenGroup unset, but the
                // cached config is still read below.
                try {
                    JSONObject json = new JSONObject(group);
                    chooseGroup(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The cached config has the shape that loadFromAsset writes: an object holding
                    // "data" and "token".
                    String text = SdkCache.cache().readText(configFileName, false, false);
                    JSONObject object = new JSONObject(text);
                    configJson = object.getJSONObject("data");
                    String token = object.getString("token");
                    String computed = computeToken(configJson);
                    // A token mismatch drops the config without any fallback. Only an exception,
                    // such as a missing file or a missing key, leads to the fallback read below.
                    if (!token.equals(computed)) {
                        configJson = null;
                        SdkLog.log("error: " + token + " : " + computed);
                    } else {
                        SdkLog.log("Config#read from cache success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        configJson = loadFromAsset();
                        SdkLog.log("Config#read from asset success");
                    } catch (Exception e1) {
                        // When both reads fail, configJson is null, and apply then changes
                        // nothing.
                        configJson = null;
                        e1.printStackTrace();
                    }
                }
            } else {
                configJson = loadFromAsset();
            }

            // Called on every path through the first init, but apply does nothing when configJson
            // is null.
            apply(context, configJson);
        }
    }

    /**
     * Expects JSON with a "groups" object plus one object per group name, each holding "data" and
     * "token". It caches both the group list and the chosen group's object, so the next init can
     * read them. The cache writes happen before the token check, so the cached copy is written
     * even when the token does not match, and in that case the method returns null.
     */
    private JSONObject loadFromAsset() {
        JSONObject result = null;
        String text = SdkCache.cache().readSecureText(configFileName, true, false);
        try {
            JSONObject all = new JSONObject(text);
            JSONObject groups = all.getJSONObject("groups");
            // This local shadows the field, but chooseGroup has already set the field to the same
            // group.
            ConfigGroup chosenGroup = chooseGroup(groups);
            // 缓存分组数据
            SdkCache.cache().cache(groupFileName, groups.toString().getBytes(), false);
            // 使用的数据
            JSONObject selected = all.getJSONObject(chosenGroup.name);

            // 缓存使用的数据
            SdkCache.cache().cache(configFileName, selected.toString().getBytes(), false);

            JSONObject jsonData = selected.getJSONObject("data");
            // 检查token是否匹配
            String token = selected.getString("token");
            String computed = computeToken(jsonData);
            // A mismatch is only logged, and result stays null.
            if (!token.equals(computed)) {
                SdkLog.log("error: your " + token + " : but " + computed);
            } else {
                result = jsonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 选取应该使用的数据组
     * @param json 数据组
     * @return 选中的数据组
     */
    private ConfigGroup chooseGroup(JSONObject json) throws JSONException {
        // Each key except "default" must map to an object, or the first key that does not throws
        // out of this method. The "default" key holds the name of the fallback group.
        HashMap<String, ConfigGroup> groups = new HashMap<>();
        String defaultGroup = "";

        // 选中的
        ConfigGroup chosen = null;
        for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
            String key = iterator.next();
            if (key.equals("default")) {
                defaultGroup = json.getString(key);
                continue;
            }
            JSONObject jConfigGroup = json.getJSONObject(key);
            // 数据组
            groups.put(key, new ConfigGroup(key, jConfigGroup));
        }
        // 先找当前用户所在地区的配置
        String country = SdkEnv.env().country;
        SdkLog.log("config#c code: " + country);
        // HashMap order is not fixed, so when several groups list the same country, which one wins
        // is not defined.
        for (String k : groups.keySet()) {
            ConfigGroup group = groups.get(k);
            // This is a substring test on the comma-joined list. Example: countries "US,CA," and
            // country "CA" give a match.
            if (group != null && group.countries.contains(country)) {
                chosen = group;
                break;
            }
        }

        if (chosen == null) {
            // 没有选中的使用默认配置
            chosen = groups.get(defaultGroup);
        }
        if (chosen == null) {
            SdkLog.log("Config#no group found");
        } else {
            SdkLog.log("Config#group " + chosen.name);
        }

        chosenGroup = chosen;

        return chosenGroup;
    }

    /**
     * @param json 数据
     */
    final void apply(Context context, JSONObject json) {
        // Each section is read with opt calls, so missing keys fall back to defaults instead of
        // throwing. Example: a missing "v_api" gives 5, a missing "v_pub" gives 1 and a missing
        // "uid" gives "0".
        if (json != null) {
            this.apiVersion = json.optInt("v_api", 5);
            this.pubVersion = json.optInt("v_pub", 1);

            this.appId = json.optInt("appid", 0);
            this.share = json.optString("share");
            this.uid = json.optString("uid", "0");
            this.stats = json.optString("stats", "");
            // 初始化分析对象
            JSONArray jAnalyses = json.optJSONArray("analyse");
            // analyses is appended to and never cleared, so a second apply adds entries next to
            // the earlier ones. domains, apps, moreIds, the placement maps and refers are cleared
            // first instead.
            if (jAnalyses != null) {
                for (int i = 0; i < jAnalyses.length(); i++) {
                    JSONObject jAnalyse = jAnalyses.optJSONObject(i);
                    this.analyses.add(new AnalyseConfig(jAnalyse));
                }
            }

            // payment, like gdpr, is rebuilt even when its key is missing, and then has empty
            // fields.
            this.payment = new PaymentConfig(json.optJSONObject("payment"));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // json data
                this.data = data.toString();
            }

            // gdpr 配置项
            this.gdpr = new GdprConfig(json.optJSONObject("gdpr"));

            // domain
            String domains = json.optString("domain");
            this.domains.clear();
            // optString returns "" for a missing key, so this test always passes. An empty string
            // splits into one empty entry.
            if (domains != null) {
                String[] entries = domains.split(",");
                // Walks backwards, so "a.com, b.com" is stored as [b.com, a.com], with each entry
                // trimmed.
                for (int i = entries.length - 1; i >= 0; --i) {
                    this.domains.add(entries[i].trim());
                }
            }

            ///////////////////////////
            // apps
            apps.clear();
            JSONObject jApps = json.optJSONObject("apps");
            if (jApps != null) {
                Iterator<String> iterator = jApps.keys();
                PackageManager packageManager = context.getPackageManager();
                for (; iterator.hasNext(); ) {
                    try {
                        // A key that is not numeric throws at parseInt below. The catch skips that
                        // app only.
                        String aKey = iterator.next();
                        AppRecommendation appRecommendation = new AppRecommendation();
                        JSONObject jApp = jApps.getJSONObject(aKey);
                        appRecommendation.name = jApp.optString("name");
                        appRecommendation.summary = jApp.optString("summary");
                        appRecommendation.packageName = jApp.optString("package");
                        appRecommendation.icon = jApp.optString("icon");
                        appRecommendation.banner = jApp.optString("banner");
                        appRecommendation.cover = jApp.optString("cover");
                        appRecommendation.desc = jApp.optString("desc");
                        appRecommendation.url = jApp.optString("url");
                        appRecommendation.action = jApp.optString("action");
                        appRecommendation.appId = jApp.optInt("appid");
                        // getPackageInfo throws when the package is absent, so only apps missing
                        // from the device are kept.
                        if (appRecommendation.isNotInstalled(packageManager)) {
                            apps.put(Integer.parseInt(aKey), appRecommendation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reads the same "data" object that was saved as text above, taking its "more-label"
            // and "more-url" keys.
            JSONObject jMoreLink = json.optJSONObject("data");
            if (jMoreLink != null) {
                more = new MoreLink(jMoreLink);
            }
            String appToBeRecommended = json.optString("more");
            String[] ids;
            moreIds.clear();
            // Ids that do not parse, or that name an app dropped above, are silently skipped.
            // Example: "3, 7" with only app 7 kept gives moreIds [7].
            if (appToBeRecommended != null) {
                ids = appToBeRecommended.split(",");
                for (String idStr : ids) {
                    String id = idStr.trim();
                    try {
                        int i = Integer.parseInt(id);
                        AppRecommendation recommendation = apps.get(i);
                        if (recommendation != null) {
                            moreIds.add(i);
                        }
                    } catch (Exception e) { /* ignore */}
                }
            }

            ////////////////////////////
            JSONObject ads = json.optJSONObject("ads");
            if (ads != null) {

                // native
                JSONObject nativeJson = ads.optJSONObject("native");
                // The native map is cleared only when an "ads" object exists. Without one, the
                // maps keep their earlier contents.
                nativePlacements.clear();
                if (nativeJson != null) {
                    for (Iterator<String> iterator = nativeJson.keys(); iterator.hasNext();) {
                        // placement
                        String placement = iterator.next();
                        NativeAdPlacement adPlacement;
                        JSONObject aPlacement = nativeJson.optJSONObject(placement);
                        if (aPlacement != null) {
                            // construct placement object
                            adPlacement = new NativeAdPlacement(placement);
                            adPlacement.load(aPlacement);

                            // Disabled placements, including those left with no sources, are left
                            // out of the map.
                            if (adPlacement.enabled) {
                                nativePlacements.put(placement, adPlacement);
                            }
                        }
                    }
                }

                // banner
                parsePlacements(ads.optJSONObject("banner"), bannerPlacements);
                // full
                parsePlacements(ads.optJSONObject("full"), fullPlacements);
                // video
                parsePlacements(ads.optJSONObject("video"), videoPlacements);

                backHomeAd = ads.optString("backHomeAd", null);
            }

            // sns
            if (json.has("sns")) {
                // sns is replaced only when the key is present. Otherwise the earlier value, or
                // null, stays.
                sns = new SnsConfig(json.optJSONObject("sns"));
            }

            // refer
            refers.clear();
            JSONObject refer = json.optJSONObject("refer");
            if (refer != null) {
                Iterator<String> iterator = refer.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each key maps to its value as a string, and a value that is not a string
                    // gives its string form.
                    ReferLink link = new ReferLink(key, refer.optString(key));
                    refers.add(link);
                }
            }
        }
    }

    public final String getDataJson() {
        // Returns an empty JSON object when no "data" object has been applied.
        if (this.data == null)
            return "{}";
        return this.data;
    }

    // 解析banner,full,video对象
    private static void parsePlacements(JSONObject parent, ConcurrentHashMap<String, AdPlacement> out) {
        // Clears the target first, so placements not present in the new JSON disappear.
        out.clear();
        if (parent != null) {
            for (Iterator<String> iterator = parent.keys(); iterator.hasNext();) {
                // placement
                String placement = iterator.next();
                JSONObject aPlacement = parent.optJSONObject(placement);
                if (aPlacement != null) {
                    // construct placement object
                    AdPlacement adPlacement = new AdPlacement(placement);
                    adPlacement.load(aPlacement);
                    if (adPlacement.enabled) {
                        out.put(placement, adPlacement);
                    }
                }
            }
        }
    }

    /**
     * 数据组信息
     */
    final class ConfigGroup {
        public String name;
        public String countries;
        public int version;

        /**
         * countries is joined with a trailing comma, for example ["US","CA"] becomes "US,CA,". A
         * missing "v" throws inside the try, which leaves version at 0 while name and countries
         * are already set.
         */
        public ConfigGroup(String name, JSONObject json) {
            this.name = name;
            try {
                JSONArray ct = json.optJSONArray("countries");
                if (ct != null) {
                    StringBuffer countries = new StringBuffer();
                    for (int i = 0; i < ct.length(); i++) {
                        countries.append(ct.getString(i)).append(",");
                    }
                    this.countries = countries.toString();
                } else {
                    this.countries = "";
                }
                this.version = json.getInt("v");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One analytics entry per element of the "analyse" array. Its api name is recorded in
     * knownKeys.
     */
    public static final class AnalyseConfig {
        public String api;
        public String id;
        public String key;
        public String secret;
        public boolean trackAd;

        public AnalyseConfig(JSONObject json) {

            if (json != null) {
                this.api = json.optString("api");
                knownKeys.put(this.api, 0);
                this.id = json.optString("id");
                this.key = json.optString("key");
                this.trackAd = json.optBoolean("track_ad", false);
                this.secret = json.optString("secret");
            }
        }
    }

    /**
     * The first key the iterator yields names the payment type. Its object holds "key", "id" and
     * one nested object per fee.
     */
    public static final class PaymentConfig {
        public String type;
        public String key;
        public String id;
        public HashMap<String, PaymentFee> fees = new HashMap<>(6);

        public PaymentConfig(JSONObject json) {
            if (json != null) {
                try {
                    // An empty payment object makes next() throw, and the catch leaves every field
                    // unset.
                    type = json.keys().next();
                    knownKeys.put(type, 0);
                    JSONObject c = json.optJSONObject(type);
                    key = c.optString("key");
                    id = c.optString("id");

                    Iterator<String> it = c.keys();
                    while (it.hasNext()) {
                        String fk = it.next();
                        // String members such as "key" and "id" return null here and are skipped,
                        // so only nested objects become fees.
                        JSONObject paymentFee = c.optJSONObject(fk);
                        if (paymentFee != null) {
                            PaymentFee fee = new PaymentFee(paymentFee);
                            fees.put(fk, fee);
                            SdkLog.log("Payment#fee " + fk + " feename " + fee.feeName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public static final class PaymentFee {
            public String feeName;
            public int price;
            public boolean repeat;

            public PaymentFee(JSONObject json) {
                if (json != null) {
                    feeName = json.optString("feename");
                    // Only the number 1 counts as true. A missing repeat or any other value gives
                    // false.
                    repeat = json.optInt("repeat") == 1;
                    price = json.optInt("price");
                }
            }
        }
    }

    public static class ReferLink {

        public String key;
        public String value;

        public ReferLink(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
    /**
     * Holds the ordered ad sources for one placement. The sources are built through createSource,
     * so subclasses can supply their own source type.
     */
    public static class AdPlacement {

        public boolean cache;
        public boolean enabled;
        public boolean loadAll;
        public ArrayList<AdSource> sources = new ArrayList<>();
        public String placementId;

        public AdPlacement(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Sources are added and not reset, so each instance is meant to be loaded once. An enabled
         * placement needs an "ids" array, because its length is read without a null check.
         */
        public void load(JSONObject astJson) {
            enabled = astJson.optBoolean("enable");
            if (enabled) {
                loadAll = astJson.optBoolean("load-all");
                cache = astJson.optBoolean("cache");
                JSONArray ids = astJson.optJSONArray("ids");
                int length = ids.length();
                for (int i = 0; i < length; i++) {
                    JSONObject data = ids.optJSONObject(i);
                    if (data != null) {
                        AdSource source = createSource();
                        source.load(data);
                        sources.add(source);
                    }
                }
                // reset status if sources is empty
                if (sources.size() == 0) {
                    // An enabled placement with no usable source entries is turned off, so callers
                    // can rely on enabled implying at least one source.
                    enabled = false;
                } else {
                    // Ascending priority, so the lowest number comes first. Example: priorities 3,
                    // 1 and 2 are ordered 1, 2, 3.
                    Collections.sort(sources, new Comparator<AdSource>() {
                        @Override
                        public int compare(AdSource o1, AdSource o2) {
                            return o1.priority - o2.priority;
                        }
                    });
                }
            }
        }

        /**
         * Called by load for each source entry. NativeAdPlacement overrides it so the shared load
         * loop builds native sources.
         */
        protected AdSource createSource() {
            return new AdSource(placementId);
        }
        public static class AdSource {
            public String placement;
            public String platform;
            public String id;
            public int priority;
            public int width;
            public int height;
            public String zone;

            public AdSource(String placement) {
                this.placement = placement;
            }
            /**
             * Missing numeric fields become 0 and missing strings become "". The platform name is
             * recorded in knownKeys even when it is empty.
             */
            public void load(JSONObject adJson) {
                platform = adJson.optString("platform");
                knownKeys.put(platform, 0);
                id = adJson.optString("id");
                priority = adJson.optInt("priority");
                width = adJson.optInt("width");
                height = adJson.optInt("height");
                zone = adJson.optString("zone");
            }
        }
    }

    /**
     * Adds a per-placement maxCount, which is read only when the placement stays enabled, and
     * builds NativeAdSource entries.
     */
    public static final class NativeAdPlacement extends AdPlacement {
        public int maxCount;

        public NativeAdPlacement(String placementId) {
            super(placementId);
        }

        @Override
        public final void load(JSONObject json) {
            super.load(json);
            if (enabled) {
                // Defaults to 1 when "max-count" is absent.
                maxCount = json.optInt("max-count", 1);
            }
        }

        @Override
        protected final AdSource createSource() {
            return new NativeAdSource(placementId);
        }

        /**
         * Adds a per-source count, an advance flag, a timeout and a small-click probability to the
         * shared source fields.
         */
        public static final class NativeAdSource extends AdSource {
            private float smallClickRate;
            public int count;
            public boolean advance;

            public NativeAdSource(String placement) {
                super(placement);
            }

            @Override
            public final void load(JSONObject json) {
                super.load(json);
                count = json.optInt("count");
                advance = json.optBoolean("advance");
                // Seconds in the JSON, milliseconds here. The default of 10 gives 10000.
                timeoutMillis = json.optInt("timeout", 10) * 1000;
                // A percentage in the JSON, stored as a fraction. Example: 25 becomes 0.25, and a
                // missing value becomes 0.
                smallClickRate = json.optInt("small-click-rate") / 100f;
            }
            /**
             * Draws again on each call. With a rate of 0 it never returns true, and with 100 it
             * always does, because Math.random is below 1.
             */
            public final boolean isSmallClick() {
                return Math.random() < smallClickRate;
            }

            public int timeoutMillis;
        }
    }

    public static final class SnsConfig {
        public String api;
        public String inviteUrl;
        public String invitePreviewUrl;
        public String likeUrl;
        public String leaderBoardUrl;

        /**
         * The api name is recorded in knownKeys, as empty when the key is missing.
         */
        public SnsConfig(JSONObject json) {
            if (json != null) {
                this.api = json.optString("api");
                knownKeys.put(this.api, 0);
                this.inviteUrl = json.optString("invite_url");
                this.invitePreviewUrl = json.optString("invite_preview_url");
                this.likeUrl = json.optString("like_url");
                this.leaderBoardUrl = json.optString("leader_board_url");
            }
        }
    }

    public static final class GdprConfig {
        public String privacyUrl;
        public String pid;

        /**
         * A null object leaves both fields null. A present object with missing keys gives "".
         */
        public GdprConfig(JSONObject json) {
            if (json != null) {
                pid = json.optString("pid");
                privacyUrl = json.optString("privacy-url");
            }
        }
    }

    /**
     * One recommended app. apply keeps it only when its package is not installed.
     */
    public static final class AppRecommendation {
        public String name;
        public String summary;
        public String packageName;
        public String icon;
        public String banner;
        public String cover;
        public String desc;
        public String url;
        public String action;
        public int appId;

        /**
         * Any exception from the lookup, not only a missing package, counts as "not installed".
         */
        public final boolean isNotInstalled(PackageManager pm) {
            try {
                pm.getPackageInfo(packageName, 0);
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        public final String getTarget() {
            // A url counts only when its trimmed length is over 5. Example: " ab " falls back to
            // packageName.
            if (url != null && url.trim().length() > 5) {
                return url;
            } else {
                return packageName;
            }
        }
    }

    public static final class MoreLink {
        public String label;
        public String url;

        /**
         * Needs a non-null object. apply builds it only when "data" exists.
         */
        public MoreLink(JSONObject json) {
            label = json.optString("more-label");
            url = json.optString("more-url");
        }
    }
}
