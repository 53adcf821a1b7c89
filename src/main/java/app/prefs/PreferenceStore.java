/*
 * Wraps one private SharedPreferences file behind typed getters and setters, one key constant per
 * stored value. Every getter reads the file directly with its own default and no value is cached
 * in fields; every setter writes with apply. Many methods are second names that delegate to
 * another accessor, so they share its key and default. hasPaidAccess combines the purchase flag,
 * the white-list flag and the rewarded start value, and AdManager reads it to decide whether to
 * load banner, native and interstitial ads.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.brisalix.harakatpad.sub.SubTime;

/**
 * The app's settings, kept in the SharedPreferences file "myPref". Where callers use two names for
 * one value, both names read and write the same key.
 */
public class PreferenceStore {

    /**
     * Public so that other code can open the same file; changing it would leave every stored value
     * behind in the old file.
     */
    public static final String PREF_NAME = "myPref";

    /**
     * The key strings are what is saved on the device, so renaming a constant is harmless but
     * changing its string value loses the saved setting.
     */
    private static final String KEY_ACTIVE_CAT = "ActiveCat";
    private static final String KEY_BG_COLOR = "BgColor";
    private static final String KEY_BG_IMAGE = "BgImage";
    private static final String KEY_BG_EDITOR_COLOR = "BgEditorColor";
    private static final String KEY_TEXT_COLOR = "TextColor";
    private static final String KEY_CATEGORIES_JSON = "CategoriesJson";
    private static final String KEY_DATA_VERSION_CODE = "DataVersionCode";
    private static final String KEY_VERSION_CODE = "VersionCode";
    private static final String KEY_DP_URI = "DpUri";
    private static final String KEY_EDITOR_TEXT_SIZE = "EditorTextSize";
    private static final String KEY_VIEWER_TEXT_SIZE = "ViewerTextSize";
    private static final String KEY_TEXT_SIZE = "TextSize";
    private static final String KEY_LINE_SPACING = "LineSpacing";
    private static final String KEY_FAVORITES_JSON = "FavoritesJson";
    private static final String KEY_FB_TOKEN = "FbToken";
    private static final String KEY_HISTORY_JSON = "HistoryJson";
    private static final String KEY_IMAGES_JSON = "ImagesJson";
    private static final String KEY_ALL_JSON = "AllJson";
    private static final String KEY_INSTALL_ID = "InstallId";
    private static final String KEY_INTER_AD_MINUTES = "InterAdMinutes";
    private static final String KEY_THEME = "Theme";
    private static final String KEY_THEME_FOR = "ThemeFor_";
    private static final String KEY_KEYBOARD_MODE = "KeyboardMode";
    private static final String KEY_LAST_AD_DATE = "LastAdDate";
    private static final String KEY_LAST_MAGIC_HAR_TEXT = "LastMagicHarText";
    private static final String KEY_AUTO_HARAKAT_TEXT = "AutoHarakatText";
    private static final String KEY_LAST_PHRASE_JSON_UPDATE = "LastPhraseJsonUpdate";
    private static final String KEY_LAST_QUIZ_JSON_UPDATE = "LastQuizJsonUpdate";
    private static final String KEY_LAST_TEXT = "LastText";
    private static final String KEY_LAST_UPDATE_JSON = "LastUpdateJson";
    private static final String KEY_LAST_WORDS_UPDATED_TIME = "LastWordsUpdatedTime";
    private static final String KEY_LIKE_JSON = "LikeJson";
    private static final String KEY_MENU_FAVS = "MenuFavs";
    private static final String KEY_MY_FONT = "MyFont";
    private static final String KEY_NEW_UPDATE_FEATURES = "NewUpdateFeatures";
    private static final String KEY_ORDER_ID = "OrderId";
    private static final String KEY_PURCHASE_SKU = "PurchaseSku";
    private static final String KEY_PURCHASE_JSON = "PurchaseJson";
    private static final String KEY_PURCHASE_TOKEN = "PurchaseToken";
    private static final String KEY_PHRASE_JSON = "PhraseJson";
    private static final String KEY_PLAY_STORE_VERSION = "PlayStoreVersion";
    private static final String KEY_QUICK_TEXT = "QuickText";
    private static final String KEY_QUICK_URI = "QuickUri";
    private static final String KEY_QUIZ_TIME = "QuizTime";
    private static final String KEY_QUIZ_JSON = "QuizJson";
    private static final String KEY_QURAN_LAST_AYAH = "QuranLastAyah";
    private static final String KEY_RL_SIZE = "RlSize";
    private static final String KEY_SAVED_SURAH_COUNT = "SavedSurahCount";
    private static final String KEY_SLOT_LONG = "SlotLong";
    private static final String KEY_SORT_MODE = "SortModeDbNoteF";
    private static final String KEY_SUB_QUIZ_NOTIF = "SubQuizNotif";
    private static final String KEY_SUB_TIME_START = "SubTimeStartMillis";
    private static final String KEY_SURAH_JSON = "SurahJson";
    private static final String KEY_UPDATED_STAMP = "UpdatedStamp";
    private static final String KEY_USED_COUNT = "UsedCount";
    private static final String KEY_USER_JSON = "UserJson";
    private static final String KEY_PURCHASED = "Purchased";
    private static final String KEY_WHITE_LISTED = "WhiteListed";
    private static final String KEY_FREE_VERSION = "FreeVersion";
    private static final String KEY_EXPIRED = "Expired";
    private static final String KEY_SHOW_ADS = "ShowAds";
    /**
     * The signed-in flag lives under the key FlagOne, so the constant name and the stored key
     * differ.
     */
    private static final String KEY_SIGNED_IN = "FlagOne";
    private static final String KEY_APP_OPEN_AD = "AppOpenAd";
    private static final String KEY_AUTO_MOVE = "AutoMove";
    private static final String KEY_BANNER_ACTIVE_NATIVE = "BannerActiveNative";
    private static final String KEY_BLOCK_FOR_DEBUG = "BlockForDebug";
    private static final String KEY_CLOUD_ENABLED = "CloudEnabled";
    private static final String KEY_EMAIL_FROM_NOTES = "EmailFromNotes";
    private static final String KEY_HIJRI_FROM_NOTES = "HijriFromNotes";
    private static final String KEY_LARGE_4_SUBSCRIBER = "Large4Subscriber";
    private static final String KEY_PRAYER_FROM_NOTES = "PrayerFromNotes";
    private static final String KEY_Q_1_BY_1 = "Q1By1";
    private static final String KEY_QUIZ_FROM_NOTES = "QuizFromNotes";
    private static final String KEY_RATE_FROM_NOTES = "RateFromNotes";
    private static final String KEY_RELOAD_FILES = "ReloadFiles";
    private static final String KEY_SHOW_PURCHASE_FROM_NOTES = "ShowPurchaseFromNotes";
    private static final String KEY_UPDATE_USES_LIKES = "UpdateUsesLikes";
    private static final String KEY_VIDEO_FROM_NOTES = "VideoFromNotes";
    private static final String KEY_INTERSTITIAL = "Interstitial";
    private static final String KEY_URL_FROM_NOTES = "UrlFromNotes";

    /**
     * The singleton of getInstance; the public constructor can still build further stores, and all
     * of them read and write the same file.
     */
    private static PreferenceStore instance;

    /**
     * Needed by getTheme, which uses the resources and the package name to find the default
     * keyboard layout.
     */
    public Context context;
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        // MODE_PRIVATE makes the file accessible only to this app.
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at first use cannot build two instances. The
     * application context is preferred so that the singleton does not hold on to an activity; the
     * given context is used only when getApplicationContext returns null.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The default is returned while the key has never been written; most string getters here pass
     * "", so "" means not stored yet.
     */
    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after a put already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Each single-key put opens its own editor; values that must change together go through one
     * edit chain instead, as setBackground does.
     */
    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---------- Setup ----------

    // The getters carry the defaults, so nothing has to be written before first use.
    public void initDefaults() {
    }

    /**
     * init and initialize both run initDefaults, which writes nothing because the getters supply
     * the defaults.
     */
    public void init() { initDefaults(); }

    public void initialize() { initDefaults(); }

    // Every getter reads SharedPreferences directly, so there is nothing cached to load again.
    public void loadSettings() {
    }

    /**
     * reload and refresh both end in loadSettings, which has nothing to do since no value is
     * cached.
     */
    public void reload() { loadSettings(); }

    // ---------- Paid access ----------

    // Paid access: a purchase, this install on the remote white list, or the 3-hour rewarded
    // premium of SubTime while it runs.
    public boolean hasPaidAccess() {
        // The checks run left to right and stop at the first true, so SubTime is consulted only
        // when neither the purchase nor the white-list flag is set.
        return getSUBSCRIBED() || isWhiteListed() || SubTime.IsActivePremium(getSubTimeStartMillis());
    }

    /**
     * isVip, isPremium, isAdFree and isAdsRemoved all return hasPaidAccess, so they cannot
     * disagree with each other or with the ad checks.
     */
    public boolean isVip() { return hasPaidAccess(); }

    public boolean isPremium() { return hasPaidAccess(); }

    public boolean isAdFree() { return hasPaidAccess(); }

    public boolean isAdsRemoved() { return hasPaidAccess(); }

    /**
     * The purchase flag, written by setPurchased or setFlagThree; false until a purchase is
     * recorded.
     */
    public boolean getSUBSCRIBED() { return prefs.getBoolean(KEY_PURCHASED, false); }

    public boolean isSubscribed() { return getSUBSCRIBED(); }

    public void setPurchased(boolean purchased) { putBoolean(KEY_PURCHASED, purchased); }

    public void setFlagThree(boolean purchased) { setPurchased(purchased); }

    /**
     * The white-list flag, written by setFlagFour; isUnlocked reads the same flag.
     */
    public boolean isWhiteListed() { return prefs.getBoolean(KEY_WHITE_LISTED, false); }

    public boolean isUnlocked() { return isWhiteListed(); }

    public void setFlagFour(boolean whiteListed) { putBoolean(KEY_WHITE_LISTED, whiteListed); }

    // Start of the rewarded premium, in seconds.
    public long getSubTimeStartMillis() { return prefs.getLong(KEY_SUB_TIME_START, -1L); }

    /**
     * Default -1 when never set. getPremiumExpiry and setPremiumExpiry read and write this same
     * key, so the value they hold is the start value that hasPaidAccess hands to SubTime, not a
     * separate expiry.
     */
    public void setSubTimeStartMillis(long seconds) { putLong(KEY_SUB_TIME_START, seconds); }

    public long getPremiumExpiry() { return getSubTimeStartMillis(); }

    public void setPremiumExpiry(long seconds) { setSubTimeStartMillis(seconds); }

    public void setFreeVersion(boolean free) { putBoolean(KEY_FREE_VERSION, free); }

    public void setFlagTwo(boolean free) { setFreeVersion(free); }

    public void setExpired(boolean expired) { putBoolean(KEY_EXPIRED, expired); }

    public void setShowAds(boolean showAds) { putBoolean(KEY_SHOW_ADS, showAds); }

    /**
     * Order id of the recorded purchase, "" until one is saved; getSlotStringA and setSlotStringA
     * use the same key.
     */
    public String getOrderId() { return getString(KEY_ORDER_ID, ""); }

    public void setPurchaseOrderId(String orderId) { putString(KEY_ORDER_ID, orderId); }

    public String getSlotStringA() { return getOrderId(); }

    public void setSlotStringA(String orderId) { setPurchaseOrderId(orderId); }

    public void setPurchaseSku(String sku) { putString(KEY_PURCHASE_SKU, sku); }

    /**
     * Reads the sku key written by setPurchaseSku and setSlotStringB.
     */
    public String getSlotStringB() { return getString(KEY_PURCHASE_SKU, ""); }

    public void setSlotStringB(String sku) { setPurchaseSku(sku); }

    // PurchaseAct reports purchase errors with this where the other purchase screens pass the sku.
    public String getUserName() { return getSlotStringB(); }

    public void setPurchaseJson(String json) { putString(KEY_PURCHASE_JSON, json); }

    public void setSlotE(String json) { setPurchaseJson(json); }

    /**
     * setSlotE and setSlotF keep the purchase JSON and the purchase token under two separate keys.
     */
    public void setSlotF(String purchaseToken) { putString(KEY_PURCHASE_TOKEN, purchaseToken); }

    public long getSlotLong() { return prefs.getLong(KEY_SLOT_LONG, 0); }

    /**
     * 0 until a day is stored.
     */
    public void setSlotLong(long dayOfMonth) { putLong(KEY_SLOT_LONG, dayOfMonth); }

    // "0" means no install id yet.
    public String getInstallId() { return getString(KEY_INSTALL_ID, "0"); }

    /**
     * Any value other than "0" counts as an install id; getSlotD and setSlotD use the same key.
     */
    public void setInstallId(String id) { putString(KEY_INSTALL_ID, id); }

    public String getSlotD() { return getInstallId(); }

    public void setSlotD(String id) { setInstallId(id); }

    public String getFcmToken() { return getString(KEY_FB_TOKEN, ""); }

    public void setFcmToken(String token) { putString(KEY_FB_TOKEN, token); }

    public String getFbToken() { return getFcmToken(); }

    /**
     * getFbToken and setFbToken are the FcmToken accessors under other names, both on the key
     * FbToken.
     */
    public void setFbToken(String token) { setFcmToken(token); }

    // ---------- Usage and versions ----------

    public int getUsedCount() { return prefs.getInt(KEY_USED_COUNT, 0); }

    /**
     * Starts at 0 on a new install.
     */
    public int getUsageCount() { return getUsedCount(); }

    /**
     * Each call adds one to the stored count; sync does the same, so it is an increment, not a
     * disk flush.
     */
    public void incrementUsedCount() { putInt(KEY_USED_COUNT, getUsedCount() + 1); }

    public void sync() { incrementUsedCount(); }

    public int getVersionCode() { return prefs.getInt(KEY_VERSION_CODE, 0); }

    public void setVersionCode(int versionCode) { putInt(KEY_VERSION_CODE, versionCode); }

    /**
     * VersionCode and DataVersionCode are two separate keys: getSavedVersionCode reaches the
     * first, getSavedVersion the second, despite their similar names.
     */
    public int getSavedVersionCode() { return getVersionCode(); }

    public void setSavedVersionCode(int versionCode) { setVersionCode(versionCode); }

    public int getDataVersionCode() { return prefs.getInt(KEY_DATA_VERSION_CODE, 0); }

    public void setDataVersionCode(int versionCode) { putInt(KEY_DATA_VERSION_CODE, versionCode); }

    public int getSavedVersion() { return getDataVersionCode(); }

    public void setSavedVersion(int versionCode) { setDataVersionCode(versionCode); }

    public int getSavedSurahCount() { return prefs.getInt(KEY_SAVED_SURAH_COUNT, 0); }

    public void setSavedSurahCount(int count) { putInt(KEY_SAVED_SURAH_COUNT, count); }

    /**
     * Stored as a long, unlike the int version codes above; 0 until stored.
     */
    public long getPlayStoreVersion() { return prefs.getLong(KEY_PLAY_STORE_VERSION, 0); }

    public void setPlayStoreVersion(long version) { putLong(KEY_PLAY_STORE_VERSION, version); }

    public String getNewUpdateFeatures() { return getString(KEY_NEW_UPDATE_FEATURES, ""); }

    public void setNewUpdateFeatures(String json) { putString(KEY_NEW_UPDATE_FEATURES, json); }

    // ---------- Remote flags ----------

    public boolean isSignedIn() { return prefs.getBoolean(KEY_SIGNED_IN, false); }

    /**
     * Writes the FlagOne key that isSignedIn reads.
     */
    public void setSignedIn(boolean signedIn) { putBoolean(KEY_SIGNED_IN, signedIn); }

    public boolean isAppOpenAd() { return prefs.getBoolean(KEY_APP_OPEN_AD, false); }

    public void setAppOpenAd(boolean on) { putBoolean(KEY_APP_OPEN_AD, on); }

    public boolean isBannerActiveNative() { return prefs.getBoolean(KEY_BANNER_ACTIVE_NATIVE, false); }

    public void setBannerActiveNative(boolean on) { putBoolean(KEY_BANNER_ACTIVE_NATIVE, on); }

    public void setInterstitial(boolean on) { putBoolean(KEY_INTERSTITIAL, on); }

    /**
     * Stored as a long; 0 until a value is saved.
     */
    public long getInterAdMinutes() { return prefs.getLong(KEY_INTER_AD_MINUTES, 0); }

    public void setInterAdMinutes(long minutes) { putLong(KEY_INTER_AD_MINUTES, minutes); }

    // Minutes since the epoch of the last app-open ad.
    public long getLastAdDate() { return prefs.getLong(KEY_LAST_AD_DATE, 0); }

    public void setLastAdDate(long minutes) { putLong(KEY_LAST_AD_DATE, minutes); }

    public boolean isBlockForDebug() { return prefs.getBoolean(KEY_BLOCK_FOR_DEBUG, false); }

    public void setBlockForDebug(boolean block) { putBoolean(KEY_BLOCK_FOR_DEBUG, block); }

    // Remote "magic_used_update": word uses are counted in the cloud.
    public boolean isCloudEnabled() { return prefs.getBoolean(KEY_CLOUD_ENABLED, false); }

    /**
     * Writes the key that isCloudEnabled reads, so the setter and the getter have different names
     * for one value.
     */
    public void setMagicUsedUpdate(boolean on) { putBoolean(KEY_CLOUD_ENABLED, on); }

    public boolean isUpdateUsesLikes() { return prefs.getBoolean(KEY_UPDATE_USES_LIKES, false); }

    public void setUpdateUsesLikes(boolean on) { putBoolean(KEY_UPDATE_USES_LIKES, on); }

    public boolean isLarge4Subscriber() { return prefs.getBoolean(KEY_LARGE_4_SUBSCRIBER, false); }

    public void setLarge4Subscriber(boolean on) { putBoolean(KEY_LARGE_4_SUBSCRIBER, on); }

    public boolean isEmailFromNotes() { return prefs.getBoolean(KEY_EMAIL_FROM_NOTES, false); }

    public void setEmailFromNotes(boolean on) { putBoolean(KEY_EMAIL_FROM_NOTES, on); }

    public boolean isRateFromNotes() { return prefs.getBoolean(KEY_RATE_FROM_NOTES, false); }

    public void setRateFromNotes(boolean on) { putBoolean(KEY_RATE_FROM_NOTES, on); }

    public boolean isQuizFromNotes() { return prefs.getBoolean(KEY_QUIZ_FROM_NOTES, false); }

    public void setQuizFromNotes(boolean on) { putBoolean(KEY_QUIZ_FROM_NOTES, on); }

    public boolean isVideoFromNotes() { return prefs.getBoolean(KEY_VIDEO_FROM_NOTES, false); }

    public void setVideoFromNotes(boolean on) { putBoolean(KEY_VIDEO_FROM_NOTES, on); }

    public boolean isHijriFromNotes() { return prefs.getBoolean(KEY_HIJRI_FROM_NOTES, false); }

    public void setHijriFromNotes(boolean on) { putBoolean(KEY_HIJRI_FROM_NOTES, on); }

    public boolean isPrayerFromNotes() { return prefs.getBoolean(KEY_PRAYER_FROM_NOTES, false); }

    public void setPrayerFromNotes(boolean on) { putBoolean(KEY_PRAYER_FROM_NOTES, on); }

    public boolean isShowPurchaseFromNotes() { return prefs.getBoolean(KEY_SHOW_PURCHASE_FROM_NOTES, false); }

    public void setShowPurchaseFromNotes(boolean on) { putBoolean(KEY_SHOW_PURCHASE_FROM_NOTES, on); }

    public void setUrlFromNotes(boolean on) { putBoolean(KEY_URL_FROM_NOTES, on); }

    // ---------- Keyboard ----------

    // A layout resource id; kb_default until a theme is chosen.
    public int getTheme() {
        // Java evaluates the default before getInt runs, so getIdentifier looks kb_default up on
        // every call even when a theme is stored; it yields 0 if the package has no layout of that
        // name.
        return prefs.getInt(KEY_THEME, context.getResources().getIdentifier("kb_default", "layout", context.getPackageName()));
    }

    public void setTheme(int layoutId) { putInt(KEY_THEME, layoutId); }

    public int getKeyboardLayoutId() { return getTheme(); }

    // 0 Arabic, 1 qwerty, 2 symbols.
    public int getLastKeyboard() { return prefs.getInt(KEY_KEYBOARD_MODE, 0); }

    /**
     * getKeyboardMode and saveKeyboardMode are other names for this same key.
     */
    public void setLastKeyboard(int mode) { putInt(KEY_KEYBOARD_MODE, mode); }

    public int getKeyboardMode() { return getLastKeyboard(); }

    public void saveKeyboardMode(int mode) { setLastKeyboard(mode); }

    /**
     * The default 0 is, as an ARGB colour, fully transparent.
     */
    public int getBgColor() { return prefs.getInt(KEY_BG_COLOR, 0); }

    // "" means no background image.
    public String getBgImage() { return getString(KEY_BG_IMAGE, ""); }

    public String getBackgroundUri() { return getBgImage(); }

    public void setBackground(int color, String uri) {
        // Colour and image go in one edit, so both land together and a reader never sees a new
        // colour with an old image.
        prefs.edit().putInt(KEY_BG_COLOR, color).putString(KEY_BG_IMAGE, uri).apply();
    }

    public boolean isAutoMove() { return prefs.getBoolean(KEY_AUTO_MOVE, false); }

    public void setAutoMove(boolean autoMove) { putBoolean(KEY_AUTO_MOVE, autoMove); }

    public String getMenuFavs() { return getString(KEY_MENU_FAVS, ""); }

    public void setMenuFavs(String favs) { putString(KEY_MENU_FAVS, favs); }

    // ---------- Editor and viewer ----------

    public int getBgEditorColor() { return prefs.getInt(KEY_BG_EDITOR_COLOR, Color.WHITE); }

    /**
     * White until set, with black text from getTextColor as its pair.
     */
    public void setBgEditorColor(int color) { putInt(KEY_BG_EDITOR_COLOR, color); }

    public int getTextColor() { return prefs.getInt(KEY_TEXT_COLOR, Color.BLACK); }

    public void setTextColor(int color) { putInt(KEY_TEXT_COLOR, color); }

    // Pixels.
    public int getEditorTextSize() { return prefs.getInt(KEY_EDITOR_TEXT_SIZE, 48); }

    /**
     * Editor and viewer keep separate keys with the same default of 48 px, so changing one leaves
     * the other as it was.
     */
    public void setEditorTextSize(int px) { putInt(KEY_EDITOR_TEXT_SIZE, px); }

    // Pixels.
    public int getViewerTextSize() { return prefs.getInt(KEY_VIEWER_TEXT_SIZE, 48); }

    public void setViewerTextSize(int px) { putInt(KEY_VIEWER_TEXT_SIZE, px); }

    // Editor height in dp.
    public int getRlSize() { return prefs.getInt(KEY_RL_SIZE, 300); }

    /**
     * 300 dp until set.
     */
    public void setRlSize(int dp) { putInt(KEY_RL_SIZE, dp); }

    public String getMyFont() { return getString(KEY_MY_FONT, ""); }

    public void setMyFont(String name) { putString(KEY_MY_FONT, name); }

    // The font picker saves one font for every screen, so the tag does not change the key.
    public String getMyFontFor(String tag) { return getMyFont(); }

    /**
     * Each tag gets its own key, the prefix joined with the tag: tag "notes" is stored under
     * ThemeFor_notes, and an unknown tag reads "".
     */
    public String getThemeFor(String tag) { return getString(KEY_THEME_FOR + tag, ""); }

    public void setThemeFor(String tag, String name) { putString(KEY_THEME_FOR + tag, name); }

    // Label of the chosen sort order; "" sorts newest first.
    public String getSortModeDbNoteF() { return getString(KEY_SORT_MODE, ""); }

    /**
     * Any label other than "" picks another order.
     */
    public void setSortModeDbNoteF(String mode) { putString(KEY_SORT_MODE, mode); }

    public boolean isReloadFiles() { return prefs.getBoolean(KEY_RELOAD_FILES, false); }

    /**
     * setFilesChanged writes this same key.
     */
    public void setReloadFiles(boolean reload) { putBoolean(KEY_RELOAD_FILES, reload); }

    public String getQuickText() { return getString(KEY_QUICK_TEXT, ""); }

    public void setQuickText(String text) { putString(KEY_QUICK_TEXT, text); }

    public String getQuickUri() { return getString(KEY_QUICK_URI, ""); }

    public void setQuickUri(String uri) { putString(KEY_QUICK_URI, uri); }

    public String getLastText() { return getString(KEY_LAST_TEXT, ""); }

    public void setLastText(String text) { putString(KEY_LAST_TEXT, text); }

    /**
     * Another name for getLastText on the same key.
     */
    public String getLastTextNote() { return getLastText(); }

    public String getLastMagicHarText() { return getString(KEY_LAST_MAGIC_HAR_TEXT, ""); }

    public void setLastMagicHarText(String text) { putString(KEY_LAST_MAGIC_HAR_TEXT, text); }

    public String getAutoHarakatText() { return getString(KEY_AUTO_HARAKAT_TEXT, ""); }

    public void setAutoHarakatText(String text) { putString(KEY_AUTO_HARAKAT_TEXT, text); }

    // ---------- Cloud notes and images ----------

    public String getLastJson() { return getString(KEY_ALL_JSON, ""); }

    /**
     * setAllJson writes the same AllJson key that getLastJson reads.
     */
    public void setLastJsonValue(String json) { putString(KEY_ALL_JSON, json); }

    public void setAllJson(String json) { setLastJsonValue(json); }

    public String getCategoriesJson() { return getString(KEY_CATEGORIES_JSON, ""); }

    public void setCategoriesJson(String json) { putString(KEY_CATEGORIES_JSON, json); }

    /**
     * getLastCatJson and setLastCatJson share the CategoriesJson key.
     */
    public String getLastCatJson() { return getCategoriesJson(); }

    public void setLastCatJson(String json) { setCategoriesJson(json); }

    public String getImagesJson() { return getString(KEY_IMAGES_JSON, ""); }

    public void setImagesJson(String json) { putString(KEY_IMAGES_JSON, json); }

    public String getLastImgJson() { return getImagesJson(); }

    /**
     * getLastImgJson and setLastImgJsonValue share the ImagesJson key.
     */
    public void setLastImgJsonValue(String json) { setImagesJson(json); }

    public String getLastUpdateJson() { return getString(KEY_LAST_UPDATE_JSON, ""); }

    public void setLastUpdateJson(String updated) { putString(KEY_LAST_UPDATE_JSON, updated); }

    /**
     * getUpdatedKey and setUpdatedKey share the LastUpdateJson key; UpdatedStamp below is a
     * separate key.
     */
    public String getUpdatedKey() { return getLastUpdateJson(); }

    public void setUpdatedKey(String updated) { setLastUpdateJson(updated); }

    public String getUpdatedStamp() { return getString(KEY_UPDATED_STAMP, ""); }

    public void setUpdatedStamp(String updated) { putString(KEY_UPDATED_STAMP, updated); }

    public String getActiveCat() { return getString(KEY_ACTIVE_CAT, ""); }

    /**
     * getSelectedCategory reads this same key.
     */
    public void setActiveCat(String cat) { putString(KEY_ACTIVE_CAT, cat); }

    public String getSelectedCategory() { return getActiveCat(); }

    public String getLikeJson() { return getString(KEY_LIKE_JSON, ""); }

    public void setLikeJson(String json) { putString(KEY_LIKE_JSON, json); }

    public String getHistoryJson() { return getString(KEY_HISTORY_JSON, ""); }

    public void setHistoryJson(String json) { putString(KEY_HISTORY_JSON, json); }

    public String getFavoritesJson() { return getString(KEY_FAVORITES_JSON, ""); }

    public void setFavoritesJson(String json) { putString(KEY_FAVORITES_JSON, json); }

    /**
     * Reads the FavoritesJson key, not LikeJson, despite the Like in its name.
     */
    public String getLikeImgJson() { return getFavoritesJson(); }

    // ---------- Words and phrases ----------

    public long getLastWordsUpdatedTime() { return prefs.getLong(KEY_LAST_WORDS_UPDATED_TIME, 0); }

    /**
     * A long with default 0, while the phrase and quiz update markers are strings with default "".
     */
    public void setLastWordsUpdatedTime(long updated) { putLong(KEY_LAST_WORDS_UPDATED_TIME, updated); }

    public String getPhraseJson() { return getString(KEY_PHRASE_JSON, ""); }

    public void setPhraseJson(String json) { putString(KEY_PHRASE_JSON, json); }

    public String getLastPhraseJsonUpdate() { return getString(KEY_LAST_PHRASE_JSON_UPDATE, ""); }

    public void setLastPhraseJsonUpdate(String updated) { putString(KEY_LAST_PHRASE_JSON_UPDATE, updated); }

    // ---------- Quran ----------

    public boolean isQ1By1() { return prefs.getBoolean(KEY_Q_1_BY_1, false); }

    public void setQ1By1(boolean oneByOne) { putBoolean(KEY_Q_1_BY_1, oneByOne); }

    // Sp; 0 means no size stored yet.
    public int getTextSize() { return prefs.getInt(KEY_TEXT_SIZE, 0); }

    /**
     * saveTextSize writes this same key.
     */
    public void setTextSize(int size) { putInt(KEY_TEXT_SIZE, size); }

    /**
     * 1.4 when never stored. The value is written with putFloat, so it must be read with getFloat;
     * reading the key as another type throws ClassCastException.
     */
    public float getLineSpacing() { return prefs.getFloat(KEY_LINE_SPACING, 1.4f); }

    public void setLineSpacing(float spacing) { prefs.edit().putFloat(KEY_LINE_SPACING, spacing).apply(); }

    public String getSurahJson() { return getString(KEY_SURAH_JSON, ""); }

    public void setSurahJson(String json) { putString(KEY_SURAH_JSON, json); }

    // Global number of the last ayah read.
    public long getQuranLastAyah() { return prefs.getLong(KEY_QURAN_LAST_AYAH, 1); }

    /**
     * Defaults to 1 rather than 0 when nothing is stored.
     */
    public void setQuranLastAyah(long globalNumber) { putLong(KEY_QURAN_LAST_AYAH, globalNumber); }

    // ---------- Quiz ----------

    public String getUserJson() { return getString(KEY_USER_JSON, ""); }

    public void setUserJson(String json) { putString(KEY_USER_JSON, json); }

    public String getDpUri() { return getString(KEY_DP_URI, ""); }

    public void setDpUri(String uri) { putString(KEY_DP_URI, uri); }

    public String getQuizTime() { return getString(KEY_QUIZ_TIME, ""); }

    public void setQuizTime(String json) { putString(KEY_QUIZ_TIME, json); }

    public void setQuizJson(String json) { putString(KEY_QUIZ_JSON, json); }

    public String getLastQuizJsonUpdate() { return getString(KEY_LAST_QUIZ_JSON_UPDATE, ""); }

    public void setLastQuizJsonUpdate(String updated) { putString(KEY_LAST_QUIZ_JSON_UPDATE, updated); }

    // -1 not asked yet, 1 subscribed to quiz notifications, 0 turned off.
    public int getSubQuizNotif() { return prefs.getInt(KEY_SUB_QUIZ_NOTIF, -1); }

    /**
     * markSubQuizNotif has the same effect as this method.
     */
    public void setSubQuizNotifOn() { putInt(KEY_SUB_QUIZ_NOTIF, 1); }

    public void setSubQuizNotifOff() { putInt(KEY_SUB_QUIZ_NOTIF, 0); }

    public void markSubQuizNotif() { setSubQuizNotifOn(); }

    // ---------- Images, PDF ----------

    /** The gallery's name for this store: ImageGalleryAct reads it as its config holder. */
    public PreferenceStore configHolder = this;

    /**
     * Writes ReloadFiles, the flag isReloadFiles reads.
     */
    public void setFilesChanged(boolean changed) { setReloadFiles(changed); }

    public void saveTextSize(int size) { setTextSize(size); }

    /**
     * Uses a literal key rather than a constant, so any reader must spell LastUri exactly.
     */
    public void saveLastUri(String uri) { putString("LastUri", uri); }

    /**
     * Ends in loadSettings, which does nothing.
     */
    public void refresh() { reload(); }

    // SubscriptionCheckerService: when the next check is due (yyyyMMddHHmmss, 0 = now).
    public long getNextDueDate() { return prefs.getLong("NextDueDate", 0); }

    /**
     * Packing the digits into a long keeps the order of time, so a plain numeric comparison tells
     * which of two stamps is later.
     */
    public void setNextDueDate(long yyyyMMddHHmmss) { putLong("NextDueDate", yyyyMMddHHmmss); }

    /**
     * True when the key is absent; this class has no setter for it.
     */
    public boolean isBillingCheckEnabled() { return prefs.getBoolean("BillingCheckEnabled", true); }

    // The learn menus reload their types once when this is set.
    public boolean isReloadNeeded() { return prefs.getBoolean("ReloadNeeded", false); }

    /**
     * The flag stays true until false is written here.
     */
    public void setReloadNeeded(boolean reload) { putBoolean("ReloadNeeded", reload); }
}
