package com.A.A.B.quicksearch;

import com.A.A.B.listexpansion.ExpandableList;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.text.Position;

/**
 * Expandable list for a quick search: typed keys never select by prefix, as the quick search takes
 * them, and the key bindings are switched off while suppressed.
 */
public class BaseList extends ExpandableList implements SearchSuppressible
{
    /**
     * False by default, so key bindings work until setSuppressed(true) is called.
     */
    private boolean suppressed;

    public BaseList()
    {
    }

    public BaseList(ListModel dataModel)
    {
        super(dataModel);
    }

    public BaseList(Object[] listData)
    {
        super(listData);
    }

    public BaseList(Vector listData)
    {
        super(listData);
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        // While suppressed, every key binding of this list reports the key as unhandled and does
        // not run.
        return !suppressed && super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * Returns -1, no match, so the look and feel's typed-prefix selection does not move the
     * selection before the quick search sees the key.
     */
    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias)
    {
        return -1;
    }
}
