/*
 * Keeps the server's backup domains both in memory and in the CACHE_CONFIG MMKV store under one
 * key, and answers whether a host belongs to the server. Saving sets the field and writes the JSON
 * together. Reading loads the stored JSON lazily on first use. Restoring empties both and points
 * the base addresses back at the configured server URL. The list methods are synchronized on the
 * single instance; isInOurDomains is not, but it reads the list through the synchronized getter.
 */
package io.bhex.sdk.config.domain;

import android.net.Uri;
import android.text.TextUtils;

import io.bhex.baselib.network.Utils.Convert;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.config.bean.BackupDomainBean;
import io.bhex.sdk.config.bean.BackupDomainList;
import io.bhex.sdk.data_manager.MMKVManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's backup domains, kept in MMKV across restarts.
 */
public class BackupDomainManager {
    private static final String KEY_DOMAINS = "BACKUP_DOMAINS";
    private static final BackupDomainManager INSTANCE = new BackupDomainManager();

    /**
     * Null until the first save or read. After that it is never null, since every path that sets
     * it falls back to an empty list.
     */
    private List<BackupDomainBean> domainList;

    public static BackupDomainManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveBackupDomainList(BackupDomainList list) {
        // A null argument leaves both the in-memory list and the stored JSON as they were.
        if (list == null) {
            return;
        }
        domainList = list.getArray() != null ? list.getArray() : new ArrayList<BackupDomainBean>();
        // The whole list object is stored, not just the array, so a later load can parse it back
        // with BackupDomainList.class.
        MMKVManager.getInstance().mmkvCacheConfig().encode(KEY_DOMAINS, Convert.toJson(list));
    }

    /** Never null; empty when the server has sent no backup domains. */
    public synchronized List<BackupDomainBean> getBackupDomainList() {
        if (domainList == null) {
            String json = MMKVManager.getInstance().mmkvCacheConfig().decodeString(KEY_DOMAINS, "");
            // The stored value is an empty string both when nothing was ever saved and after a
            // restore, and an empty string is not parsed.
            BackupDomainList list = TextUtils.isEmpty(json) ? null : Convert.fromJson(json, BackupDomainList.class);
            domainList = list != null && list.getArray() != null ? list.getArray() : new ArrayList<BackupDomainBean>();
        }
        return domainList;
    }

    /**
     * True for the configured server's host and for every backup domain (ports ignored).
     */
    public boolean isInOurDomains(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The configured server's host is checked first, so it matches even while the backup list
        // is empty.
        if (host.equalsIgnoreCase(Uri.parse(BhexSdk.getConfig().getServerUrl()).getHost())) {
            return true;
        }
        for (BackupDomainBean bean : getBackupDomainList()) {
            String domain = bean != null ? bean.getDomain() : null;
            // For example, a stored domain " a.b:8443 " is trimmed and cut at the first colon to
            // "a.b", which matches the host "A.B".
            if (!TextUtils.isEmpty(domain) && host.equalsIgnoreCase(domain.trim().split(":")[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the backup domains and points the base addresses at the configured server again.
     */
    public synchronized void restoreDefaultConfigAndSwitchDomain() {
        // An empty list rather than null keeps the next read from going back to storage.
        domainList = new ArrayList<>();
        MMKVManager.getInstance().mmkvCacheConfig().encode(KEY_DOMAINS, "");
        UrlsConfig.setServerUrl(BhexSdk.getConfig().getServerUrl());
    }
}
