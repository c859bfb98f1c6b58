// Stand-in for the installer runtime's GUI helper (the installer is not part of this project):
// opens a URL in the desktop's browser, or says what it would open where there is none.
package com.install4j.runtime.installer.frontend;

import java.awt.Desktop;
import java.net.URI;

public class GUIHelper {
    public static void showURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        System.out.println("Would open " + url);
    }
}
