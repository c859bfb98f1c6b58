package com.melmedor.wizard.pages.recent;

import com.melmedor.config.FilePersistentSettingsUtil;
import com.melmedor.wizard.pages.WelcomePage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Reopen button's menu: a title and one item for each recently used configuration file, which
 * the welcome page opens when it is chosen.
 */
public class RecentConfigList extends JPopupMenu implements ActionListener {
    private final WelcomePage page;

    public RecentConfigList(WelcomePage page) {
        this.page = page;
        // The list is filled once here. Later changes to the recent files show only after another
        // refresh.
        refresh();
    }

    public void refresh() {
        // All entries are removed first, so repeated refreshes do not stack duplicate items.
        removeAll();
        JMenuItem title = new JMenuItem("Recent configurations:");
        title.setEnabled(false);
        add(title);
        for (String path : FilePersistentSettingsUtil.getInstance().getRecentFiles()) {
            JMenuItem item = new JMenuItem(path);
            // The path is kept as the action command, so actionPerformed can rebuild the file from
            // it.
            item.setActionCommand(path);
            item.addActionListener(this);
            add(item);
        }
    }

    public void actionPerformed(ActionEvent e) {
        page.loadConfigFile(new File(e.getActionCommand()));
    }
}
