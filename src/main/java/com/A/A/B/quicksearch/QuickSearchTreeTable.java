package com.A.A.B.quicksearch;

import com.company.app.ui.ExpansionOptions;
import com.app.client.ui.ResourceIcon;
import com.A.A.B.listexpansion.ExpansionControl;
import com.A.A.B.listexpansion.ExpansionHelper;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.table.TableModel;

/**
 * TreeTable that supports quicksearch. A QuickSearchController connects the
 * TreeTable to search requests being typed and relays the matches back when
 * found.
 */
public abstract class QuickSearchTreeTable extends TreeTable implements QuickSearchable, QuickSearchAction,
    ExpansionControl
{
    // if we are in gtk desktop
    public static Icon ICON_GTK_EXPANDED;
    /**
     * Both icons stay null when the desktop is not GTK; the constructor only applies them under
     * GTK, so null is never handed to the tree table.
     */
    public static Icon ICON_GTK_COLLAPSED;

    static
    {
        if (ExpansionOptions.isGtk())
        {
            ICON_GTK_EXPANDED = loadIcon("/com/incors/plaf/alloy/icons/TreeExpanded.png");
            ICON_GTK_COLLAPSED = loadIcon("/com/incors/plaf/alloy/icons/TreeCollapsed.png");
        }
        else
        {
            ICON_GTK_EXPANDED = null;
            ICON_GTK_COLLAPSED = null;
        }
    }

    /**
     * Returns null when the resource cannot be loaded, so a missing icon file is printed and does
     * not stop class initialisation.
     */
    private static Icon loadIcon(String path)
    {
        try
        {
            return new ResourceIcon(QuickSearchTreeTable.class.getResource(path), path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The direction in which adjacent rows are looked up.
     */
    public static enum SearchDirection
    {
        NEXT, PREVIOUS
    }

    /**
     * Encapsulation of a renderer/column pair.
     */
    public static class RendererInfo
    {
        private QuickSearchCellRenderer renderer;
        private int column;

        public RendererInfo(QuickSearchCellRenderer renderer, int column)
        {
            this.renderer = renderer;
            this.column = column;
        }

        public QuickSearchCellRenderer getRenderer()
        {
            return renderer;
        }

        public int getColumn()
        {
            return column;
        }
    }

    /**
     * Controller to handle most of the quicksearch details
     */
    private QuickSearchController quickSearchController;

    /**
     * The row the search is currently looking at
     */
    private Row quickSearchRow;

    /**
     * Match the search text with ignoring case.
     */
    private boolean quickSearchIgnoreCase;

    /**
     * Set before the search thread is handed a request and cleared by that thread when the search
     * ends, so further typing while a search runs is answered as success without queuing another
     * search.
     */
    private volatile boolean searchInProgress = false;
    private volatile boolean stopped = false;

    /**
     * Created on the first async search and reused afterwards; it is a daemon thread, so it never
     * keeps the application alive.
     */
    private SearchThread searchThread;

    /**
     * The string being searched for, set when the search is initiated
     */
    private String searchText;

    /**
     * Use the standard expansion operations with hover.
     */
    private ExpansionHelper expansionHelper;

    private boolean dragging;
    private boolean shiftDown;
    private boolean ctrlDown;
    private boolean clickingExpandButton;

    protected QuickSearchTreeTable()
    {
        this(true);
    }

    /**
     * Construct a treetable that optionally listens to typed keys for quick search.
     * 
     * @param includeKeys
     *            true to add the quick search key listener.
     */
    protected QuickSearchTreeTable(boolean includeKeys)
    {
        // Create the controller that handles quicksearch
        // support for this tree.
        quickSearchController = new QuickSearchController(this);
        // this is to make quickly expand/collapse work
        expansionHelper = new ExpansionHelper(this);
        // Without the key listener the table only searches when startQuickSearchFromAction is
        // called.
        if (includeKeys)
        {
            addKeyListener(quickSearchController.getKeyListener());
        }
        setSortable(false);

        if (ExpansionOptions.isGtk())
        {
            setExpandedIcon(ICON_GTK_EXPANDED);
            setCollapsedIcon(ICON_GTK_COLLAPSED);
        }
    }

    /**
     * Retrieve the row the quick search is currently searching in.
     */
    public Row getQuickSearchRow()
    {
        return quickSearchRow;
    }

    /**
     * Set which row the quick search will start at the next time it is invoked.
     * 
     * @param row
     *            quick search start point
     */
    public void setQuickSearchRow(Row row)
    {
        this.quickSearchRow = row;
    }

    /**
     * Set how long the mouse needs to be hovered before impacting the tree row
     * 
     * @param delay
     *            the delay in milliseconds.
     */
    public void setDelay(int delay)
    {
        expansionHelper.setDelay(delay);
    }

    /**
     * Turn on or off the ability for the tree to expand or collapse on hover
     * 
     * @param b
     *            true to allow hover expansion
     */
    public void setExpansionEnabled(boolean b)
    {
        expansionHelper.setExpansionEnabled(b);
    }

    public boolean isExpansionEnabled()
    {
        return expansionHelper.isExpansionEnabled();
    }

    public void setExpansionCondition(int cond)
    {
        expansionHelper.setExpansionCondition(cond);
    }

    public int getExpansionCondition()
    {
        return expansionHelper.getExpansionCondition();
    }

    public void hideExpansionPopup()
    {
        expansionHelper.hideExpansionPopup();
    }

    /**
     * Subclasses should override this to provide the array of renderers
     * available for the quicksearch.
     * 
     * @return the list of renderers and columns considered by quicksearch.
     */
    protected abstract RendererInfo[] getQuickSearchCellRendererInfos();

    /**
     * @return a copy of the flag indicating if quick search should treat as
     *         equivalent upper and lower case
     */
    public boolean isQuickSearchIgnoreCase()
    {
        return quickSearchIgnoreCase;
    }

    /**
     * Set whether the quick-search should match characters while ignoring
     * differences between upper and lower case.
     * 
     * @param quickSearchIgnoreCase
     *            whether to ignore case while searching
     */
    public void setQuickSearchIgnoreCase(boolean quickSearchIgnoreCase)
    {
        this.quickSearchIgnoreCase = quickSearchIgnoreCase;
    }

    public void startQuickSearchFromAction()
    {
        quickSearchController.start(this);
    }

    /**
     * Called by the QuickSearchController when the search session is started.
     * Configures all the renderers with current state.
     */
    public void quickSearchStarted()
    {
        // Clearing the flag re-enables searchFrom loops that an earlier quickSearchStopped had
        // broken off.
        stopped = false;
        RendererInfo[] rendererInfos = getQuickSearchCellRendererInfos();
        for (RendererInfo info : rendererInfos)
        {
            info.renderer.setQuickSearchIgnoreCase(quickSearchIgnoreCase);
        }
    }

    /**
     * Invoked when the quick search should find the next search match from the
     * current quicksearch row, if any.
     */
    public boolean quickSearch(String searchText, QuickSearchMode mode)
    {
        this.searchText = searchText;
        boolean searchStop = false;
        if (isAsyncQuicksearchSearch())
        {
            // A search requested while another is still running is dropped, not queued; the later
            // text is still stored in searchText for the running search to read.
            if (!searchInProgress)
            {
                searchInProgress = true;
                quickSearchController.beginSearch();

                // The search thread is started lazily, if
                // and when needed. Note that we don't care
                // if the search text changed.
                if (searchThread == null)
                {
                    searchThread = new SearchThread();
                    searchThread.start();
                    // Blocks until the thread is waiting on its monitor, so the notify in
                    // requestSearch cannot fire before anyone waits and be lost.
                    searchThread.awaitReady();
                }

                searchThread.requestSearch(mode);
            }
            // Report success while the search runs asynchronously.
            searchStop = true;
        }
        else
        {
            searchStop = quickSearchSync(mode);
        }
        return searchStop;
    }

    public void updateQuickSearch()
    {
        // A negative index means the row is not currently shown, for example under a collapsed
        // parent, and then nothing is refreshed.
        int quickSearchRowIndex = getRowIndex(quickSearchRow);
        if (quickSearchRowIndex >= 0)
        {
            TreeTableModel model = (TreeTableModel) getModel();
            model.fireTableRowsUpdated(quickSearchRowIndex, quickSearchRowIndex);
            // make sure the row is visible
            scrollRectToVisible(getCellRect(quickSearchRowIndex, 0, true));
            getSelectionModel().setSelectionInterval(quickSearchRowIndex, quickSearchRowIndex);
        }
    }

    /**
     * When the search is stopped, this will be invoked when the row needs to be
     * searched again.
     */
    public void repeatQuickSearch()
    {
        quickSearchController.repeat();
    }

    /**
     * Whether quick searches run on a background daemon thread instead of the
     * calling thread. Subclasses override this to enable async searches.
     * 
     * @return <code>true</code> for async searches
     */
    protected boolean isAsyncQuicksearchSearch()
    {
        return false;
    }

    /**
     * Invoked when the quick search should begin searching the tree for the 
     * next search match from the current quicksearch row, if any.
     * 
     * @param mode The mode to start from
     * @return <code>true</code> if the search should stop
     */
    public boolean quickSearchSync(QuickSearchMode mode)
    {
        TableModel model = getModel();
        if (!(model instanceof TreeTableModel))
        {
            return false;
        }

        // Start search from the current row or next if already at the
        // beginning of the search.
        RootExpandableRow root = (RootExpandableRow) ((TreeTableModel) model).getRoot();
        // The selected row only seeds the search when no search row is kept yet, so a search
        // continues from its last match rather than from the selection.
        Row selectedRow = getRowAt(getSelectedRow());
        if (quickSearchRow == null && selectedRow != null)
        {
            quickSearchRow = selectedRow;
        }
        Row searchRow = (quickSearchRow == null) ? root : quickSearchRow;

        // Next and previous step past the current row first; normal mode re-tests the current row,
        // so adding letters keeps the same match while it still fits.
        if (mode == QuickSearchMode.QUICKSEARCH_NEXT)
        {
            searchRow = getNextRow(searchRow);
        }
        else if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS)
        {
            searchRow = getPreviousRow(searchRow);
        }

        // In normal mode a failed scan restarts from the root, but only when it began part way
        // down. Next and previous report true on failure so the search stops rather than wrapping.
        return searchFrom(searchRow, mode)
            || // If nothing found, keep searching from the beginning until the
               // original selection is reached
            ((mode == QuickSearchMode.QUICKSEARCH_NORMAL && quickSearchRow != null && searchFrom(root, mode)))
            ||
            // stop searching forward or backward
            mode != QuickSearchMode.QUICKSEARCH_NORMAL;
    }

    public void quickSearchStopped()
    {
        this.stopped = true;
        // Render the found item as not matching
        clearQuickSearchState();
        // Cleared after clearQuickSearchState, which still needs the old row to repaint it.
        quickSearchRow = null;
    }

    /**
     * Clear the renderer's state of the fact that it matched previously and
     * trigger the repainting that happens when a row is updated.
     */
    private void clearQuickSearchState()
    {
        // Render the found item as not matching
        RendererInfo[] rendererInfos = getQuickSearchCellRendererInfos();
        for (RendererInfo info : rendererInfos)
        {
            info.renderer.clearQuickSearchData();
        }
        if (quickSearchRow != null)
        {
            int rowIndex = getRowIndex(quickSearchRow);
            // A row under a collapsed parent has no index, and then nothing is refreshed.
            if (rowIndex >= 0)
            {
                ((TreeTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }
    }

    /**
     * Given a start row, scan backward for the previous mode and forward
     * otherwise, looking for the next row that matches the search string.
     * 
     * @param startFrom
     *            the start row
     * @return <code>true</code> if a match is found
     */
    private boolean searchFrom(Row startFrom, QuickSearchMode mode)
    {
        // The root itself is never matched, so start at the row after it.
        Row targetRow =
            ((startFrom instanceof RootExpandableRow)) ? getNextRow(startFrom) : startFrom;

        // Rechecked on every row so quickSearchStopped, possibly called on another thread, ends a
        // long async scan early.
        while (targetRow != null && ! stopped)
        {
            RendererInfo[] infos = getQuickSearchCellRendererInfos();
            for (RendererInfo info : infos)
            {
                String text = getQuickSearchText(targetRow, info);

                if (text != null
                    && StringMatcher.matchesBeforeStop(text, getQuickSearchStopChars(), searchText,
                        quickSearchIgnoreCase))
                {
                    // Remember this as the found target
                    quickSearchRow = targetRow;
                    // On the background thread the selection and repaint are posted to the event
                    // thread, because Swing components must be changed there.
                    if (EventQueue.isDispatchThread())
                    {
                        selectMatch(info.renderer);
                    }
                    else
                    {
                        final QuickSearchCellRenderer renderer = info.renderer;
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // A search stopped before this runs has cleared the row.
                                if (quickSearchRow != null)
                                {
                                    selectMatch(renderer);
                                }
                            }
                        });
                    }
                    // Reports a match before the posted selection has run, so for async searches
                    // the visible selection follows later.
                    return true;
                }
            }
            if (mode == QuickSearchMode.QUICKSEARCH_PREVIOUS)
                targetRow = getPreviousRow(targetRow);
            else
                targetRow = getNextRow(targetRow);
        }
        return false;
    }

    protected String getQuickSearchText(Row targetRow, RendererInfo info)
    {
        QuickSearchCellRenderer cellRenderer = info.renderer;
        // Configure the renderer for the current row
        Object value = targetRow.getValueAt(info.column);
        // The renderer is configured with row -1, so its own match check finds no row and no
        // highlight state is set while the text is read.
        return ((QuickSearchCellRenderer) cellRenderer.getTableCellRendererComponent(this, value, false,
            false, -1, info.column)).getText();
    }

    protected char[] getQuickSearchStopChars()
    {
        // Null means no stop characters, so a match may end anywhere in the text.
        return null;
    }

    /**
     * Hand the match to the renderer, then refresh or select the matched row.
     * 
     * @param renderer
     *            the renderer whose column matched
     */
    private void selectMatch(QuickSearchCellRenderer renderer)
    {
        TreeTableModel model = (TreeTableModel) getModel();

        renderer.setQuickSearchData(quickSearchController.getPattern(), quickSearchRow);
        int targetIndex = getRowIndex(quickSearchRow);
        int selectionIndex = getSelectedRow();
        // A negative index for both, for example a hidden match and no selection, goes to
        // setSelectedRow rather than firing an update for row -1.
        if (targetIndex == selectionIndex && selectionIndex >= 0)
        {
            // The selection will not change, but we still need to force the
            // renderer to look at the changed search text.
            model.fireTableRowsUpdated(targetIndex, targetIndex);
        }
        else
        {
            // The selection will change, so it's important to
            // follow it.
            setSelectedRow(quickSearchRow);
        }
    }

    /**
     * Iterate backwards through the rows in the table until they run out, or
     * the root is found.
     * 
     * @param row
     *            the starting row
     * @return the previous row in the table.
     */
    public static Row getPreviousRow(Row row)
    {
        if (row == null)
        {
            return null;
        }

        // The previous row in display order is the deepest last descendant of the previous
        // sibling, or else the parent.
        Row previousRow = (Row) row.getPreviousSibling();
        if (previousRow == null)
        {
            previousRow = (Row) row.getParent();
            // It's not possible to return a root, so discard
            // it
            if (previousRow == null || (previousRow instanceof RootExpandableRow))
            {
                return null;
            }
        }
        else
        {
            // Find the deepest leaf
            while (previousRow instanceof ExpandableRow && ((ExpandableRow) previousRow).hasChildren())
            {
                previousRow = getLastChildRow((ExpandableRow) previousRow);
            }
        }
        return previousRow;
    }

    /**
     * Retrieve the last direct child of a given row.
     * 
     * @param expandRow
     *            the parent row
     * @return the last child, or null if the row has no children.
     */
    public static Row getLastChildRow(ExpandableRow expandRow)
    {
        if (!expandRow.hasChildren())
        {
            return null;
        }
        // The children count is at least 1 here, so the index is never negative.
        int lastNodeIndex = expandRow.getChildrenCount() - 1;
        return (Row) expandRow.getChildAt(lastNodeIndex);
    }

    /**
     * Get the row adjacent to the given one, either going down or up the tree.
     * 
     * @param row
     *            to start at
     * @param direction
     *            to do search
     * @return the adjacent row
     */
    public static Row getAdjacentRow(Row row, SearchDirection direction)
    {
        switch (direction)
        {
        case NEXT:
            return getNextRow(row);
        case PREVIOUS:
            return getPreviousRow(row);
        default:
            // Only reached if a new constant is added to SearchDirection without a case here.
            throw new AssertionError(direction);
        }
    }

    /**
     * Iterate forwards through the rows in the table until they run out, or the
     * root is found.
     * 
     * @param row
     *            the starting row
     * @return the next row in the table.
     */
    public static Row getNextRow(Row row)
    {
        if (row == null)
        {
            return null;
        }

        Row nextRow;
        // Children are visited whether or not the row is expanded, so searches also reach
        // collapsed rows.
        if ((row instanceof ExpandableRow) && ((ExpandableRow) row).hasChildren())
        {
            // Take the first child
            nextRow = (Row) ((ExpandableRow) row).getChildAt(0);
        }
        else
        {
            // Walk up until an ancestor has a next sibling
            while ((nextRow = (Row) row.getNextSibling()) == null)
            {
                // With no next sibling, the walk goes up until an ancestor has one; a row at the
                // very end of the tree yields null.
                row = (Row) row.getParent();
                // It's not possible to return a root, so discard that too.
                if ((row == null) || (row instanceof RootExpandableRow))
                {
                    return null;
                }
            }
        }
        return nextRow;
    }

    /**
     * Track mouse state that project code wants to know about.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e)
    {
        this.shiftDown = e.isShiftDown();
        this.ctrlDown = e.isControlDown();
        if (!dragging && e.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            dragging = true;
        }
        // While a drag that began on an expand button is in progress, motion events are not passed
        // on, so the drag does not change the row selection.
        if (! dragging || ! clickingExpandButton)
        {
            super.processMouseMotionEvent(e);
        }
    }

    /**
     * Track mouse state that project code wants to know about.
     */
    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        int id = e.getID();

        if (id == MouseEvent.MOUSE_PRESSED)
        {
            // Recorded on press because on release the button state is always reset to false.
            clickingExpandButton = isPointInExpandButton(e.getPoint());
            shiftDown = e.isShiftDown();
            ctrlDown = e.isControlDown();
        }
        else if (id == MouseEvent.MOUSE_RELEASED)
        {
            ctrlDown = false;
            shiftDown = false;
            clickingExpandButton = false;
            dragging = false;
        }

        super.processMouseEvent(e);
    }

    /**
     * Tests if a point is in the expand button of an unselected row that has
     * children. The point is in the button if its x lies strictly within the
     * horizontal span of the collapsed icon.
     * 
     * @param point
     *            the point to be tested
     * @return true if the specified point lies within an expand button.
     */
    public boolean isPointInExpandButton(Point point)
    {
        int row = rowAtPoint(point);

        if (row != -1 && ! isRowSelected(row))
        {
            Row rowObject = getRowAt(row);
            if (rowObject == null || ! (rowObject instanceof Expandable) || ! ((Expandable) rowObject).hasChildren())
            {
                return false;
            }

            Expandable rowObjectEx = (Expandable) rowObject;
            Rectangle cellRect = getCellRect(row, getExpandableColumnViewIndex(), true);
            // Centres the icon within a 16 pixel handle slot. For example, level 2, indent 10 and
            // a 9 pixel icon at cell x 0 give 0 + 20 + 3 + 1 = 24.
            int x = cellRect.x + rowObjectEx.getLevel() * getIndent() + (16 - getCollapsedIcon().getIconWidth()) / 2
                + 1;
            if (!getShowsRootHandles())
            {
                // Without root handles the handle column is not drawn, so everything shifts left
                // one 16 pixel slot.
                x -= 16;
            }
            int iconRight = x + getCollapsedIcon().getIconWidth();
            // In right-to-left layout the span is mirrored against the table width, and the two
            // bounds swap so that x stays the left edge.
            if (!getComponentOrientation().isLeftToRight())
            {
                int rightSide = getWidth() - x;
                int leftSide = getWidth() - iconRight;
                x = leftSide;
                iconRight = rightSide;
            }

            // Strict comparisons, so points on either edge pixel count as outside.
            if (point.x > x && point.x < iconRight)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isInDrag()
    {
        return dragging;
    }

    public boolean isInClickOnExpandButton()
    {
        return clickingExpandButton;
    }

    public boolean isShiftDown()
    {
        return shiftDown;
    }

    public boolean isCtrlDown()
    {
        return ctrlDown;
    }

    private class SearchThread extends Thread
    {
        private QuickSearchMode pendingMode;
        private boolean ready = false;

        public SearchThread()
        {
            setDaemon(true);
            setName("Quicksearch daemon thread for tree table");
        }

        public synchronized void requestSearch(QuickSearchMode mode)
        {
            this.pendingMode = mode;
            // A later request overwrites a pending mode that the thread has not picked up yet;
            // only the latest mode runs.
            notify();
        }

        public synchronized void awaitReady()
        {
            // ready is set inside the monitor before the thread waits, so a caller that arrives
            // late sees the flag and returns without waiting.
            if (!ready)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException ie)
                {
                }
            }
        }

        @Override
        public void run()
        {
            while (true)
            {
                QuickSearchMode mode;
                synchronized (this)
                {
                    if (!ready)
                    {
                        ready = true;
                        notify();
                    }
                    try
                    {
                        // A request made while the last search was still ending is already
                        // pending, so the thread waits only while none is.
                        while (pendingMode == null)
                        {
                            wait();
                        }
                    }
                    catch (InterruptedException ie)
                    {
                        // Interrupting the thread is the only way to end this loop.
                        break;
                    }
                    mode = pendingMode;
                    pendingMode = null;
                }
                searchInProgress = true;
                try
                {
                    boolean searchStop = quickSearchSync(mode);
                    quickSearchController.finish(searchStop);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleared even when the search throws, otherwise every later async search
                    // would be ignored.
                    searchInProgress = false;
                }
            }

        }
    }
}
