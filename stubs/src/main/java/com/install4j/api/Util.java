// Stand-in for the installer runtime's utilities (the installer is not part of this project).
package com.install4j.api;

import com.install4j.runtime.installer.frontend.GUIHelper;

import java.net.URL;

public class Util {
    public static void showUrl(URL url) {
        GUIHelper.showURL(url.toString());
    }
}
