// Stand-in for the NIM UI kit's SessionCustomization: the app's per-session settings (it sets none).
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
