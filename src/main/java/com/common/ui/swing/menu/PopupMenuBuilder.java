package com.common.ui.swing.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Collects the items of a popup menu in sections, which the menu shows in the order of their
 * numbers whatever the order they were filled in.
 */
public class PopupMenuBuilder {
    public static final int EDIT_SECTION = 0;
    public static final int MOVE_SECTION = 1;
    public static final int CUSTOM_SECTION = 2;

    /**
     * The TreeMap keeps sections in ascending number order; items keep their insertion order
     * within a section.
     */
    private final Map<Integer, List<Component>> sections = new TreeMap<Integer, List<Component>>();

    public void addItem(JMenuItem item, int section) {
        getSection(section).add(item);
    }

    public void addSeparator(int section) {
        // A separator is an item of its section; added first, it divides this section from the one
        // before.
        getSection(section).add(new JPopupMenu.Separator());
    }

    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (List<Component> items : sections.values()) {
            for (Component item : items) {
                menu.add(item);
            }
        }
        return menu;
    }

    /**
     * A section exists only once something is added to it.
     */
    private List<Component> getSection(int section) {
        List<Component> items = sections.get(section);
        if (items == null) {
            items = new ArrayList<Component>();
            sections.put(section, items);
        }
        return items;
    }
}
