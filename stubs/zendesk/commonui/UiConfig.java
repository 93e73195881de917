/*
 * Stand-in for the Zendesk support SDK's zendesk.commonui.UiConfig (the SDK is not served here):
 * the settings a help-centre screen is opened with.
 */
package zendesk.commonui;

import java.io.Serializable;

public interface UiConfig extends Serializable {
}
