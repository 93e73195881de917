/*
 * Holds the backup domains under array, one BackupDomainBean per host.
 */
package io.bhex.sdk.config.bean;

import java.util.List;

/**
 * The decrypted backup-domain list.
 */
public class BackupDomainList {
    private List<BackupDomainBean> array;

    public List<BackupDomainBean> getArray() {
        return array;
    }
}
