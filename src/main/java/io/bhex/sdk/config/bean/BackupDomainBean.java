package io.bhex.sdk.config.bean;

/**
 * One backup domain: a host, possibly with a port.
 */
public class BackupDomainBean {
    private String domain;

    public String getDomain() {
        return domain;
    }
}
