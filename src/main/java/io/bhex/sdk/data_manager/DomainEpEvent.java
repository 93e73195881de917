package io.bhex.sdk.data_manager;

/**
 * Sticky EventBus event: the server does not belong to the configured org ("[-001]", "[-002]",
 * "[-003]" plus text).
 */
public class DomainEpEvent {
    public final String errorCode;

    public DomainEpEvent(String errorCode) {
        this.errorCode = errorCode;
    }
}
