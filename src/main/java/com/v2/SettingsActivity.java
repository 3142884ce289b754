/*
 * Shows the app's settings screen from R.xml.settings_preference and handles edits to three
 * preferences: server address, audio transport protocol and interface language. onCreate reads the
 * default SharedPreferences to fill each summary, then registers this activity as the change
 * listener for all three. onPreferenceChange checks the new value, writes it back to the same
 * SharedPreferences and to static fields of V2Application, and refreshes the summary. Returning
 * false from the listener rejects an edit, so the preference keeps its old value. A language
 * change also updates the resource configuration and starts Diffserv so its screens load strings
 * in the new locale.
 */
package com.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.webservice.MyUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calreno.V2Application;

/**
 * 应用程序设置页。
 */
public class SettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener{
    
    /**
     * Last accepted server address after resolution; it is written only in onPreferenceChange,
     * where a host name has already been replaced by its resolved address.
     */
    String mServerIP = "";

    /**
     * Default SharedPreferences holding the keys mServerIP, mServerIDN, protocol and language;
     * onCreate reads it and onPreferenceChange writes it.
     */
    SharedPreferences sharedPreference;

    EditTextPreference ipaddress;

    PreferenceManager manager;

    ListPreference listPreference;

    TextView mTextFront, mTextCenter, mTextback;

    ListPreference protocolPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preference);
        setContentView(R.layout.preference_list);

         // The custom list selector is applied only on API level 11 and above; older levels keep
         // the default selector.
         if (Build.VERSION.SDK_INT > 10) {
             getListView().setSelector(R.drawable.setting_item_state);
             }

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        manager = this.getPreferenceManager();
        ipaddress = (EditTextPreference) manager.findPreference("ipaddr");// 服务器地址
        // The summary shows mServerIDN, the address as the user typed it, not the resolved numeric
        // address saved under mServerIP.
        String mServerIP = sharedPreference.getString("mServerIDN", "203.0.113.10"); // 默认为互联网接入服务器
        ipaddress.setSummary(mServerIP);
        
        protocolPreference = (ListPreference) manager
                .findPreference("communication_protocol");// 音频传输协议
        // Stored protocol "UDP" means UDP. Any other value is shown as HTTP.
        int mProtocolIndex = "UDP".equals(sharedPreference.getString("protocol", "UDP")) ? 0 : 1;
        if (mProtocolIndex == 0)
        {
        protocolPreference.setSummary("UDP");
        }
        else
        {
        protocolPreference.setSummary("HTTP");
        }
        
        
        listPreference = (ListPreference) manager.findPreference("language_setting");// 语言设置
        // A stored value other than the six handled codes matches no branch and leaves the summary
        // from the XML in place.
        String language = sharedPreference.getString("language", "auto");
        if (language.equals("auto")) {
            listPreference.setSummary(getString(R.string.follow_system));
        } else if (language.equals("zh")) {
            listPreference.setSummary(getString(R.string.language_zh));
        } else if (language.equals("tw")) {
            listPreference.setSummary(getString(R.string.language_tw));
        } else if (language.equals("en")) {
            listPreference.setSummary(getString(R.string.language_en));
        } else if (language.equals("ja")) {
            listPreference.setSummary(getString(R.string.language_ja));
        } else if (language.equals("kr")) {
            listPreference.setSummary(getString(R.string.language_kr));
        }

        ipaddress.setOnPreferenceChangeListener(this);
        listPreference.setOnPreferenceChangeListener(this);
        protocolPreference.setOnPreferenceChangeListener(this);

    }

    /**
     * Runs before the new value is saved; returning true lets the preference persist it under its
     * own key, and returning false discards the edit.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.getKey().equals(getString(R.string.ipaddr))) {// 服务器地址设置
            String changedIP = newValue.toString().trim();
            boolean isip = MyUtils.isIp(changedIP);
            if (isip) {
                mServerIP = changedIP;
            } else {
                // Input that is not an IP address is treated as a host name and resolved through
                // MyUtils.GetInetAddress; an empty result means resolution failed, so the edit is
                // rejected with a toast.
                mServerIP = MyUtils.GetInetAddress(changedIP);
            }
            if ("".equals(mServerIP)) {
                Toast.makeText(this, getString(R.string.paser_IDN_failed),
                        Toast.LENGTH_LONG).show();
                return false;
            }
            // After resolution only digits, spaces and dots are allowed, so a resolved IPv6
            // address such as fe80::1 matches on ':' and brings up the illegal-address dialog.
            Pattern p = Pattern.compile("[^\\d .]");
            Matcher m = p.matcher(mServerIP);
            if ("".equals(mServerIP) || m.find()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.common_tooltip)
                        .setCancelable(false)
                        .setMessage(R.string.ip_address_illegal)
                        .setNegativeButton(R.string.common_confirm,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                                return false;
            } else {
                // Two keys are kept: mServerIP holds the numeric address and mServerIDN the text
                // as typed, which onCreate later shows as the summary; the numeric address is also
                // copied to the static V2Application.mServerIP.
                sharedPreference.edit().putString("mServerIP", mServerIP)
                        .commit();
                sharedPreference.edit().putString("mServerIDN", changedIP)
                .commit();
                ipaddress.setSummary(changedIP);
                V2Application.mServerIP = mServerIP;
            }
        }

        else if (preference.getKey().equals(getString(R.string.protocol)))
        {
        	// The list's entry values are index strings; 0 selects UDP and every other index
        	// selects HTTP, the same split onCreate applies to the stored text.
        	int pos = Integer.parseInt((String) newValue);
        	if (pos == 0) {
        		sharedPreference.edit().putString("protocol", "UDP")
        		.commit();
        		protocolPreference.setValue("0");
        		protocolPreference.setSummary("UDP");
        		V2Application.mAudioTransType = "UDP";
        	} else {
        		sharedPreference.edit().putString("protocol", "HTTP")
        		.commit();
        		protocolPreference.setValue("1");
        		protocolPreference.setSummary("HTTP");
        		V2Application.mAudioTransType = "HTTP";
        	}
        }
        
        
        else if (preference.getKey().equals(getString(R.string.language_setting))) {
            Resources resource = getResources();
            Configuration config = resource.getConfiguration();
            // Indexes 1 to 5 pick a fixed locale, e.g. 3 stores "en" and sets Locale.ENGLISH; 0 or
            // any other number falls through to "auto", which uses Locale.getDefault().
            int pos = Integer.parseInt((String) newValue);
            if (pos == 1) {
                sharedPreference.edit().putString("language", "zh").commit();
                config.locale = Locale.CHINA;
                listPreference.setValue("1");
                listPreference.setSummary(getString(R.string.language_zh));
            } else if (pos == 2) {
                sharedPreference.edit().putString("language", "tw").commit();
                config.locale = Locale.TAIWAN;
                listPreference.setValue("2");
                listPreference.setSummary(getString(R.string.language_tw));
            } else if (pos == 3) {
                sharedPreference.edit().putString("language", "en").commit();
                config.locale = Locale.ENGLISH;
                listPreference.setValue("3");
                listPreference.setSummary(getString(R.string.language_en));
            } else if (pos == 4) {
                sharedPreference.edit().putString("language", "ja").commit();
                config.locale = Locale.JAPAN;
                listPreference.setValue("4");
                listPreference.setSummary(getString(R.string.language_ja));
            } else if (pos == 5) {
                sharedPreference.edit().putString("language", "kr").commit();
                config.locale = Locale.KOREA;
                listPreference.setValue("5");
                listPreference.setSummary(getString(R.string.language_kr));
            } else {
                sharedPreference.edit().putString("language", "auto").commit();
                config.locale = Locale.getDefault();
                listPreference.setValue("0");
                listPreference.setSummary(getString(R.string.follow_system));
            }
            // The changed Configuration is pushed into the base context's resources, so strings
            // loaded afterwards use the new locale.
            getBaseContext().getResources().updateConfiguration(config, null);

            Intent intent = new Intent();
            intent.setClass(this, Diffserv.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing Diffserv in the task, so
            // the user returns to Diffserv and its screens load strings in the chosen language.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Reached for accepted address edits, for protocol and language changes, and for any key
        // not handled above.
        return true;
    }

}
