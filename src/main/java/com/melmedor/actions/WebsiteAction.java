/*
 * Swing action that opens the fixed web address given to its constructor, with a name and tooltip
 * built from the application name and a shared web icon.
 */
package com.melmedor.actions;

import com.shared.core.swing.BaseAction;
import com.melmedor.UiUtils;
import com.melmedor.MelmeDorApplication;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

public class WebsiteAction extends BaseAction {
    /**
     * Loaded once when the class initialises, then shared by every instance.
     */
    private static final Icon webIcon = UiUtils.loadIcon("web.png");
    private URL url;

    public WebsiteAction(URL url) {
        this.url = url;
        putValue(Action.NAME, MelmeDorApplication.APP_NAME + " on the web");
        putValue(Action.SMALL_ICON, webIcon);
        putValue(Action.SHORT_DESCRIPTION, "Connects you to the " + MelmeDorApplication.APP_NAME + " web site");
    }

    public void actionPerformed(ActionEvent e) {
        Util.showUrl(url);
    }
}
