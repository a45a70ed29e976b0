/*
 * Builds and keeps up to date the rows of a settings ListView. buildItems creates the SettingItem
 * rows from resource flags, preferences, CMS settings, and login and network state, and attaches
 * most rows to a click action or switch callback from this package. The constructor builds the
 * list once, hands it to a SettingsListAdapter and registers refresh, recent and destroy callbacks
 * with CallbackRegistry; unregisterListeners removes those callbacks and clears the tracker's
 * posting action. Each refresh calls buildItems again, so the visibility and subtitle of every row
 * are recomputed. Helper methods show confirm and progress dialogs for the row actions.
 */
package com.oblezo.android.pico.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.AboutContentActivity;
import com.oblezo.android.pico.AccountActivity;
import com.oblezo.android.pico.AudioEngineSettingsActivity;
import com.oblezo.android.pico.AuthenticateUserActivity;
import com.oblezo.android.pico.BalanceActivity;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ChooseLanguageActivity;
import com.oblezo.android.pico.CodecActivity;
import com.oblezo.android.pico.ExitActivity;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.NetworkSettingsActivity;
import com.oblezo.android.pico.PelephoneTCActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.SupportActivity;
import com.oblezo.android.pico.UPCAboutContentActivity;
import com.oblezo.android.pico.VideoSettingsActivity;
import com.oblezo.android.pico.ViralDistributionActivity;
import com.oblezo.android.pico.WebPageActivity;
import com.oblezo.android.pico.callpolicy.ConnectionPolicies;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.DestroyListener;
import com.oblezo.android.pico.events.RecentListener;
import com.oblezo.android.pico.events.TimeoutListener;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.login.UPCDialogActivity;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.net.WifiConfigUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.EnabledState;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.receivers.OutCallReceiver;
import com.oblezo.android.pico.support.FeatureState;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.common.net.ConnectivityUtils;
import com.oblezo.net.NetworkType;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.commons.cos.DistributionUserCOS;

import java.util.ArrayList;
import java.util.List;

public final class SettingsListController {
    /**
     * When true, addIfVisible adds every row whatever its visibility test. The constructor sets it
     * to false, and nothing shown here changes it.
     */
    private boolean includeHidden;
    /**
     * Package-private so that the row actions can start activities from it. buildItems also reads
     * strings and colours through it.
     */
    Activity activity;
    /**
     * Non-null only while a progress dialog is showing; hideProgress sets it back to null.
     */
    private ProgressDialog progressDialog;
    private SettingsListAdapter adapter;
    private RecentListener stateListener;
    private TimeoutListener refreshListener;
    private DestroyListener presenceListener;
    /**
     * The refresh listeners post to this handler. When it is null, refresh events from
     * CallbackRegistry are ignored.
     */
    Handler handler;

    /**
     * Assigns activity and handler before buildItems, because buildItems reads strings through the
     * activity and its callbacks capture this controller.
     */
    public SettingsListController(final Activity activity, final Handler handler, final ListView listView) {
        this.includeHidden = false;
        this.refreshListener = new ListRefreshListener(this);
        this.stateListener = new StateRefreshListener(this);
        this.presenceListener = new PostToHostCallback(this);
        this.handler = handler;
        this.activity = activity;
        // The first build runs on the constructor's thread, before any callback is registered.
        final List<SettingItem> buildItems = this.buildItems();
        this.adapter = new SettingsListAdapter(activity, buildItems);
        listView.setAdapter(adapter);
        // Registration comes after the adapter is created, so a callback that leads to
        // refreshItems always finds the adapter set.
        CallbackRegistry.addRecentListener(this.stateListener);
        CallbackRegistry.setDestroyListener(this.presenceListener);
        CallbackRegistry.addTimeoutListener(this.refreshListener);
    }

    /**
     * A null browser type is passed for rows that open a plain activity. Help and terms rows pass
     * a specific EmbeddedBrowserType.
     */
    private ItemClickCallback createActivityAction(final Class<?> class1, final EmbeddedBrowserType embeddedBrowserType) {
        return new LaunchActivityAction(this, class1, embeddedBrowserType);
    }

    /**
     * n is a boolean flag resource id. Its value becomes the visibility test for addIfVisible.
     */
    private void addIfEnabled(final List<SettingItem> list, final SettingItem settingItem, final int n) {
        addIfVisible(list, settingItem, PicoUtils.getFlagResource(n));
    }

    /**
     * A row is added when b is true or includeHidden is set. The order of calls fixes the order of
     * rows in the list.
     */
    private void addIfVisible(final List<SettingItem> list, final SettingItem settingItem, final boolean b) {
        if (b || this.includeHidden) {
            list.add(settingItem);
        }
    }

    /**
     * Returns a new list on each call, with rows in call order. It reads all preferences and state
     * at call time, so each rebuild reflects the current values.
     */
    private List<SettingItem> buildItems() {
        // Always true; it is used only as the true branch of the logout row's visibility test.
        final boolean b = true;
        final ArrayList<SettingItem> list = new ArrayList<SettingItem>();
        // s and n keep these defaults, an empty subtitle and colour 0, when the engine mode maps
        // to the default case.
        String s = "";
        int n = 0;
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.balanceTitle, this.createActivityAction(BalanceActivity.class, null)), PicoUtils.getFlagResource(StringIds.showBalanceFlag) && this.activity.getString(StringIds.upcDomain).equals(Prefs.getString(PrefKey.UPC_DOMAIN)));
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.enableOnModeChangeTitle).setToggleCallback(Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE), new ApplicationModeListener(this)), StringIds.showEnableOnModeChangeSetting);
        // A remote hang-up takes precedence over the engine mode and gives the status subtitle a
        // fixed, fully opaque colour.
        if (PhoneCommands.hungUpByRemote) {
            s = this.activity.getString(StringIds.statusRemoteHangupText);
            n = Color.argb(255, 253, 182, 15);
        } else {
            final boolean onWifi = ConnectivityUtils.getNetworkType((ConnectivityManager) AppContext.getContext().getSystemService("connectivity")) == NetworkType.WIFI;
            final int engineMode = NetworkUtils.getEngineMode();
            // The mode is used 1-based: mode 1 reads index 0 of engineModeMap, so the mode must be
            // at least 1 and within the map's length.
            switch (SwitchMapHolder.engineModeMap[engineMode - 1]) {
                default: {
                    break;
                }
                // Mode case 1 has three outcomes, all in the highlight colour. Off Wi-Fi, it shows
                // connected text. On Wi-Fi with a current configuration whose security type is
                // non-zero, it also shows connected text. On Wi-Fi with no configuration, or with
                // security type 0, it shows open-Wi-Fi text.
                case 1: {
                    if (!onWifi) {
                        s = this.activity.getString(StringIds.statusConnectedText);
                        n = ContextCompat.getColor(this.activity, ColorIds.highlightColor);
                        break;
                    }
                    final WifiConfiguration currentConfiguration = WifiConfigUtils.getCurrentConfiguration();
                    boolean secured = false;
                    if (currentConfiguration != null) {
                        final int securityType = WifiConfigUtils.getSecurityType(currentConfiguration);
                        secured = false;
                        if (securityType != 0) {
                            secured = true;
                        }
                    }
                    if (secured) {
                        s = this.activity.getString(StringIds.statusConnectedText);
                        n = ContextCompat.getColor(this.activity, ColorIds.highlightColor);
                        break;
                    }
                    s = this.activity.getString(StringIds.statusOpenWifiText);
                    n = ContextCompat.getColor(this.activity, ColorIds.highlightColor);
                    break;
                }
                case 2: {
                    s = this.activity.getString(StringIds.statusWarningText);
                    n = ContextCompat.getColor(this.activity, ColorIds.warningColor);
                    break;
                }
                case 3: {
                    s = this.activity.getString(StringIds.statusErrorText);
                    n = ContextCompat.getColor(this.activity, ColorIds.errorColor);
                    break;
                }
            }
        }
        // The status text goes through template substitution. The row appears only when both the
        // status flag and the show-status flag are true.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.statusTitle).setSubtitle(PicoUtils.replaceTemplateVariables(s), n), PicoUtils.getFlagResource(StringIds.statusEnabledFlag) && PicoUtils.getFlagResource(StringIds.showStatusSetting));
        final ClickableSwitchItem voiceItem = new ClickableSwitchItem("Voice Settings", this.createActivityAction(VoiceDialingSettings.class, null));
        CmsSettings.getInstance();
        this.addIfVisible(list, voiceItem, CmsSettings.isVocaEnabled());
        // Each build replaces the tracker's posting action with one bound to this controller;
        // unregisterListeners resets it to null.
        ActivityTracker.postingAction = new PostingAction(this);
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.nlpTitle, new PeerlessNlpAction(this)), Prefs.getBoolean(PrefKey.PEERLESS_NLP));
        boolean dataPolicyChecked = false;
        boolean dataPolicyEnabled = false;
        // dataPolicyChecked and dataPolicyEnabled are passed to setSwitchState for the data-policy row. Cases 1, 2 and 4 set dataPolicyChecked;
        // cases 2 and 5 set dataPolicyEnabled. Unmapped policies leave both false.
        switch (SwitchMapHolder.dataPolicyMap[AppSettings.getDataPolicy().ordinal()]) {
            case 1: {
                final boolean b6 = false;
                dataPolicyChecked = true;
                dataPolicyEnabled = b6;
                break;
            }
            case 2: {
                final boolean b7 = true;
                dataPolicyChecked = true;
                dataPolicyEnabled = b7;
                break;
            }
            case 3: {
                dataPolicyEnabled = false;
                break;
            }
            case 4: {
                final boolean b9 = false;
                dataPolicyChecked = true;
                dataPolicyEnabled = b9;
                break;
            }
            case 5: {
                dataPolicyEnabled = true;
                break;
            }
        }
        // The first argument is dataPolicyEnabled and the second is dataPolicyChecked. For
        // example, mapped case 2 passes true and true, and case 3 passes false and false.
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.dataPolicyTitle).setSwitchState(dataPolicyEnabled, dataPolicyChecked, new NetworkModeListener(this)), StringIds.showDataPolicySetting);
        CmsSettings.getInstance();
        String userName = CmsSettings.getUserDisplayName();
        // A null or empty display name falls back to the SIP username. If there are no SIP
        // parameters, it falls back to the default name string.
        if (userName == null || userName.equals("")) {
            final SipParams sipParams = LoginManager.getSipParams();
            userName = ((sipParams != null) ? sipParams.getUsername() : this.activity.getString(StringIds.defaultUserName));
        }
        // The user-name row is always added. It has no click or toggle callback.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.userNameTitle).setSubtitle(userName, ContextCompat.getColor(this.activity, ColorIds.highlightColor)), true);
        // The constructor of this row takes the activity directly; the row appears only for the
        // client classification checked here.
        this.addIfVisible(list, new PelephoneSettingItem(this.activity), LoginActivityRouter.getClassification() == ClientClassification.PELEPHONE_CLIENT);
        final ClickableSwitchItem ringtoneItem = new ClickableSwitchItem(StringIds.ringtoneTitle, new RingtoneOffAction(this));
        boolean showRingtone;
        // When the show-ringtone flag is true the row always appears; otherwise the CMS
        // custom-ringtone setting decides. The message-ringtone row below uses the same pattern
        // with the custom-chat setting.
        if (!PicoUtils.getFlagResource(StringIds.showRingtoneSetting)) {
            CmsSettings.getInstance();
            showRingtone = CmsSettings.isCustomRingtoneEnabled();
        } else {
            showRingtone = true;
        }
        this.addIfVisible(list, ringtoneItem, showRingtone);
        final ClickableSwitchItem messageRingtoneItem = new ClickableSwitchItem(StringIds.messageRingtoneTitle, new RingtoneOnAction(this));
        boolean showMessageRingtone;
        if (!PicoUtils.getFlagResource(StringIds.showMessageRingtoneSetting)) {
            CmsSettings.getInstance();
            showMessageRingtone = CmsSettings.isCustomChatEnabled();
        } else {
            showMessageRingtone = true;
        }
        this.addIfVisible(list, messageRingtoneItem, showMessageRingtone);
        // The subtitle shows connected text whenever a token preference exists, even an empty one.
        // The row needs a non-empty app id resource and the show flag.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.facebookTitle, new OpenFacebookAction(this)).setSubtitleRes((Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null) ? StringIds.facebookConnectedText : StringIds.facebookDisconnectedText), !this.activity.getString(StringIds.facebookAppId).equals("") && PicoUtils.getFlagResource(StringIds.showFacebookSetting));
        String billingMessage = Prefs.getString(PrefKey.BILLING_LAST_SIP_MESSAGE);
        if (billingMessage != null && !billingMessage.equals("")) {
            // The replacements run in this order. For example, "a:1-currency:B" becomes "a:1
            // currency:B", then "a:1B", then "a: 1B".
            billingMessage = billingMessage.replace("-", " ").replace(" currency:", "").replace(":", ": ");
        }
        // The subtitle may be null when nothing is stored. Visibility depends only on the billing
        // config string being non-empty.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.billingMessageTitle).setSubtitle(billingMessage, -1), !this.activity.getString(StringIds.billingMessageConfig).equals(""));
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.numberManipulationTitle).setToggleCallback(Prefs.getBoolean(PrefKey.NUMBER_MANIPULATION_SELECTED), new NumberManipulationListener(this)), Prefs.getBoolean(PrefKey.NUMBER_MANIPULATION_VISIBLE) && PicoUtils.getFlagResource(StringIds.showNumberManipulationSetting));
        // The interception counts as active only when the session is logged in and the receiver
        // reports interception enabled.
        final boolean callInterceptionActive = PhoneCommands.isLoggedIn() && OutCallReceiver.isCallInterceptionEnabled(AppContext.getContext());
        int callInterceptionText;
        if (callInterceptionActive) {
            callInterceptionText = StringIds.callInterceptionActiveText;
        } else {
            callInterceptionText = StringIds.callInterceptionInactiveText;
        }
        // The switch shows the stored user choice, while the subtitle shows whether interception
        // is actually active, so a checked switch can still read inactive.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.callInterceptionTitle).setToggleCallback(AppSettings.getCallInterception() == EnabledState.ENABLED_BY_USER, new CallInterceptionListener(this)).setSubtitleRes(callInterceptionText), Prefs.getBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE) && PicoUtils.getFlagResource(StringIds.showCallInterceptionSetting));
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.autoStartupTitle).setToggleCallback(Prefs.getBoolean(PrefKey.AUTO_STARTUP_MODE), new AutoStartupListener(this)), Prefs.getBoolean(PrefKey.ENABLE_AUTO_STARTUP_MODE_CHANGE) && PicoUtils.getFlagResource(StringIds.showAutoStartupSetting));
        LanguageManager.getInstance();
        final String currentLanguageName = LanguageManager.getCurrentLanguageName();
        final StringBuilder sb = new StringBuilder();
        // The title is built as HTML, with the language name inside a font tag whose colour is the
        // decimal integer value of the colour resource. fromHtml then turns it into styled text
        // for the row.
        sb.append(this.activity.getString(StringIds.languageTitle)).append(" ").append("<font color='").append(this.activity.getResources().getColor(ColorIds.languageNameColor)).append("'>");
        sb.append(currentLanguageName).append("</font>");
        this.addIfEnabled(list, new ClickableSwitchItem(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE, this.createActivityAction(ChooseLanguageActivity.class, null)), StringIds.showLanguageSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.homeAndGoTitle).setToggleCallback(Prefs.getBoolean(PrefKey.HOME_AND_GO_ENABLED), new HomeAndGoListener(this)), StringIds.showHomeAndGoSetting);
        // The STUN row appears only when the STUN feature state is USER_CONTROLLED. StunListener
        // applies the outbound configuration on each toggle.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.stunTitle).setToggleCallback(Prefs.getBoolean(PrefKey.STUN_ENABLED), new StunListener(this)), Prefs.getEnum(PrefTypedKey.STUN_SETTING) == FeatureState.USER_CONTROLLED);
        // Both invite rows, by email and by SMS, share the show-invite flag, so they appear or
        // hide together.
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.inviteByEmailTitle, new InviteByEmailAction(this)), StringIds.showInviteSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.inviteBySmsTitle, new InviteBySmsAction(this)), StringIds.showInviteSetting);
        // The account row appears unless every field is READ_ONLY_HIDDEN, and it always appears
        // for a SIP-only setup.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.accountTitle, this.createActivityAction(AccountActivity.class, null)), !PicoUtils.allFieldsMatch(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN) || PicoUtils.isSipOnly());
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.videoSettingsTitle, this.createActivityAction(VideoSettingsActivity.class, null)), Prefs.getEnum(PrefTypedKey.VIDEO_SETTING) == FeatureState.USER_CONTROLLED && PicoUtils.getFlagResource(StringIds.showVideoSetting));
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.networkSettingsTitle, this.createActivityAction(NetworkSettingsActivity.class, null)), ConnectionPolicies.isUserControlledPolicy() && PicoUtils.getFlagResource(StringIds.showNetworkSetting));
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.codecTitle, this.createActivityAction(CodecActivity.class, (EmbeddedBrowserType)null)), StringIds.showCodecSetting);
        // One help row is added. The embedded-help flag picks either the embedded browser or the
        // dialog activity, and both use the HELP_SETTINGS type.
        this.addIfEnabled(list, PicoUtils.getFlagResource(StringIds.useEmbeddedHelpFlag)
                ? new ClickableSwitchItem(StringIds.helpTitle, this.createActivityAction(UPCEmbeddedBrowserActivity.class, EmbeddedBrowserType.HELP_SETTINGS))
                : new ClickableSwitchItem(StringIds.helpTitle, this.createActivityAction(UPCDialogActivity.class, EmbeddedBrowserType.HELP_SETTINGS)), StringIds.showHelpSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.resetTitle, new ShowResetDialogAction(this)), StringIds.showResetSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.authenticateTitle, this.createActivityAction(AuthenticateUserActivity.class, null)), StringIds.showAuthenticateSetting);
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.supportTitle, this.createActivityAction(SupportActivity.class, null)), !this.activity.getString(StringIds.supportAddress).equals(""));
        // Both terms rows use the same title and are tested independently, so both can appear.
        // This one needs the embedded-terms flag and the show-terms flag; the next row needs only
        // its own flag.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.termsTitle, this.createActivityAction(UPCEmbeddedBrowserActivity.class, EmbeddedBrowserType.FULLTC)), PicoUtils.getFlagResource(StringIds.useEmbeddedTermsFlag) && PicoUtils.getFlagResource(StringIds.showTermsSetting));
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.termsTitle, this.createActivityAction(PelephoneTCActivity.class, null)), StringIds.showPelephoneTermsSetting);
        // The web page row appears only when the override string is empty.
        this.addIfVisible(list, new ClickableSwitchItem(PicoUtils.replaceTemplateVariables(this.activity.getString(StringIds.webPageTitle)), this.createActivityAction(WebPageActivity.class, null)), this.activity.getString(StringIds.webPageOverride).equals(""));
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.audioEngineTitle, this.createActivityAction(AudioEngineSettingsActivity.class, null)), StringIds.showAudioEngineSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.viralDistributionTitle, this.createActivityAction(ViralDistributionActivity.class, null)), StringIds.showViralDistributionSetting);
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.updateTitle, new AsyncTaskAction(this)), StringIds.showUpdateSetting);
        WifiBlockManager.getInstance();
        // These two notification ids are cancelled on every build, including each refresh.
        ActivityTracker.getNotificationManager().cancel(551);
        ActivityTracker.getNotificationManager().cancel(552);
        final ClickableSwitchItem wifiManagementItem = new ClickableSwitchItem(StringIds.wifiManagementTitle, new ShowWifiPopupAction(this));
        WifiBlockManager.getInstance();
        CmsSettings.getInstance();
        this.addIfVisible(list, wifiManagementItem, CmsSettings.isWifiManagementEnabled());
        Class<?> clazz;
        if (PicoUtils.getFlagResource(StringIds.useUpcAboutFlag)) {
            clazz = UPCAboutContentActivity.class;
        }
        else {
            clazz = AboutContentActivity.class;
        }
        this.addIfEnabled(list, new ClickableSwitchItem(StringIds.aboutTitle, this.createActivityAction(clazz, (EmbeddedBrowserType)null)), StringIds.showAboutSetting);
        // A single LogoutController is shared by the exit row, when confirmation is on, and by the
        // logout row.
        final LogoutController showConfirmDialogAction = new LogoutController(this);
        // The logout option resource must hold an integer string, or parseInt throws
        // NumberFormatException and the build fails.
        final int logoutOption = Integer.parseInt(this.activity.getString(StringIds.logoutOption));
        final boolean showExit = PicoUtils.getFlagResource(StringIds.showExitFlag);
        final boolean confirmExit = PicoUtils.getFlagResource(StringIds.confirmExitFlag);
        ItemClickCallback itemClickCallback;
        // With confirmation on, the exit row goes through the shared logout controller. Without
        // it, the row opens ExitActivity directly.
        if (confirmExit) {
            itemClickCallback = new SimpleActionBinding(this, showConfirmDialogAction);
        }
        else {
            itemClickCallback = this.createActivityAction(ExitActivity.class, (EmbeddedBrowserType)null);
        }
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.exitTitle, itemClickCallback), showExit);
        // The test reads as ((showExit or option -1) and not confirmExit) ? false : true. For
        // example, showExit true with confirmExit false hides the row; confirmExit true always
        // shows it; showExit false with option 2 and confirmExit false shows it.
        this.addIfVisible(list, new ClickableSwitchItem(StringIds.logoutTitle, new IndexedActionBinding(this, showConfirmDialogAction, logoutOption)), (showExit || logoutOption == -1) && !confirmExit ? false : b);
        return list;
    }

    /**
     * Rebuilds every row and notifies the adapter, so it must run on the thread that owns the
     * ListView. The refresh listeners reach it through the handler, and CallInterceptionListener
     * calls it directly from its toggle.
     */
    public final void refreshItems() {
        this.adapter.setItems(this.buildItems());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The four ints are string resource ids resolved through the activity. They are passed as n,
     * n2, n4 and n3, with a no-op listener before the n4 string and the caller's listener before
     * the n3 string.
     */
    public final void showConfirmDialog(final DialogInterface.OnClickListener onClickListener, final int n, final int n2, final int n3, final int n4) {
        GuiUtils.showAlertDialog(this.activity, this.activity.getString(n), this.activity.getString(n2), new NoOpDialogClickListener(this), this.activity.getString(n4), onClickListener, this.activity.getString(n3), BaseToolbarActivity.getAlertIcon());
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Does nothing if a dialog is already showing, so repeated calls leave one dialog. The dialog
     * cannot be cancelled by the user, so only hideProgress closes it.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            (this.progressDialog = new ProgressDialog(this.activity)).setMessage((CharSequence)this.activity.getResources().getString(StringIds.progressMessage));
            this.progressDialog.setTitle((CharSequence)this.activity.getResources().getString(StringIds.progressTitle));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the next showProgress create
     * a new dialog.
     */
    public final void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    /**
     * Removes the three callbacks the constructor registered. After this call, refresh events no
     * longer reach this controller.
     */
    public final void unregisterListeners() {
        CallbackRegistry.removeRecentListener(this.stateListener);
        CallbackRegistry.removeDestroyListener(this.presenceListener);
        CallbackRegistry.removeTimeoutListener(this.refreshListener);
        ActivityTracker.postingAction = null;
    }
}
